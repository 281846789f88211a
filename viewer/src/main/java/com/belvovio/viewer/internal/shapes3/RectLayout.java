/*
 * Marker interface extending EffectType that declares nothing further of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface RectLayout extends EffectType {
}
