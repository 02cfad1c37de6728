/*
 * Base for one Swing application: launch records the instance as the shared one and then runs
 * start on the event dispatch thread.
 */
package de.ralrolix.swing;

import de.ralrolix.misc.MiscUtil;

import java.io.File;

import javax.swing.SwingUtilities;

public abstract class Application {
    
    /**
     * Stays null until launch is called.
     */
    private static Application sharedInstance;
    
public static Application sharedInstance() {
    return sharedInstance;
}

    public final String appName;
    
    /**
     * A second launch in the same JVM throws, even on another instance. start runs later, not
     * within this call.
     */
    public void launch() {
        if (sharedInstance != null) {
            throw new IllegalStateException("Application already launched");
        }
        sharedInstance = this;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }
    
    public Application(String appName) {
        this.appName = appName;
    }
    
    protected abstract void start();
    

    public File getPrefDir() {
        return MiscUtil.getPrefDir(appName);
    }
    
}
