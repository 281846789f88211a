/*
 * Moves an out-of-gamut color onto the gamut boundary along the line joining it to the cusp for
 * its hue. The color is converted to LCh. The boundary is then bisected in lightness until one
 * point just above and one just below that line's angle are found. The mapper intersects the chord
 * through those two points with the line and writes the result back into the input array; values
 * already in gamut are left untouched.
 */
package com.belvovio.viewer.internal.components.common.core.internal.gamut;

import com.belvovio.viewer.internal.components.common.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.LabConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BisectionGamutMapper implements GamutMapper {
    /**
     * In degrees: a boundary point counts as lying on the target line when its angle from the cusp
     * is within this much of the target.
     */
    private static final float ANGLE_TOLERANCE = 0.005f;

    @Override
    public void mapIntoGamut(float[] value, GamutTester tester, GamutBoundary boundary) {
        if (!tester.isInGamut(value)) {
            if (boundary == null) {
                throw new ArgumentNullException("gamutMappingContext");
            }
            // Only the first three components are read and written, so value must hold at least
            // three.
            float[] valueLab = new float[3];
            System.arraycopy(value, 0, valueLab, 0, valueLab.length);
            LabConverter.scaleUnitToLab(valueLab);
            float[] valueLch = LabConverter.labToLch(valueLab);
            float l = valueLch[0];
            float c = valueLch[1];
            float h = valueLch[2];
            float cuspL = boundary.getCuspLightness(h);
            // Angle in degrees of the color as seen from the cusp, with chroma as y and the
            // lightness drop as x; for example, c=40 and cuspL-l=40 give 45.
            float targetAngle = (float) ((180.0d * MathHelper.Atan2(c, cuspL - l)) / 3.141592653589793d);
            float lowerC = -1.0f;
            float lowerL = -1.0f;
            float upperC = -1.0f;
            float upperL = -1.0f;
            float previousL = cuspL;
            float lch_l = l;
            float testC = boundary.getBoundaryChroma(h, lch_l);
            // A negative chroma means there is no boundary at the starting lightness, and the
            // value is then left as it is.
            if (testC >= 0.0f) {
                // bisect the lightness until boundary points on both sides of the target angle are found
                while (true) {
                    double angleDelta = (float) MathHelper.Atan2(testC, cuspL - lch_l) * 180.0 / 3.141592653589793 - targetAngle;
                    if (angleDelta > 0.0) {
                        if (MathHelper.abs(angleDelta) <= ANGLE_TOLERANCE) {
                            upperC = testC;
                            upperL = lch_l;
                            if (lowerC >= 0.0f) {
                                break;
                            }
                        }
                        float currentL = lch_l;
                        // The step halves each time because previousL trails lch_l; starting at
                        // l=50 with cuspL=70, the first probe is 40, then 35 or 45.
                        lch_l -= (float) (MathHelper.abs(previousL - lch_l) / 2.0);
                        previousL = currentL;
                    } else {
                        if (MathHelper.abs(angleDelta) <= ANGLE_TOLERANCE) {
                            lowerC = testC;
                            lowerL = lch_l;
                            if (upperC >= 0.0f) {
                                break;
                            }
                        }
                        float currentL = lch_l;
                        lch_l += (float) (MathHelper.abs(previousL - lch_l) / 2.0);
                        previousL = currentL;
                    }
                    testC = boundary.getBoundaryChroma(h, lch_l);
                }
                // Line through the color and the cusp: l=50, c=80 and cuspL=70 give m1=-0.25 and
                // b1=70, so at c=0 the line reaches the cusp.
                double m1 = ((double) (cuspL - l)) / (0.0d - ((double) c));
                double b1 = ((double) l) - (m1 * ((double) c));
                // Chord through the two bracketing boundary points; c2 is where it crosses the
                // first line, and the hue is kept.
                double m2 = (upperL - lowerL) / (upperC - lowerC);
                double c2 = ((((double) lowerL) - (((double) lowerC) * m2)) - b1) / (m1 - m2);
                valueLch[0] = (float) ((m1 * c2) + b1);
                valueLch[1] = (float) c2;
                valueLch[2] = h;
                float[] solvedColor = LabConverter.lchToLab(valueLch);
                LabConverter.scaleLabToUnit(solvedColor);
                System.arraycopy(solvedColor, 0, value, 0, solvedColor.length);
            }
        }
    }
}
