package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.core.api.shapes.imaging.colormath.ColorEncoding;
import com.belvovio.viewer.internal.core.api.shapes.imaging.colormath.ColorMatrixMath;
import com.belvovio.viewer.internal.core.api.shapes.imaging.profiles.MissingXyzTagException;
import com.belvovio.viewer.internal.core.api.shapes.imaging.profiles.ProfileException;
import com.belvovio.viewer.internal.core.api.shapes.imaging.profiles.ProfileVersionException;
import com.belvovio.viewer.internal.c.a.s.c.tags.Curve2;
import com.belvovio.viewer.internal.c.a.s.c.tags.XyzTag;

/**
 * The matrix-based transform implementation.
 */
class MatrixTransform2 extends ColorTransform {
    /**
     * Row-major 3×3. Each colorant tag fills one column; red goes to 0, 3 and 6, so row 0 produces
     * X.
     */
    private float[] matrix = new float[9];
    private final Curve2[] trcCurves = new Curve2[3];

    @Override
    public void prepareAdaptation() {
        // 1482250784 is the 'XYZ ' color space signature
        if (getProfile().getHeader().colorSpace != 1482250784L) {
            throw new ProfileVersionException();
        }

        super.prepareAdaptation();

        // 'rXYZ', 'gXYZ' and 'bXYZ' colorant tags
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        // Rows are reloaded on every call before any inversion, so preparing again never inverts
        // an already inverted matrix.
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // 'rTRC', 'gTRC' and 'bTRC' tone reproduction curve tags
        if (isReversed()) {
            trcCurves[0] = getCurve(1918128707);
            trcCurves[1] = getCurve(1733579331);
            trcCurves[2] = getCurve(1649693251);
        } else {
            trcCurves[0] = getLookupTable(1918128707);
            trcCurves[1] = getLookupTable(1733579331);
            trcCurves[2] = getLookupTable(1649693251);
            // The forward direction needs the inverse in place. A singular matrix throws
            // ProfileException.
            if (!ColorMatrixMath.invert(matrix)) {
                throw new ProfileException();
            }
        }

        // All three curves must be initialized before convert evaluates them.
        trcCurves[0].init();
        trcCurves[1].init();
        trcCurves[2].init();
    }

    @Override
    public void convert(float[] color) {
        adaptForward(color);

        if (isReversed()) {
            // Reversed: curves first, then the matrix, then encoding.
            float r = trcCurves[0].evaluate(color[0]);
            float g = trcCurves[1].evaluate(color[1]);
            float b = trcCurves[2].evaluate(color[2]);

            color[0] = ColorEncoding.encode(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            color[1] = ColorEncoding.encode(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            color[2] = ColorEncoding.encode(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            // Forward: decode, inverse matrix, clamp, then curves. This is the reversed order
            // backwards.
            float tr = ColorEncoding.decode(color[0]);
            float tg = ColorEncoding.decode(color[1]);
            float tb = ColorEncoding.decode(color[2]);

            float r = ColorMatrixMath.clamp(matrix[0] * tr + matrix[1] * tg + matrix[2] * tb);
            float g = ColorMatrixMath.clamp(matrix[3] * tr + matrix[4] * tg + matrix[5] * tb);
            float b = ColorMatrixMath.clamp(matrix[6] * tr + matrix[7] * tg + matrix[8] * tb);

            color[0] = trcCurves[0].evaluate(r);
            color[1] = trcCurves[1].evaluate(g);
            color[2] = trcCurves[2].evaluate(b);
        }

        adaptReverse(color);
    }

    /**
     * Loads one of the matrix rows from the profile
     *
     * @param xyzTag Tag to load
     * @param indX   Index of the element in the row which corresponds to the X component of the XYZ triplet
     * @param indY   Index of the element in the row which corresponds to the Y component of the XYZ triplet
     * @param indZ   Index of the element in the row which corresponds to the Z component of the XYZ triplet
     */
    private void loadMatrixRow(int xyzTag, byte indX, byte indY, byte indZ) {
        // A missing tag yields null and throws MissingXyzTagException. A tag of another type fails
        // the cast.
        XyzTag xyzCol = (XyzTag) (getProfile().createTag(xyzTag));

        if (xyzCol == null) {
            throw new MissingXyzTagException();
        }

        // Indices are bytes masked to 0–255 and must be below 9.
        matrix[indX & 0xFF] = xyzCol.getXyz().x;
        matrix[indY & 0xFF] = xyzCol.getXyz().y;
        matrix[indZ & 0xFF] = xyzCol.getXyz().z;
    }
}
