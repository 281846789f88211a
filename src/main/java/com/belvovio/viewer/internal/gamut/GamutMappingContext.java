/*
 * Per-hue chroma queries and a clipping hook called by gamut mappers.
 */
package com.belvovio.viewer.internal.gamut;

public interface GamutMappingContext {
    float GetMaxChroma(float hue);

    float GetChromaLimitAt(float hue, float lightness);

    void ClipToGamut(float[] lab, GamutChecker gamutChecker);
}
