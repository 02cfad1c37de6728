package de.ralrolix.swing;

import java.awt.event.WindowAdapter;

import javax.swing.JWindow;

public final class WindowManager {
    private static WindowManager sharedInstance = null;

    /**
     * Created on the first call and reused for all later calls.
     */
    public static WindowManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WindowManager();
        }
        return sharedInstance;
    }

    private WindowManager() {
        String appName = Application.sharedInstance().appName;
    }

    public static void register(String persistenceID, JWindow window) {
        window.addWindowListener(new WindowAdapter() {
        });
    }
}
