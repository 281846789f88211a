/*
 * Base for a value that may be absent; reset does nothing unless overridden.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ResettableValue {

    public abstract boolean hasValue();

    public abstract Object getValue();

    public void reset() {
    }
}
