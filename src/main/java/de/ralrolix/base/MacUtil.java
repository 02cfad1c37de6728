package de.ralrolix.base;

import java.lang.reflect.Method;

/**
 * This class provides an interface to some basic Mac OS X integration.
 */
public class MacUtil {
  static {
    // Reflection keeps the platform class optional; on any exception nothing is registered and
    // activateApplication does nothing.
    try {
      Class<?> clazz = Class.forName("de.ralrolix.macsupport.MacUtilImpl");
      Method initMethod = clazz.getMethod("init");
      initMethod.invoke(null);
    } catch (Exception ex) {
      // no Mac implementation available
    }
  }
  
  public static void activateApplication() {
    MacUtilService service = Services.getService(MacUtilService.class);
    if (service != null) {
      service.activateApplication();
    }
  }
  
  public static interface MacUtilService {
    void activateApplication();
  }
}
