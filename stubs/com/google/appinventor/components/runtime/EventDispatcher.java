// Stands in for App Inventor's class of this name: hands a component's event to its screen.
package com.google.appinventor.components.runtime;

public class EventDispatcher {
    /**
     * Every event goes straight to the form.
     */
    public static boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return component.form.dispatchEvent(component, eventName, args);
    }
}
