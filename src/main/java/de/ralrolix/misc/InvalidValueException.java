/*
 * A checked exception whose message describes why a value was rejected.
 */
package de.ralrolix.misc;

public class InvalidValueException extends Exception {
  public InvalidValueException(String message) {
    super(message);
  }
}
