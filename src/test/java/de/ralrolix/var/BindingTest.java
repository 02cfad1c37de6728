/*
 * Tests observable vars and Binding. Listeners fire only on a real change, and two-way binding
 * settles on the first var's value. Updaters can be bound and unbound. Collective changes defer
 * updaters until a batch ends, even when a modal dialog opens the batch or the batch throws.
 * Binding.main is also checked through its standard error output.
 */
package de.ralrolix.var;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;
import de.ralrolix.swing.AHSwingUtilities;
import de.ralrolix.swing.Ui;

import java.awt.Frame;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class BindingTest {

    /**
     * Registers a listener that counts the change events and returns the counter.
     */
    private static AtomicInteger count(IVar var) {
        AtomicInteger changes = new AtomicInteger();
        var.addChangeListener(v -> changes.incrementAndGet());
        return changes;
    }

    @Test
    void listenersFireOnlyOnChange() {
        Var<String> text = Var.create("a");
        IntVar number = new IntVar();
        DoubleVar real = new DoubleVar(1);
        VectorVar vector = new VectorVar();
        AtomicInteger textChanges = count(text), numberChanges = count(number);
        AtomicInteger realChanges = count(real), vectorChanges = count(vector);
        // new String("a") is equal to "a" but not the same object, and it fires nothing, so values
        // are compared by equality. Null to null is also no change, which leaves two changes for
        // text (a to b, b to null).
        text.setValue(new String("a"));
        text.setValue("b");
        text.setValue(null);
        text.setValue(null);
        // number stays at 0, then changes once. For real, 1 to NaN fires, but NaN to NaN does not,
        // so NaN counts as equal to itself, giving two changes. For vector, only (0,2) differs
        // from the start.
        number.setValue(0);
        number.setValue(4);
        real.setValue(1);
        real.setValue(Double.NaN);
        real.setValue(Double.NaN);
        vector.setValue(0, 0);
        vector.setValue(0, 2);
        assertEquals(2, textChanges.get());
        assertEquals(1, numberChanges.get());
        assertEquals(2, realChanges.get());
        assertEquals(1, vectorChanges.get());
        // The one-argument getValue returns the given default when the value is null.
        assertEquals("dflt", text.getValue("dflt"));
        assertEquals(2.0, vector.getYValue());

        // A null listener is accepted, and the existing listener still fires.
        text.addChangeListener(null);
        text.setValue("c");
        assertEquals(3, textChanges.get());
    }

    @Test
    void twoWayBindingSettlesOnTheFirstValueAndFollowsBothSides() {
        Var<String> v1 = Var.create("one");
        Var<String> v2 = Var.create("two");
        // bind copies v1's value into v2. After that, a change on either side reaches the other.
        Binding.bind(v1, v2);
        assertEquals("one", v2.getValue());
        v2.setValue("three");
        assertEquals("three", v1.getValue());

        IntVar i1 = new IntVar(1);
        IntVar i2 = new IntVar(2);
        Binding.bind(i1, i2);
        assertEquals(1, i2.getValue());
        i1.setValue(5);
        assertEquals(5, i2.getValue());
    }

    @Test
    void unbindRemovesEveryBindingOfThatUpdater() {
        Var<String> var = Var.create();
        AtomicInteger runs = new AtomicInteger();
        Updater updater = runs::incrementAndGet;
        Binding.bind(var, updater);
        // Without the flag, bind runs the updater at once (runs = 1), but with false it does not.
        // One setValue then fires both registrations, so 1 + 2 = 3.
        Binding.bind(var, updater, false);
        assertEquals(1, runs.get());
        var.setValue("a");
        assertEquals(3, runs.get());
        // Unbinding removes both registrations of this updater and leaves no listeners at all.
        // Repeating it must not throw.
        Binding.unbind(var, updater);
        var.setValue("b");
        assertEquals(3, runs.get());
        assertNull(var.getChangeListeners());
        Binding.unbind(var, updater);
    }

    /** Binds one updater to both vars and returns how often it ran. */
    private static AtomicInteger bindShared(Var<String> v1, Var<String> v2) {
        AtomicInteger runs = new AtomicInteger();
        Updater shared = runs::incrementAndGet;
        Binding.bind(v1, shared, false);
        Binding.bind(v2, shared, false);
        return runs;
    }

    @Test
    void collectiveChangesRunEachUpdaterOnceAfterwards() {
        Var<String> v1 = Var.create();
        Var<String> v2 = Var.create();
        AtomicInteger runs = bindShared(v1, v2);
        // Updaters are held back inside the block. The updater shared by v1 and v2 runs once when
        // the block ends, not once per change.
        Binding.performCollectiveChanges(() -> {
            v1.setValue("a");
            v2.setValue("b");
            assertEquals(0, runs.get());
        });
        assertEquals(1, runs.get());
        v1.setValue("c");
        assertEquals(2, runs.get());

        // The pending updater still runs when the block throws (2 to 3), and the exception reaches
        // the caller.
        assertThrows(IllegalStateException.class, () -> Binding.performCollectiveChanges(() -> {
            v2.setValue("d");
            throw new IllegalStateException();
        }));
        assertEquals(3, runs.get());

        Var<String> v3 = Var.create();
        AtomicInteger inner = new AtomicInteger();
        Binding.bind(v3, inner::incrementAndGet, false);
        // The nested block runs its own v3 updater when it ends (inner = 1). v1's change from the
        // outer block waits until the outer block ends (3 to 4).
        Binding.performCollectiveChanges(() -> {
            v1.setValue("e");
            Binding.performCollectiveChanges(() -> v3.setValue("f"));
            assertEquals(1, inner.get());
            assertEquals(3, runs.get());
        });
        assertEquals(4, runs.get());
    }

    @Test
    void changesWhileAModalDialogIsOpenAreCollected() throws Exception {
        Var<String> v1 = Var.create();
        Var<String> v2 = Var.create();
        AtomicInteger runs = bindShared(v1, v2);
        // Passing a non-modal dialog is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Binding.showModalDialogAndPerformCollectiveChanges(new JDialog()));

        JDialog dialog = AHSwingUtilities.invokeAndWait(() -> {
            JDialog d = new JDialog((Frame) null, true);
            d.setSize(100, 100);
            return d;
        });
        // This action runs on the EDT while the modal dialog is open. It changes both vars and
        // then hides the dialog, and it records 0 runs because the updater is still held back.
        CompletableFuture<Integer> whileOpen = Ui.onDialog(d -> {
            v1.setValue("a");
            v2.setValue("b");
            d.setVisible(false);
            return runs.get();
        });
        // The call returns only after the dialog is hidden, and the shared updater has then run
        // exactly once.
        AHSwingUtilities.invokeAndWait(() -> {
            Binding.showModalDialogAndPerformCollectiveChanges(dialog);
            return null;
        });
        dialog.dispose();
        assertEquals(0, Ui.await(whileOpen));
        assertEquals(1, runs.get());
    }

    @Test
    void mainRunsTheSharedUpdaterOnceInTheCollectiveChange() throws Exception {
        // main's standard error is split at "===" lines into five sections. The last three are
        // checked: one with the shared line ahead of v2's line, one empty, and one with the shared
        // line once, ahead of both individual lines.
        String[] parts = Capture.stderr(() -> Binding.main(new String[0])).split("===\n");
        assertEquals(5, parts.length);
        assertEquals("v1 or v2 updated\nv2 updated to c\n", parts[2]);
        assertEquals("", parts[3]);
        assertEquals("v1 or v2 updated\nv1 updated to d\nv2 updated to e\n", parts[4]);
    }
}
