/*
 * Defines an object that reports a key identifying it.
 */
package de.ralrolix.misc;

public interface HasUniqueKey {
  Object uniqueKey();
}
