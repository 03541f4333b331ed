// Stand-in for App Inventor's runtime, which loads the extension and no registry serves.
// It shows nothing: it keeps the page it was sent to and the string it shares with that page.
package com.google.appinventor.components.runtime;

public class WebViewer implements Component {
    private String url;
    private String webViewString = "";

    public WebViewer(ComponentContainer container) {
    }

    public void GoToUrl(String url) {
        this.url = url;
    }

    /** The page this viewer was last sent to, for the host to read back. */
    public String CurrentUrl() {
        return url;
    }

    public String WebViewString() {
        return webViewString;
    }

    public void WebViewString(String newString) {
        webViewString = newString;
    }
}
