// Stand-in for an absent class of the bundled engine: the runtime's IFormatProvider contract.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Supplies the culture settings used to format values.
 */
public interface IFormatProvider {
    /**
     * Returns the format object of the asked type, or null when this provider has none.
     *
     * @param formatType the type of format object asked for
     * @return the format object or null
     */
    Object getFormat(Class<?> formatType);
}
