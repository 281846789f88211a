/*
 * Calls the Supplier only on the first get and returns that stored result on every later call,
 * even when it is null.
 */
package com.belvovio.viewer.internal.css.style.values;

public class Lazy<T> {
    private Supplier<T> factory;
    private T value;
    private boolean computed;

    public Lazy(Supplier<T> factory) {
        this.factory = factory;
    }

    public T get() {
        if (!computed) {
            value = factory.provide();
            computed = true;
        }
        return value;
    }
}
