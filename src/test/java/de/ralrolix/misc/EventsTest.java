/*
 * Tests CSObservable delivery. Observers registered for a class get events of that class and of
 * its subclasses. Disposing an observer stops its delivery, and disposal during delivery does not
 * disturb the other observers. Handlers.handle runs EDTHandler instances on the event dispatch
 * thread and other handlers on the caller's thread.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EventsTest {
    static class Base { }

    static class Sub extends Base { }

    @Test
    void handlersOfTheEventClassAndItsSuperclassesGetItUntilDisposed() {
        CSObservable observable = new CSObservable();
        List<Base> bases = new ArrayList<>();
        List<Sub> subs = new ArrayList<>();
        List<Object> objects = new ArrayList<>();
        // collectHandler appends each event it receives to the given list.
        CSObserver<Base> baseObserver = CSObserver.create(observable, Base.class, Handlers.collectHandler(bases));
        CSObserver.create(observable, Sub.class, Handlers.collectHandler(subs));
        CSObserver.create(observable, Object.class, Handlers.collectHandler(objects));
        // Calling handle directly on an observer built without a handler must not throw. As the
        // list checks below show, it also reaches none of the collecting observers.
        new CSObserver<>(observable, Base.class).handle(new Base());
        Sub sub = new Sub();
        Base base = new Base();
        observable.fireEvent(sub);
        observable.fireEvent(base);
        // sub reaches the Base, Sub and Object observers, while the plain base skips the Sub
        // observer.
        assertEquals(List.of(sub, base), bases);
        assertEquals(List.of(sub), subs);
        assertEquals(List.of(sub, base), objects);

        // After dispose, base reaches only the Object observer: bases stays at 2 while objects
        // grows to 3.
        baseObserver.dispose();
        observable.fireEvent(base);
        assertEquals(2, bases.size());
        assertEquals(3, objects.size());
    }

    @Test
    void aHandlerThatDisposesItselfDuringDeliveryStopsNothingElse() {
        CSObservable observable = new CSObservable();
        Ref<CSObserver<Object>> self = Ref.create();
        // The Ref lets the lambda reach its own observer, which is assigned only after create
        // returns.
        self.set(CSObserver.create(observable, Object.class, event -> self.get().dispose()));
        List<Object> next = new ArrayList<>();
        CSObserver.create(observable, Object.class, Handlers.collectHandler(next));
        observable.fireEvent("x");
        // The second observer still gets the event although the first removed itself mid-delivery.
        assertEquals(List.of("x"), next);

        CSObservable lone = new CSObservable();
        Ref<CSObserver<String>> only = Ref.create();
        // A sole observer disposing itself during delivery must not throw.
        only.set(CSObserver.create(lone, String.class, event -> only.get().dispose()));
        lone.fireEvent("y");
    }

    @Test
    void edtHandlersRunOnTheEdtOthersOnTheCallingThread() throws Exception {
        CompletableFuture<Boolean> onEdt = new CompletableFuture<>();
        // The EDTHandler runs on another thread, so its result is awaited through a future with a
        // timeout.
        Handlers.handle((EDTHandler<String>) value -> onEdt.complete(SwingUtilities.isEventDispatchThread()), "x");
        assertTrue(onEdt.get(10, TimeUnit.SECONDS));

        List<Thread> threads = new ArrayList<>();
        // A plain handler runs synchronously on the calling thread, and a null handler is ignored
        // without error.
        Handlers.handle(value -> threads.add(Thread.currentThread()), "y");
        assertEquals(List.of(Thread.currentThread()), threads);
        Handlers.handle(null, "ignored");
    }
}
