/*
 * Abstract RecordBase subtype extended by the element records here, including Node2, Leaf and
 * Marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Element2 extends RecordBase {
    // No-op by default.
    void assign(Object val) {
    }
}
