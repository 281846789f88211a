/*
 * Mutable box whose public value field can be reassigned; toString returns the value's text, or
 * null itself when the value is null.
 */
package com.belvovio.viewer.internal.reflection4;

public class Holder<E>
{
    public E value;
    
    public Holder(final E v) {
        this.value = v;
    }
    
    @Override
    public String toString() {
        String s = null;
        if (this.value != null) {
            s = this.value.toString();
        }
        return s;
    }
}
