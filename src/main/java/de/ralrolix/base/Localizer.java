/*
 * Defines the lookup of a localized text by key, filled in with optional arguments.
 */
package de.ralrolix.base;

public interface Localizer {
  String getLocalizedString(String key, Object... args);
}
