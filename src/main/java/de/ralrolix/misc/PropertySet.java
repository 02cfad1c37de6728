package de.ralrolix.misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of typed properties.
 */
public class PropertySet {

    /**
     * Values of different types share one map; only the Key<T> signature of put and get keeps each
     * value's type matching its key.
     */
    private Map<Key<?>, Object> store = new HashMap<Key<?>, Object>();
    private List<PropertySetListener> listeners;
    
    public PropertySet() {
    }
    
    /**
     * 
     * @param <T> the type for the data
     * @param key the key to access the data
     * @param value the data to store
     */
    @SuppressWarnings("unchecked")
    public <T> void put(Key<T> key, T value) {
        // The old value is compared only when listeners exist, so a put without listeners skips
        // the lookup and the equals call.
        boolean changed = false;
        if (listeners != null && listeners.size() > 0) {
            // A new key counts as a change even when the stored value is null.
            if (!containsKey(key)) {
                changed = true;
            } else {
                changed = !isEqualValue(value, get(key));
            }
        }
        
        // The value is stored before notifying, so a listener that calls get sees the new value.
        store.put(key, value);
        
        // Listeners run on the caller's thread in the order they were added. A listener must not
        // add or remove listeners from this callback, because the list is being iterated.
        if (changed) {
            for (PropertySetListener l : listeners) {
                l.onPropertyChange(this, key);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T>T get(Key<T> key) {
        // Unchecked cast backed by the Key type. Null is returned both for a missing key and for a
        // stored null.
        return (T) store.get(key);
    }
    
    /**
     * Tells a missing key apart from a stored null: a key stored with null returns null, not dflt.
     */
    public <T> T get(Key<T> key, T dflt) {
        if (!store.containsKey(key)) {
            return dflt;
        }
        return get(key);
    }

    public int getInt(Key<Integer> key, int dflt) {
        return MiscUtil.dflt(get(key), dflt);
    }
    
    public long getLong(Key<Long> key, long dflt) {
        return MiscUtil.dflt(get(key), dflt);
    }

    /**
     * Unlike the other typed getters, this takes no default and passes false.
     */
    public boolean getBoolean(Key<Boolean> key) {
        return MiscUtil.dflt(get(key), false);
    }
    
    public float getFloat(Key<Float> key, float dflt) {
        return MiscUtil.dflt(get(key), dflt);
    }
    
    public double getDouble(Key<Double> key, double dflt) {
        return MiscUtil.dflt(get(key), dflt);
    }
    
    public boolean containsKey(Key<?> key) {
        return store.containsKey(key);
    }

    public static <T> Key<T> createKey(String desc) {
        return Key.create(desc);
    }

    private static <T> boolean isEqualValue(T a, T b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * The list is created on first use, so put can tell that nobody listens. Adding the same
     * listener twice makes it notified twice.
     */
    public void addListener(PropertySetListener l) {
        if (listeners == null) {
            listeners = new ArrayList<PropertySetListener>();
        }
        listeners.add(l);
    }
    
    public void removeListener(PropertySetListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }

    /**
     * @return a copy of this PropertySet
     */
    public PropertySet copy() {
        // Listeners are not copied. The new map holds the same value references as this one.
        PropertySet copy = new PropertySet();
        copy.store = new HashMap<Key<?>, Object>(store);
        return copy;
    }
    
    /**
     * Copies all values from "other" to "this". Previous values are overwritten.
     * This method does not remove any keys from "this" which are not present in "other".
     * 
     * @param other the PropertySet from which the values should be copied
     */
    public void copyPropertiesFrom(PropertySet other) {
        // Writes the map directly instead of going through put, so no listener is notified.
        store.putAll(other.store);
    }
    
    public <T> void copyPropertyFrom(Key<T> key, PropertySet from) {
        // Goes through put, so listeners fire. A key absent in "from" is stored here with null.
        put(key, from.get(key));
    }
    
    @Override
    public int hashCode() {
        return store.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof PropertySet)) {
            return false;
        }
        // Equality and hashCode look only at the stored values, never at listeners.
        return store.equals(((PropertySet) obj).store);
    }
    
    @Override
    public String toString() {
        return store.toString();
    }

}
