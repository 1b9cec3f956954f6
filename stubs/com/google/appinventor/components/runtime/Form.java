// Stands in for App Inventor's class of this name: a screen, which receives its components' events.
// An app's screen subclasses it and handles them in dispatchEvent, as App Inventor's screens do.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public class Form extends Activity implements ComponentContainer {
    @Override
    public Activity $context() { return this; }

    @Override
    public Form $form() { return this; }

    // Answers whether the screen handled the event; this one has no handlers.
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return false;
    }
}
