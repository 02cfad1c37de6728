/*
 * Tests Preferences.bind and JavaPrefsNode over java.util.prefs. Each test works in its own user
 * node, which is removed after the test.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.var.Var;

import java.util.prefs.BackingStoreException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreferencesTest {
    /**
     * System.nanoTime makes the node path differ per test instance, so tests don't see each
     * other's stored values.
     */
    private final java.util.prefs.Preferences javaNode =
        java.util.prefs.Preferences.userRoot().node("de/ralrolix/preferences-test-" + System.nanoTime());
    private final PrefsNode node = new JavaPrefsNode(javaNode);

    @AfterEach
    void removeNode() throws BackingStoreException {
        javaNode.removeNode();
    }

    @Test
    void boundVarLoadsTheStoredValueAndWritesLaterChanges() {
        node.put("size", "12");
        Var<Integer> size = Var.create(1);
        // bind loads the stored text into the Var at once and writes each later setValue back as
        // text. Setting null removes the key.
        Preferences.bind(size, node, "size", ParsableValues.integerInstance());
        assertEquals(12, size.getValue());
        size.setValue(20);
        assertEquals("20", javaNode.get("size", null));
        size.setValue(null);
        assertNull(javaNode.get("size", null));
        node.flush();
    }

    @Test
    void missingOrUnparsableValuesLeaveTheSetting() {
        // Unparsable text leaves the Var at its initial value. A missing key neither changes the
        // Var nor writes its value into the node.
        node.put("bad", "twelve");
        Var<Integer> bad = Var.create(1);
        Preferences.bind(bad, node, "bad", ParsableValues.integerInstance());
        assertEquals(1, bad.getValue());
        Var<Integer> missing = Var.create(2);
        Preferences.bind(missing, node, "missing", ParsableValues.integerInstance());
        assertEquals(2, missing.getValue());
        assertNull(javaNode.get("missing", null));
    }

    @Test
    void childNodesAndTypedReads() throws BackingStoreException {
        // getChildNode creates the child in the backing store. Typed reads fall back to the given
        // default when the stored text does not parse.
        PrefsNode child = node.getChildNode("window");
        child.put("width", "300");
        child.put("maximized", "true");
        child.put("height", "tall");
        assertTrue(javaNode.nodeExists("window"));
        assertEquals(300, child.getInt("width", 0));
        assertEquals(5, child.getInt("height", 5));
        assertTrue(child.getBoolean("maximized", false));
        assertEquals("dflt", child.get("none", "dflt"));
    }
}
