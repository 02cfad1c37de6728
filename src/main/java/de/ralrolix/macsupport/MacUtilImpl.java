/*
 * Registers a MacUtil service when init is called; the service brings the application to the
 * foreground through the Apple eawt Application API.
 */
package de.ralrolix.macsupport;

import com.apple.eawt.Application;

import de.ralrolix.base.MacUtil;
import de.ralrolix.base.Services;

public class MacUtilImpl {
  public static void init() {
    Services.registerService(MacUtil.MacUtilService.class, new MacUtil.MacUtilService() {
      @Override
      public void activateApplication() {
        Application app = Application.getApplication();
        // Passing false asks to bring the application forward without raising all of its windows.
        app.requestForeground(false);
      }
    });
  }
}
