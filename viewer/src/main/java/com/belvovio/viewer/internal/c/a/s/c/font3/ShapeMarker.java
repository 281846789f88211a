/*
 * Empty interface extending Marker; PathSegment implements it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface ShapeMarker extends Marker {
}
