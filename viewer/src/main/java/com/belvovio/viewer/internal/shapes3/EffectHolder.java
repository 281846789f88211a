/*
 * Marker interface extending EffectType, adding no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface EffectHolder extends EffectType {
}
