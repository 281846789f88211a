/*
 * EffectType subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeMarkerB extends EffectType {
}
