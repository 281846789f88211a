/*
 * Moves an out-of-gamut Lab color, in place, onto the gamut boundary while keeping its hue. The
 * color goes to LCh. Lightness is bisected while the context's chroma limits are sampled, until
 * two boundary points lie on either side of the color's angle from a focal point on the neutral
 * axis. The line through those two points is then intersected with the line from the focal point
 * to the color.
 */
package com.belvovio.viewer.internal.gamut;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.core.icc2.IccColorConverter;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class BisectionGamutMapper implements GamutMapper {
    public final void MapToGamut(float[] clr, GamutChecker gamutChecker, GamutMappingContext gamutMappingContext) {
        if (!gamutChecker.IsInGamut(clr)) {
            if (gamutMappingContext == null) {
                throw new ArgumentNullException2("gamutMappingContext");
            }

            // Tolerance, in degrees, for accepting a sampled boundary point.
            float epsilon = 5e-3f;

            float[] lab = new float[3];
            System.arraycopy(clr, 0, lab, 0, lab.length);
            IccColorConverter.normalizeLab(lab);
            float[] lch = IccColorConverter.labToLch(lab);
            float lightness = lch[0];
            float chroma = lch[1];
            float hue = lch[2];

            float maxChroma = gamutMappingContext.GetMaxChroma(hue);
            // The GetMaxChroma value is used as the lightness of a focal point at chroma 0, and
            // this is the color's angle seen from it.
            float targetAngle = (float)(DoubleMath.atan2(chroma, maxChroma - lightness) * 180.0 / Math.PI);
            float targetPointChroma = -1;
            float targetPointLightness = -1;
            float testPointChroma = -1;
            float testPointLightness = -1;
            // Seeding prevLightness with the focal lightness makes the first bisection step half
            // the gap between the color and the focal point.
            float prevLightness = maxChroma;
            float l = lightness;

            float c = gamutMappingContext.GetChromaLimitAt(hue, l);
            // A negative chroma limit leaves clr unchanged.
            if (c < 0) {
                return;
            }

            // Bisect the lightness until points on both sides of the target angle are found
            while (true) {
                // Each pass compares the boundary point (c, l) with the target angle. A
                // non-positive error within tolerance is kept as the target point, and lightness
                // moves up by half the last step. A positive one within tolerance is kept as the
                // test point, and lightness moves down. The loop exits only once both points are
                // recorded.
                double testPointAngleError = (float) DoubleMath.atan2(c, maxChroma - l) * 180.0 / Math.PI - targetAngle;
                if (testPointAngleError <= 0) {
                    if (DoubleMath.abs(testPointAngleError) <= epsilon) {
                        targetPointChroma = c;
                        targetPointLightness = l;

                        if (testPointChroma >= 0) {
                            break;
                        }
                    }

                    float currentLightness = l;
                    l += (float) (DoubleMath.abs(prevLightness - l) / 2.0);
                    prevLightness = currentLightness;
                } else {
                    if (DoubleMath.abs(testPointAngleError) <= epsilon) {
                        testPointChroma = c;
                        testPointLightness = l;

                        if (targetPointChroma >= 0) {
                            break;
                        }
                    }

                    float currentLightness = l;
                    l -= (float) (DoubleMath.abs(prevLightness - l) / 2.0);
                    prevLightness = currentLightness;
                }

                c = gamutMappingContext.GetChromaLimitAt(hue, l);
            }

            // Intersect the line to the original color with the line through the two found points
            double lineEquationSlope1 = (maxChroma - lightness) / (0.0 - chroma);
            double lineEquationOffset1 = lightness - lineEquationSlope1 * chroma;
            double chromaDiff = (testPointLightness - targetPointLightness) / (testPointChroma - targetPointChroma);
            double chromaDiffOffset = (targetPointLightness - chromaDiff * targetPointChroma - lineEquationOffset1) / (lineEquationSlope1 - chromaDiff);
            lch[0] = (float)(lineEquationSlope1 * chromaDiffOffset + lineEquationOffset1);
            lch[1] = (float)(chromaDiffOffset);
            lch[2] = hue;

            lab = IccColorConverter.lchToLab(lch);
            IccColorConverter.denormalizeLab(lab);
            // Only the first three entries of clr are overwritten.
            System.arraycopy(lab, 0, clr, 0, lab.length);
        }
    }
}
