/*
 * Abstract source of a T read through get(); apply derives another Value through Values.applyFct.
 */
package de.ralrolix.misc;

public abstract class Value<T> {

    public abstract T get();
    
    public <S> Value<S> apply(Fct<T, S> fct) {
        return Values.applyFct(fct, this);
    }
    
    
}
