/*
 * Tests PropertySet: typed reads with defaults, change listeners, copying from other sets, and
 * copy, equality and hash code.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertySetTest {
    private static final Key<String> NAME = Key.create("name");
    private static final Key<Integer> COUNT = PropertySet.createKey("count");
    private static final Key<Boolean> ACTIVE = Key.create("active");

    @Test
    void typedValuesWithDefaults() {
        PropertySet set = new PropertySet();
        assertEquals(5, set.getInt(COUNT, 5));
        assertFalse(set.getBoolean(ACTIVE));
        assertEquals("none", set.get(NAME, "none"));
        // A stored null counts as present, so the default is not used.
        set.put(NAME, null);
        assertNull(set.get(NAME, "none"));
        set.put(COUNT, 3);
        assertEquals(3, set.getInt(COUNT, 5));
        // Keys match by identity, so a new key described as count does not find COUNT's value.
        assertFalse(set.containsKey(Key.<Integer>create("count")));
        PropertySet single = new PropertySet();
        single.put(COUNT, 3);
        // toString shows each key's description and its value inside braces.
        assertEquals("{count=3}", single.toString());
    }

    @Test
    void listenersHearOnlyRealChanges() {
        PropertySet set = new PropertySet();
        List<Key<?>> changes = new ArrayList<>();
        PropertySetListener listener = (s, key) -> changes.add(key);
        set.addListener(listener);
        // Listeners fire only on a real change. The first null put fires because NAME was absent
        // and the second does not. The equal String does not fire either, so values are compared
        // by equality, not identity.
        set.put(NAME, null);
        set.put(NAME, null);
        set.put(NAME, "a");
        set.put(NAME, new String("a"));
        set.put(COUNT, 1);
        assertEquals(List.of(NAME, NAME, COUNT), changes);

        PropertySet other = new PropertySet();
        other.put(COUNT, 2);
        // copyPropertiesFrom adds no event here. Copying NAME, which other lacks, fires one event
        // and leaves NAME null.
        set.copyPropertiesFrom(other);
        assertEquals(3, changes.size());
        set.copyPropertyFrom(NAME, other);
        assertEquals(4, changes.size());
        assertNull(set.get(NAME));

        set.removeListener(listener);
        // Once removed, the listener hears nothing.
        set.put(COUNT, 9);
        assertEquals(4, changes.size());
    }

    @Test
    void copiesAreEqualAndIndependent() {
        PropertySet set = new PropertySet();
        set.put(NAME, "a");
        PropertySet copy = set.copy();
        // A copy is equal and has the same hash code. Changing the copy leaves the original
        // untouched, and a set does not equal a non-PropertySet.
        assertEquals(set, copy);
        assertEquals(set.hashCode(), copy.hashCode());
        copy.put(NAME, "b");
        assertNotEquals(set, copy);
        assertEquals("a", set.get(NAME));
        assertNotEquals(set, "a");
    }
}
