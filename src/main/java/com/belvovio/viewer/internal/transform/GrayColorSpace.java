package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.imaging.formats.image.core.colormath.PcsMath;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveSegment;

/**
 * Handles conversions between color spaces based on Gray tag.
 */
class GrayColorSpace extends ColorSpaceConverter {
  /**
   * Color space conversion lookup.
   */
  private CurveSegment curve = null;

  /**
   * Reference white point.
   */
  private final float[] referenceWhite = new float[]{
          0.9642f, 1.0f, 0.8249f
  };

  /**
   * Sets up the current instance.
   */
  @Override
  public void setUp() {
    // Runs first so the linearization state is set before the curve is loaded.
    super.setUp();

    if (isInverse()) {
      curve = getCurve(1800688195); // 'kTRC'
    } else {
      curve = getLookupCurve(1800688195);
    }

    curve.reset();
    // An identity curve is dropped so convert skips evaluating it.
    if (curve.isIdentity()) {
      curve = null;
    }

    // For a Lab PCS the reference white is further decoded with the D50 white point.
    PcsMath.adaptWhitePoint(referenceWhite);
    if (getSource().getHeader().pcsSpace == 1281450528L) { // 'Lab '
      PcsMath.decodeArray(referenceWhite, false, getWhitePoint());
    }
  }

  @Override
  public void convert(float[] v) {
    applyPreLinearization(v);

    if (isInverse()) {
      float value = v[0];
      if (curve != null) {
        value = curve.evaluate(value);
      }

      // spread the gray value over the reference white
      v[0] = value * referenceWhite[0];
      v[1] = value * referenceWhite[1];
      v[2] = value * referenceWhite[2];
    } else {
      // Reads v[0] for a Lab PCS and Y from v[1] for XYZ; the gray result lands in v[0] only.
      if (getSource().getHeader().pcsSpace == 1281450528L) { // 'Lab '
        v[0] /= referenceWhite[0];
      } else {
        v[0] = v[1] / referenceWhite[1];
      }

      if (curve != null) {
        v[0] = curve.evaluate(v[0]);
      }
    }

    applyPostLinearization(v);
  }
}
