/*
 * Empty interface with no members; ShapeMarker extends it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface Marker {
}
