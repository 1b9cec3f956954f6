// Stands in for App Inventor's annotation of this name.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
    boolean external() default false;
}
