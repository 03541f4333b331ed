// Stand-in for App Inventor's runtime, which loads the extension and no registry serves.
// The screen: an Activity that is its own container and hands its components' events to the app.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public class Form extends Activity implements ComponentContainer {

    @Override
    public Form $form() {
        return this;
    }

    /** The app's event handler, which the app's screen overrides; returns whether it handled the event. */
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
        return false;
    }
}
