// Stands in for App Inventor's class of this name.
package com.google.appinventor.components.common;

/**
 * Holds only four of App Inventor's property types.
 */
public class PropertyTypeConstants {
    public static final String PROPERTY_TYPE_STRING = "string";
    public static final String PROPERTY_TYPE_BOOLEAN = "boolean";
    public static final String PROPERTY_TYPE_ASSET = "asset";
    public static final String PROPERTY_TYPE_NON_NEGATIVE_INTEGER = "non_negative_integer";
}
