/*
 * Saves and restores window bounds in a preferences node named after the application, with one
 * child node per persistence ID. The single WindowManager is created on the first call to
 * sharedInstance. register applies stored bounds right away and writes the current bounds back
 * when the window closes.
 */
package de.ralrolix.swing;

import de.ralrolix.misc.JavaPrefsNode;
import de.ralrolix.misc.PrefsNode;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JWindow;

public final class WindowManager {
    private static WindowManager sharedInstance = null;

    public static WindowManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WindowManager();
        }
        return sharedInstance;
    }

    private final PrefsNode prefsNode;

    private WindowManager() {
        String appName = Application.sharedInstance().appName;
        prefsNode = new JavaPrefsNode(WindowManager.class, appName);
    }

    /**
     * Restores the bounds stored for persistenceID, and stores them again when the window is
     * closed.
     */
    public static void register(String persistenceID, final JWindow window) {
        final PrefsNode node = sharedInstance().prefsNode.getChildNode(persistenceID);
        // A stored width decides whether bounds are restored at all; any missing x, y or height
        // then defaults to 0.
        if (node.get("width", null) != null) {
            window.setBounds(node.getInt("x", 0), node.getInt("y", 0), node.getInt("width", 0), node.getInt("height", 0));
        }
        // windowClosed fires once the window is disposed, not when it is only hidden.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                node.put("x", Integer.toString(window.getX()));
                node.put("y", Integer.toString(window.getY()));
                node.put("width", Integer.toString(window.getWidth()));
                node.put("height", Integer.toString(window.getHeight()));
                // Pushes the four values to the backing store right away.
                node.flush();
            }
        });
    }
}
