/*
 * Marks a handler that Handlers.handle delivers on the Swing event dispatch thread.
 */
package de.ralrolix.misc;

public interface EDTHandler<T> extends Handler<T> {
}
