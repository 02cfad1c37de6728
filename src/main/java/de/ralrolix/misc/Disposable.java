/*
 * Declares a single operation that releases whatever an object holds.
 */
package de.ralrolix.misc;

public interface Disposable {
  void dispose();
}
