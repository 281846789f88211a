/*
 * Signals a lookup for a key that a dictionary does not hold, with either a fixed default message
 * or one the caller supplies.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.dictionary;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class KeyNotFoundException2 extends SystemException2 {
    public KeyNotFoundException2() {
        super("The given key was not present in the dictionary.");
    }

    public KeyNotFoundException2(String message) {
        super(message);
    }
}
