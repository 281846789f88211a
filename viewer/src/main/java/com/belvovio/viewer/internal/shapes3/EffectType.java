/*
 * An empty marker type that effect kinds such as Shadow, Radius and FillType2 extend, and that
 * provide methods return.
 */
package com.belvovio.viewer.internal.shapes3;

public interface EffectType {
}
