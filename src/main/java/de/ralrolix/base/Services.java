/*
 * Keeps a process-wide registry that maps a service class to one implementation object, which is
 * looked up by that class.
 */
package de.ralrolix.base;

import java.util.HashMap;
import java.util.Map;

public class Services {
  private static Map<Class<?>, Object> registry = new HashMap<Class<?>, Object>();

  public static <S> void registerService(Class<S> clazz, S obj) {
    // Registering again for the same class replaces the earlier object.
    registry.put(clazz, obj);
  }

  @SuppressWarnings("unchecked")
  public static <S> S getService(Class<S> clazz) {
    // Returns null when nothing is registered for the class.
    return (S) registry.get(clazz);
  }
}
