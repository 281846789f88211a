/*
 * Replaces an out-of-gamut color with the nearest boundary point of the same hue, found by
 * brute-force sampling. The color is converted from normalized form to Lab and then LCh. Each of
 * 5000 evenly spaced lightness values from the context's minimum lightness upward is paired with
 * getMaxChroma for the input hue. The pair with the smallest Euclidean distance to the input
 * lightness and chroma is kept, converted back with the original hue, and copied into color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

class GamutMapMinDistance implements GamutMapping {
    public void mapGamut(float[] color, ColorGamut gamut, GamutMappingContext gamutMappingContext) {
        if (gamut.contains(color)) {
            return;
        }
        if (gamutMappingContext == null) {
            throw new ArgumentNullException2("gamutMappingContext");
        }

        float[] lab = new float[3];
        ArrayUtil.copy(ArrayUtil.wrap(color), ArrayUtil.wrap(lab), lab.length);
        ColorTransform2.normalizedToLab(lab);
        float[] lch = ColorTransform2.labToLch(lab);

        float inLightness = lch[0];
        float inChroma = lch[1];
        float inHue = lch[2];
        // The first sample whose distance is below 7000 replaces all three starting values; if
        // none is, the 7000 placeholders are what gets written.
        float closestChroma = 7000.0F;
        float closestLightness = 7000.0F;
        float minDistance = 7000.0F;
        float newChroma;

        // Scan the lightness range for the gamut boundary point closest in the lightness/chroma plane
        int steps = 5000;
        // The range is split into 5000 steps starting at the minimum; for 0 to 100 the step is
        // 0.02, so the last sample is 99.98 and the maximum itself is not visited.
        float ldelta = (gamutMappingContext.getMaxLightness() - gamutMappingContext.getMinLightness()) / TypeHelper.castToFloat(steps, 9);
        float candidateLightness = gamutMappingContext.getMinLightness();
        for (int i = 0; i < steps; i++, candidateLightness += ldelta) {
            newChroma = gamutMappingContext.getMaxChroma(inHue, candidateLightness);
            float dist = TypeHelper.castToFloat(MathHelper.sqrt((candidateLightness - inLightness) * (candidateLightness - inLightness) + (newChroma - inChroma) * (newChroma - inChroma)), 14);
            // Strict less-than keeps the lower-lightness sample when two distances tie.
            if (dist < minDistance) {
                minDistance = dist;
                closestLightness = candidateLightness;
                closestChroma = newChroma;
            }
        }

        lch[0] = closestLightness;
        lch[1] = closestChroma;
        lch[2] = inHue;

        lab = ColorTransform2.lchToLab(lch);
        ColorTransform2.labToNormalized(lab);

        ArrayUtil.copy(ArrayUtil.wrap(lab), ArrayUtil.wrap(color), lab.length);
    }
}
