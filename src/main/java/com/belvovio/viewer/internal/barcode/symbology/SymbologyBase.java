/*
 * Shared supertype that lets single Symbology values and SymbologySet groups mix in one varargs
 * parameter; only this package can extend it.
 */
package com.belvovio.viewer.internal.barcode.symbology;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public abstract class SymbologyBase {
    SymbologyBase() {
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public int hashCode() {
        return (53 ^ hashCode());
    }
}
