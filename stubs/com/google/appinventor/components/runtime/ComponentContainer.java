// Stand-in for App Inventor's runtime, which loads the extension and no registry serves.
package com.google.appinventor.components.runtime;

public interface ComponentContainer {
    Form $form();
}
