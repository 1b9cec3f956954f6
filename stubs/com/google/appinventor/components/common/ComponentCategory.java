// Stands in for App Inventor's enum of this name.
package com.google.appinventor.components.common;

/**
 * Only EXTENSION here; App Inventor's enum lists many categories.
 */
public enum ComponentCategory {
    EXTENSION
}
