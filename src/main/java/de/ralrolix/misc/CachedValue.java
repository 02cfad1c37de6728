/*
 * Computes the wrapped value on the first get and returns that same result afterwards, even when
 * the result is null.
 */
package de.ralrolix.misc;

class CachedValue<T> extends Value<T> {
  private final Value<T> value;
  private boolean isComputed;
  private T cachedValue;
  
  
  public CachedValue(Value<T> value) {
    this.value = value;
  }
  
  @Override
  public T get() {
    if (!isComputed) {
      cachedValue = value.get();
      // A separate flag marks completion instead of a null check, so a null result is not
      // recomputed.
      isComputed = true;
    }
    return cachedValue;
  }
}
