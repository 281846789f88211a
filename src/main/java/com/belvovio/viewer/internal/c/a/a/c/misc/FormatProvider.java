/*
 * Returns a formatting object for the type passed to provide.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public interface FormatProvider {
    Object provide(SystemType formatTypeTarget);
}
