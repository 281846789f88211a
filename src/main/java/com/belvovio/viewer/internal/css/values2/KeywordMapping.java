/*
 * Base for the keyword tables in this package. Subclasses supply tryParse, and the final indexOf
 * turns its boolean-and-out-array result into a code that is returned or an ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.c.a.s.c.lookup.ValueLookup;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public abstract class KeywordMapping implements ValueLookup {
    @Override
    public abstract boolean tryParse(String token, int[] value);

    /**
     * Passes a one-element array that starts at 0 as the output slot. tryParse must fill out[0]
     * whenever it returns true, or the result is 0.
     */
    @Override


    public final int indexOf(String token) {
        int[] out = {0};
        boolean success = tryParse(token, out);
        int result = out[0];
        // Unrecognized keywords are rejected instead of returning a default value
        if (!success) {
            throw new ArgumentException2("value");
        }
        return result;
    }
}
