/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package nl.brarivan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nl.brarivan.permission.C2D_MESSAGE";
    }
}
