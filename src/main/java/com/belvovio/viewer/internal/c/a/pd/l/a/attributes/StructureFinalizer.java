/*
 * Static helper that calls finish on the given StructNode.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

public class StructureFinalizer {
    public static void finishElement(StructNode obj) {
        obj.finish();
    }
}
