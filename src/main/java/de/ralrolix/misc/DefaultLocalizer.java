/*
 * Looks up strings in a ResourceBundle chosen by base name for the default locale. When arguments
 * are given, it formats them into the pattern with MessageFormat.
 */
package de.ralrolix.misc;

import de.ralrolix.base.AHLib;
import de.ralrolix.base.Localizer;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DefaultLocalizer implements Localizer {
  private final ResourceBundle resourceBundle;
  
  public DefaultLocalizer(String baseName) {
    // getBundle throws MissingResourceException when no bundle with that base name is found, so
    // construction fails.
    resourceBundle = ResourceBundle.getBundle(baseName);
  }
  
  public String getLocalizedString(String key, Object... args) {
    String pattern = resourceBundle.getString(key);
    // An unknown key throws MissingResourceException one line above. Without arguments the pattern
    // is returned raw, so its quotes and braces are not processed.
    if (args.length == 0) {
      return pattern;
    } else {
      return MessageFormat.format(pattern, args);
    }
  }
  
  public static void main(String[] args) {
    System.err.println("Test message: '" + AHLib.localizer.getLocalizedString("test-msg") + "'");
  }
}
