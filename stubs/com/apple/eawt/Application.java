/*
 * Stand-in for the Mac platform's com.apple.eawt.Application, which exists only on macOS. It has
 * just the members this library calls and works on this program's own AWT windows.
 */
package com.apple.eawt;

import java.awt.Window;

public class Application {
    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }

    /**
     * Brings this program's showing windows to the front: all of them when allWindows is true,
     * else the first showing one.
     */
    public void requestForeground(boolean allWindows) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                window.toFront();
                if (!allWindows) {
                    return;
                }
            }
        }
    }
}
