/*
 * Wraps a handler as a disposable subscription. Construction registers the observer with a
 * CSObservable for one event class, incoming events go to the optional delegate handler, and
 * dispose unregisters the observer.
 */
package de.ralrolix.misc;

public class CSObserver<T> implements Handler<T>, Disposable {
  private final CSObservable observable;
  private final Class<T> clazz;
  private final Handler<T> handler; // can be null
  
  public CSObserver(CSObservable observable, Class<T> clazz) {
      this(observable, clazz, null);
    }
    
    public CSObserver(CSObservable observable, Class<T> clazz, Handler<T> handler) {
      this.observable = observable;
      this.clazz = clazz;
      this.handler = handler;
      observable.addHandler(clazz, this);
    }


  
  public static <T> CSObserver<T> create(CSObservable observable, Class<T> clazz, Handler<T> handler) {
    return new CSObserver<T>(observable, clazz, handler);
  }

  @Override
  public void handle(T t) {
    // With no delegate, events are received and dropped, so the observer only holds the
    // subscription.
    if (handler != null) {
      handler.handle(t);
    }
  }

  @Override
  public void dispose() {
    // Removal uses the class given at registration; a second dispose finds nothing to remove and
    // has no further effect.
    observable.removeHandler(clazz, this);
  }
}
