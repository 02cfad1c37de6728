package de.ralrolix.misc;

import java.util.List;
import java.util.Map;

public class CSObservable {
  /**
   * Created lazily and set back to null once the last handler goes, so an observable with no
   * handlers holds no map.
   */
  private Map<Class<?>, List<Handler<?>>> store;

  public <T> void addHandler(Class<T> clazz, Handler<T> handler) {
    if (store == null) store = MiscUtil.newHashMap();
    List<Handler<?>> handlers = store.get(clazz);
    if (handlers == null) {
      handlers = MiscUtil.newArrayList();
      store.put(clazz, handlers);
    }
    handlers.add(handler); 
  }
  
  public <T> void removeHandler(Class<?> clazz, Handler<T> handler) {
    if (store == null) return;
    List<Handler<?>> handlers = store.get(clazz);
    if (handlers == null) return;
    handlers.remove(handler);
    if (handlers.size() == 0) {
      store.remove(clazz);
    }
    if (store.isEmpty()) {
      store = null;
    }
  }
  
  public void fireEvent(Object event) {
    if (store == null) return;
    // notify the handlers of every class in the event's hierarchy
    // store turns null when a handler removes the last one during delivery
    for (Class<?> clazz = event.getClass(); clazz != null && store != null; clazz = clazz.getSuperclass()) {
      // Handlers registered for a superclass also receive subclass events; interfaces are not
      // walked.
      List<Handler<?>> handlers = store.get(clazz);
      if (handlers != null) {
        int i = 0;
        while (i < handlers.size()) {
          Handler<?> h = handlers.get(i);
          // Null entries are dropped in place, and i advances past a delivered handler only while
          // it is still there, so one that removes itself does not make the next one skipped.
          if (h != null) {
            publishImpl(clazz, event, h);
            if (i < handlers.size() && handlers.get(i) == h) i++;
          } else {
            handlers.remove(i);
          }
        }
      }
    }
  }
  
  private <T> void publishImpl(Class<T> clazz, Object event, Handler<?> h) {
    @SuppressWarnings("unchecked")
    Handler<T> hh = (Handler<T>) h;
    // The cast cannot fail, because clazz is the event's class or one of its superclasses.
    hh.handle(clazz.cast(event));
  }
}
