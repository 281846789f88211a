/*
 * Converts three-channel device values to and from the XYZ connection space. It uses the profile's
 * three colorant XYZ tags as matrix columns plus three TRC curves. With inverse true, each channel
 * goes through its curve, then the matrix, then PcsMath.encode. Otherwise the values are decoded,
 * multiplied by the inverted matrix, clamped to [0, 1] and looked up in 2048-entry curve tables.
 * setUp must run before convert, because it fills the matrix and the curves.
 */
package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.imaging.formats.image.core.colormath.PcsMath;
import com.belvovio.viewer.internal.imaging.errors.CodecException;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.imaging.errors.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveMatrixTag;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveSegment;

/**
 * Handles conversions between color spaces based on a matrix.
 */
class MatrixColorSpace extends ColorSpaceConverter {
  /**
   * Color space conversion matrix.
   */
  private float[] matrix = new float[9];

  /**
   * Color space conversion lookup curves.
   */
  private final CurveSegment[] curves = new CurveSegment[3];

  /**
   * Sets up the current instance.
   */
  @Override
  public void setUp() {
    // The XYZ check runs before super.setUp, so no linearization or black point state is set up
    // for other profiles.
    if (getSource().getHeader().pcsSpace != 1482250784L) { // 'XYZ '
      throw new StreamException();
    }

    super.setUp();
    
    // Each tag fills one column of the row-major 3x3 matrix. Red goes to indices 0, 3 and 6, so in
    // convert r multiplies matrix[0], matrix[3] and matrix[6].
    loadColumn(1918392666, (byte) 0, (byte) 3, (byte) 6); // 'rXYZ'
    loadColumn(1733843290, (byte) 1, (byte) 4, (byte) 7); // 'gXYZ'
    loadColumn(1649957210, (byte) 2, (byte) 5, (byte) 8); // 'bXYZ'

    if (isInverse()) {
      curves[0] = getCurve(1918128707); // 'rTRC'
      curves[1] = getCurve(1733579331); // 'gTRC'
      curves[2] = getCurve(1649693251); // 'bTRC'
    } else {
      curves[0] = getLookupCurve(1918128707);
      curves[1] = getLookupCurve(1733579331);
      curves[2] = getLookupCurve(1649693251);

      // PCS to device needs the inverse matrix, and a singular matrix throws DataException.
      if (!IccMath.invertMatrix3(matrix)) {
        throw new DataException();
      }
    }

    curves[0].reset();
    curves[1].reset();
    curves[2].reset();
  }

  @Override
  public void convert(float[] v) {
    applyPreLinearization(v);

    if (isInverse()) {
      final float r = curves[0].evaluate(v[0]);
      final float g = curves[1].evaluate(v[1]);
      final float b = curves[2].evaluate(v[2]);

      v[0] = PcsMath.encode(r * matrix[0] + g * matrix[1] + b * matrix[2]);
      v[1] = PcsMath.encode(r * matrix[3] + g * matrix[4] + b * matrix[5]);
      v[2] = PcsMath.encode(r * matrix[6] + g * matrix[7] + b * matrix[8]);
    } else {
      // Decoding here mirrors the PcsMath.encode applied at the end of the other branch.
      v[0] = PcsMath.decode(v[0]);
      v[1] = PcsMath.decode(v[1]);
      v[2] = PcsMath.decode(v[2]);

      // clamp to [0;1] before the curve lookup
      float rFloat = IccMath.clampUnit(v[0] * matrix[0] + v[1] * matrix[1] + v[2] * matrix[2]);
      float gFloat = IccMath.clampUnit(v[0] * matrix[3] + v[1] * matrix[4] + v[2] * matrix[5]);
      float bFloat = IccMath.clampUnit(v[0] * matrix[6] + v[1] * matrix[7] + v[2] * matrix[8]);

      v[0] = curves[0].evaluate(rFloat);
      v[1] = curves[1].evaluate(gFloat);
      v[2] = curves[2].evaluate(bFloat);
    }

    this.applyPostLinearization(v);
  }

  /**
   * The byte indices are masked with 0xFF and used as 0 to 255. A missing tag throws
   * CodecException, and a tag of another type fails the cast.
   */
  private void loadColumn(int signature, byte row1, byte row2, byte row3) {
    CurveMatrixTag curve = (CurveMatrixTag) getSource().getTag(signature);
    if (curve == null) {
      throw new CodecException();
    }

    matrix[row1 & 0xFF] = curve.getMatrix().x;
    matrix[row2 & 0xFF] = curve.getMatrix().y;
    matrix[row3 & 0xFF] = curve.getMatrix().z;
  }
}
