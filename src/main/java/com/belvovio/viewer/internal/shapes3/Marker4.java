/*
 * Marker type that adds no members to ShapeNamedBase.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Marker4 extends ShapeNamedBase {
}
