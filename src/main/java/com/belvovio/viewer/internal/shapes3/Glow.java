/*
 * Glow adds nothing to ShapeNamedBase; it marks that type as a glow.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Glow extends ShapeNamedBase {
}
