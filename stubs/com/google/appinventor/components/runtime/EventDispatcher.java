// Stand-in for App Inventor's runtime, which loads the extension and no registry serves.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    private EventDispatcher() {
    }

    /** Delivers the event to the component's form; returns whether it was handled. */
    public static boolean dispatchEvent(Component component, String eventName, Object... args) {
        return component instanceof AndroidNonvisibleComponent
            && ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
    }
}
