/*
 * Background exposes its effects collection and a read-only effect format.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Background {
    EffectsCollection getEffects();

    ReadOnlyEffectFormat getReadOnlyEffectFormat();
}
