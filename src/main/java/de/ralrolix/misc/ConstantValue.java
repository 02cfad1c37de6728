/*
 * Provides a Value that returns the object it was constructed with, which may be null.
 */
package de.ralrolix.misc;

class ConstantValue<T> extends Value<T> {
  private T value;
  
  public ConstantValue(T value) {
    this.value = value;
  }
  
  public static <T> ConstantValue<T> create(T value) {
    return new ConstantValue<T>(value);
  }
  
  @Override
  public T get() {
    return value;
  }
}
