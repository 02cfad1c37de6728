/*
 * Implements PrefsNode on top of java.util.prefs. It reads and writes string, int and boolean
 * settings in a user preferences node and opens child nodes as further JavaPrefsNode wrappers. The
 * constructors choose the node: the package node of a class, a named child of it, or a given
 * Preferences object. flush forces pending writes to the backing store.
 */
package de.ralrolix.misc;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class JavaPrefsNode implements PrefsNode {
  private final Logger logger = MiscUtil.getLogger();
  private final Preferences preferences;
  
  
  public JavaPrefsNode(Class<?> clazz, String name) {
    // Preferences treats a name containing '/' as a relative path of several levels.
    this(Preferences.userNodeForPackage(clazz).node(name));
  }
  
  public JavaPrefsNode(Class<?> clazz) {
    this(Preferences.userNodeForPackage(clazz));
  }
  
  public JavaPrefsNode(Preferences javaPreferences) {
    this.preferences = javaPreferences;
  }
  
  @Override
  public String get(String key, String defaultValue) {
    return preferences.get(key, defaultValue);
  }
  
  @Override
  public int getInt(String key, int defaultValue) {
    // Preferences returns the default when the stored text is not a valid int.
    return preferences.getInt(key, defaultValue);
  }
  
  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }
  
  @Override
  public void put(String key, String value) {
    // A null value removes the key, because Preferences.put rejects null.
    if (value != null) {
      preferences.put(key, value);
    } else {
      preferences.remove(key);
    }
  }
  
  @Override
  public PrefsNode getChildNode(String name) {
    // Preferences.node creates the child on first access if it does not exist yet.
    return new JavaPrefsNode(preferences.node(name));
  }
  
  @Override
  public void flush() {
    try {
      preferences.flush();
    } catch (BackingStoreException e) {
      // A failed flush is logged as a warning and not rethrown, so callers carry on with the
      // changes unsaved.
      logger.log(Level.WARNING, "Could not store preferences");
    }
  }
}
