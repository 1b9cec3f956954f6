// Stands in for App Inventor's annotation of this name.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
    String editorType();
    String defaultValue() default "";
}
