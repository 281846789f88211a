/*
 * Pulls an out-of-gamut color back onto the gamut boundary along a line aimed at the cusp
 * lightness for its hue. The color is copied from normalized form into Lab and then LCh. A
 * bisection over lightness then asks gamutMappingContext.getMaxChroma for boundary points until it
 * has two whose angle, seen from the cusp on the neutral axis, lies within epsilon degrees of the
 * input's angle, one at or below it and one above. The line through those two points is
 * intersected with the line from the cusp to the input color, and the result, with the original
 * hue, is written back into color in normalized form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

class GamutMapHueBisection implements GamutMapping {
    public void mapGamut(float[] color, ColorGamut gamut, GamutMappingContext gamutMappingContext) {
        // In-gamut colors return before the context is checked, so a null context only throws for
        // colors outside the gamut.
        if (gamut.contains(color)) {
            return;
        }
        if (gamutMappingContext == null) {
            throw new ArgumentNullException2("gamutMappingContext");
        }

        float[] lab = new float[3];
        // Only the first three components are copied, so color must hold at least three values;
        // the work happens in a private buffer that is copied back only at the end.
        ArrayUtil.copy(ArrayUtil.wrap(color), ArrayUtil.wrap(lab), lab.length);
        ColorTransform2.normalizedToLab(lab);

        float[] lch = ColorTransform2.labToLch(lab);

        float inLightness = lch[0];
        float inChroma = lch[1];
        float inHue = lch[2];
        float closestChroma;
        float hueDeg;
        float epsilon = 0.005F;
        float cc = -1.0F;
        float hl = -1.0F;
        float cl = -1.0F;
        float ch = -1.0F;
        float newChroma;

        // closestChroma holds the lightness returned by getCuspLightness; it is the apex on the
        // zero-chroma axis from which every angle below is measured.
        closestChroma = gamutMappingContext.getCuspLightness(inHue);
        // The angle in degrees is atan2(chroma, cusp - L). For L 30 under a cusp of 50 with chroma
        // 20 this is atan2(20, 20) = 45 degrees; colors lighter than the cusp give angles over 90.
        hueDeg = TypeHelper.castToFloat(MathHelper.atan2(inChroma, closestChroma - inLightness) * 180.0 / 3.141592653589793, 14);

        // mid keeps the previous probe lightness, so each step moves lmid by half its last move,
        // starting with half the gap between the input lightness and the cusp.
        float mid = closestChroma;
        float lmid = inLightness;

        newChroma = gamutMappingContext.getMaxChroma(inHue, lmid);
        // A negative maximum chroma leaves the color unchanged.
        if (newChroma < 0.0F) {
            return;
        }

        // Bisect along the lightness axis until a boundary point on each side of the target angle is found
        double midDeg = TypeHelper.castToFloat(MathHelper.atan2(newChroma, closestChroma - lmid), 14) * 180.0 / 3.141592653589793;
        while (true) {
            // At or below the target angle, a close enough probe is recorded as (cc, hl), and the
            // probe moves up in lightness, which raises the angle; the loop ends only once the
            // other side (cl) has also been recorded, since cl stays -1 until then.
            if (midDeg - hueDeg <= 0.0) {
                if (MathHelper.abs(midDeg - hueDeg) <= (double) epsilon) {
                    cc = newChroma;
                    hl = lmid;
                    if (cl >= 0.0F) {
                        break;
                    }
                }
                float previous = lmid;
                lmid += TypeHelper.castToFloat(MathHelper.abs(mid - lmid) / 2.0, 14);
                mid = previous;
            } else {
                if (MathHelper.abs(midDeg - hueDeg) <= (double) epsilon) {
                    cl = newChroma;
                    ch = lmid;
                    if (cc >= 0.0F) {
                        break;
                    }
                }
                float previous = lmid;
                lmid -= TypeHelper.castToFloat(MathHelper.abs(mid - lmid) / 2.0, 14);
                mid = previous;
            }

            newChroma = gamutMappingContext.getMaxChroma(inHue, lmid);
            midDeg = TypeHelper.castToFloat(MathHelper.atan2(newChroma, closestChroma - lmid), 14) * 180.0 / 3.141592653589793;
        }

        // The cusp-to-input line is written as lightness = slope * chroma + coef; at chroma 0 it
        // gives the cusp lightness and at inChroma it gives inLightness.
        double slope = (closestChroma - inLightness) / (0.0 - inChroma);
        double coef = inLightness - slope * (double) inChroma;
        // slope1 is the slope of the boundary chord through (cc, hl) and (cl, ch); x is the chroma
        // where that chord meets the cusp line, found by setting hl + slope1 * (x - cc) equal to
        // slope * x + coef.
        double slope1 = (ch - hl) / (cl - cc);
        double x = ((double) hl - slope1 * (double) cc - coef) / (slope - slope1);

        // Lightness is read off the cusp line at that chroma and the hue is kept, so only
        // lightness and chroma change.
        lch[0] = TypeHelper.castToFloat(slope * x + coef, 14);
        lch[1] = TypeHelper.castToFloat(x, 14);
        lch[2] = inHue;

        lab = ColorTransform2.lchToLab(lch);
        ColorTransform2.labToNormalized(lab);

        ArrayUtil.copy(ArrayUtil.wrap(lab), ArrayUtil.wrap(color), lab.length);
    }

}
