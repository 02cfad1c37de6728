/*
 * Defines a one-argument function from S to T, used by Functions.
 */
package de.ralrolix.misc;

public interface Fct<S, T> {
  T __(S anArg);
}
