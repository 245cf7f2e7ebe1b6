/*
 * Empty subclass; all fields and behaviour come from AbstractSaveableItem.
 */
package nl.brarivan.lib.model;

public class MobileUser extends AbstractSaveableItem {

}
