/*
 * Mutable holder for one reference, so callers can share and later replace a value. The field is
 * volatile, so a value set on one thread is seen by get() on others.
 */
package de.ralrolix.misc;

public class Ref<T> {

    private volatile T value;


    public Ref(T value) {
        this.value = value;
    }

    public Ref() {
        this(null);
    }
    
    
    public static <T> Ref<T> create() {
        return new Ref<T>();
    }

    public static <T> Ref<T> create(T defaultValue) {
        return new Ref<T>(defaultValue);
    }


    public void set(T value) {
        this.value = value;
    }
    
    public T get() {
        return value;
    }

    
}
