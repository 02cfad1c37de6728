/*
 * Callback that PropertySet.put invokes with the set and the key whose stored value changed.
 */
package de.ralrolix.misc;

public interface PropertySetListener {

    public void onPropertyChange(PropertySet propertySet, Key<?> key);

}
