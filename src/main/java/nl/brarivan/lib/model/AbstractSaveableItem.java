package nl.brarivan.lib.model;

/**
 * Base of the items that the server saves.
 */
public abstract class AbstractSaveableItem {
}
