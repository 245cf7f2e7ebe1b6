package nl.brarivan;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
