/*
 * Converts three-channel device data to and from XYZ connection space using three tone curves and
 * a 3x3 matrix built from three colorant tags. Reverse applies the curves and then the matrix.
 * Forward applies the inverted matrix and then sampled inverse curves. Both the matrix and the
 * curves are filled in prepare, so it must finish before transform runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class MatrixTransform2 extends ColorTransform {
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare() {
        // Only one connection space is accepted, and the check runs before super.prepare, so no
        // adaptation is set up when it fails.
        if (getProfile().getHeader().connectionSpace != 1482250784) throw new DateRangeStart();

        super.prepare();

        // The three tags fill columns 0, 1 and 2, so each matrix row combines the same component
        // taken from all three tags.
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        if (isInverse()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = getCurveTable(1918128707);
            curves[1] = getCurveTable(1733579331);
            curves[2] = getCurveTable(1649693251);

            // Forward inverts the matrix in place, and a singular matrix throws
            // ValidationException; reverse keeps the matrix as read.
            if (ColorUtils.invert3x3(matrix) == false) throw new ValidationException();
        }

        // The three curves are reset in both directions before their first use.
        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    // each tag fills one column of the 3x3 matrix
    private void loadMatrixRow(int tagSignature, byte col1, byte col2, byte col3) {
        // A missing tag throws IccStreamBase, and a tag of another type fails the cast.
        MatrixTag tagValue = (MatrixTag) getProfile().findTag(tagSignature);
        if (tagValue == null) throw new IccStreamBase();

        matrix[com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Byte.valueOf(col1), 6)] = tagValue.getXyz().x2;
        matrix[com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Byte.valueOf(col2), 6)] = tagValue.getXyz().y;
        matrix[com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Byte.valueOf(col3), 6)] = tagValue.getXyz().z;
    }

    @Override
    public void transform(float[] input) {
        adaptBefore(input);

        if (isInverse()) {
            float r = curves[0].evaluate(input[0]);
            float g = curves[1].evaluate(input[1]);
            float b = curves[2].evaluate(input[2]);

            // Results are re-encoded with toS15Fixed, matching the fromS15Fixed decoding the
            // forward path applies to its inputs.
            input[0] = ColorSpaceConverter.toS15Fixed(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            input[1] = ColorSpaceConverter.toS15Fixed(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            input[2] = ColorSpaceConverter.toS15Fixed(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            float x = ColorSpaceConverter.fromS15Fixed(input[0]);
            float y = ColorSpaceConverter.fromS15Fixed(input[1]);
            float z = ColorSpaceConverter.fromS15Fixed(input[2]);

            float r = matrix[0] * x + matrix[1] * y + matrix[2] * z;
            float g = matrix[3] * x + matrix[4] * y + matrix[5] * z;
            float b = matrix[6] * x + matrix[7] * y + matrix[8] * z;

            // Values clamp to [0,1] before lookup, because the inverse tables are sampled only
            // over that range.
            input[0] = curves[0].evaluate(ColorUtils.clamp01(r));
            input[1] = curves[1].evaluate(ColorUtils.clamp01(g));
            input[2] = curves[2].evaluate(ColorUtils.clamp01(b));
        }

        adaptAfter(input);
    }
}
