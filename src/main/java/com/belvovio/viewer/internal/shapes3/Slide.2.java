/*
 * A slide that exposes its Effects and an EffectFormat2.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Slide {
    Effects getEffects();

    EffectFormat2 getEffectFormat();
}
