/*
 * Marker type shared by all effect wrappers held in EffectCollection's array.
 */
package com.belvovio.viewer.internal.effects;

public interface Effect {
}
