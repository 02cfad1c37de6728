/*
 * Provides handler helpers. One delivers a value to a handler on the right thread, and the other
 * builds a handler that adds values to a collection.
 */
package de.ralrolix.misc;

import java.util.Collection;

import javax.swing.SwingUtilities;

public class Handlers {
  public static <T> void handle(Handler<T> handler, final T obj) {
    // A null handler is skipped silently.
    if (handler == null) {
      return;
    }
    // EDT handlers are always invoked on the event dispatch thread
    if (handler instanceof EDTHandler && !SwingUtilities.isEventDispatchThread()) {
      // invokeLater returns at once, so the caller does not wait for delivery.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          handler.handle(obj);
        }
      });
    } else {
      // Plain handlers, and EDT handlers already on the dispatch thread, run synchronously on the
      // caller's thread.
      handler.handle(obj);
    }
  }
  
  public static <T> Handler<T> collectHandler(final Collection<T> collection) {
    return new Handler<T>() {
      @Override
      public void handle(T t) {
        // Adds each value, duplicates included when the collection allows them.
        collection.add(t);
      }
    };
  }
}
