/*
 * Defines a callback that receives one value of type T.
 */
package de.ralrolix.misc;

public interface Handler<T> {
  void handle(T value);
}
