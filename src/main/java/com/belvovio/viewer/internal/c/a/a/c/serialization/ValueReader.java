/*
 * Contract for producing a value from a ValueHolder context.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

public interface ValueReader {
    Object read(ValueHolder context);
}
