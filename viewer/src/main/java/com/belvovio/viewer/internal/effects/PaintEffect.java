/*
 * Marker subtype implemented by FillEffect and ShapeEffect.
 */
package com.belvovio.viewer.internal.effects;

public interface PaintEffect extends Effect {
}
