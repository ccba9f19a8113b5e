/*
 * Stand-in for the setting key of the outside form library (esecurity.crypto.gui, not available):
 * getValue() is the key's name in the properties file.
 */
package esecurity.crypto.gui.utils;

public interface Property {

    String getValue();
}
