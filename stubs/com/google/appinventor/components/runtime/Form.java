// Stands in for App Inventor's class of this name: a screen, which receives its components' events.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public class Form extends Activity implements ComponentContainer {
    @Override
    public Activity $context() { return this; }

    @Override
    public Form $form() { return this; }

    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return false;
    }
}
