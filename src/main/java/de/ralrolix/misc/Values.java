/*
 * Static factories for Value instances: fixed, cached, or derived from another Value through a
 * Fct.
 */
package de.ralrolix.misc;

public class Values {

    public static <T> Value<T> constant(T value) {
        return new ConstantValue<T>(value);
    }
    
    public static <T> Value<T> cached(Value<T> v) {
        return new CachedValue<T>(v);
    }
    
    
    /**
     * The returned Value stores nothing itself: each get() reads s.get() again and passes it to
     * fct.
     */
    public static <S, T> Value<T> applyFct(final Fct<S, T> fct, final Value<S> s) {
        return new Value<T>() {
            @Override
            public T get() {
                return fct.__(s.get());
            }
        };
    }

}
