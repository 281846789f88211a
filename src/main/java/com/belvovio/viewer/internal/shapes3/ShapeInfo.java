/*
 * Exposes a shape's colour scheme info and id, and is Copyable.
 */
package com.belvovio.viewer.internal.shapes3;

interface ShapeInfo extends Copyable {
    ColorSchemeInfo getStyle();

    long getShapeId();
}
