/*
 * Builds 4-row by 5-column float color matrices and tags each with a type code: 0 for a matrix
 * copied from caller input, 1 for saturation, 2 for hue rotation, 3 for grayscale. The static
 * factories are how a populated instance is obtained. A plain new ColorMatrix2 has a null matrix
 * and type 0, which is also what fromMatrix returns on bad input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ColorMatrix2
{
    private float[][] matrix;
    private Image2 colorSpace = null;
    private int type;

    /**
     * The first three rows are zero and the fourth holds luminance weights, so only the fourth
     * output row receives a value.
     */
    private static float[][] GRAYSCALE_MATRIX =
            {{0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.2125f, 0.7154f, 0.0721f, 0.0f, 0.0f}};

    /**
     * Returns an empty default instance instead of throwing when ArrayUtil's boxed length is not
     * 4, or when any row is null or not exactly 5 long. Valid rows are copied into a new array, so
     * later edits to mat do not reach the result.
     */
    public static ColorMatrix2 fromMatrix(float[][] mat)
    {
        if (mat == null || ArrayUtil.box(mat, 1, true).getLength() != 4)
        {
            return new ColorMatrix2();
        }

        float[][] matrix = new float[4][5];
        for (int row = 0; row < 4; row++)
        {
            float[] values = mat[row];
            if (values == null || values.length != 5)
            {
                return new ColorMatrix2();
            }

            for (int col = 0; col < 5; col++)
            {
                matrix[row][col] = values[col];
            }
        }

        ColorMatrix2 res = new ColorMatrix2();
        res.type = 0;
        res.matrix = matrix;
        return res;
    }

    public Image2 getColorSpace()
    {
        return colorSpace;
    }

    public void setColorSpace(Image2 colorSpace)
    {
    }

    /**
     * The matrix is the shared static array, so writing into getMatrix() of one grayscale instance
     * changes every grayscale instance.
     */
    public static ColorMatrix2 createGrayscale()
    {
        ColorMatrix2 res = new ColorMatrix2();
        res.type = 3;
        res.matrix = GRAYSCALE_MATRIX;
        return res;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public float[][] getMatrix()
    {
        return matrix;
    }

    /**
     * Each coefficient is linear in value. At value 1 the upper 3x3 block is the identity (0.213 +
     * 0.787 = 1, 0.715 - 0.715 = 0); at value 0 every row becomes 0.213, 0.715, 0.072. The fourth
     * row passes its channel through unchanged.
     */
    public static ColorMatrix2 createSaturation(float value)
    {
        ColorMatrix2 res = new ColorMatrix2();
        res.type = 1;
        float a00 = 0.213f + 0.787f * value;
        float a01 = 0.715f - 0.715f * value;
        float a02 = 0.072f - 0.072f * value;
        float a10 = 0.213f - 0.213f * value;
        float a11 = 0.715f + 0.285f * value;
        float a12 = 0.072f - 0.072f * value;
        float a20 = 0.213f - 0.213f * value;
        float a21 = 0.715f - 0.715f * value;
        float a22 = 0.072f + 0.928f * value;
        res.matrix = new float[][]
                {{a00, a01, a02, 0.0f, 0.0f},
                {a10, a11, a12, 0.0f, 0.0f},
                {a20, a21, a22, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 1.0f, 0.0f}};

        return res;
    }

    /**
     * The angle goes straight to MathHelper.cos and sin with no unit conversion. Each of the nine
     * coefficients is a constant plus a cos term and a sin term, and the fourth row passes its
     * channel through.
     */
    public static ColorMatrix2 createHueRotation(float angle)
    {
        ColorMatrix2 res = new ColorMatrix2();
        res.type = 2;

        float cos = (float) MathHelper.cos(angle);
        float sin = (float) MathHelper.sin(angle);
        float a00 = 0.213f + cos * 0.787f - sin * 0.213f;
        float a01 = 0.715f - cos * 0.715f - sin * 0.715f;
        float a02 = 0.072f - cos * 0.072f + sin * 0.928f;
        float a10 = 0.213f - cos * 0.212f + sin * 0.143f;
        float a11 = 0.715f + cos * 0.285f + sin * 0.140f;
        float a12 = 0.072f - cos * 0.072f - sin * 0.283f;
        float a20 = 0.213f - cos * 0.213f - sin * 0.787f;
        float a21 = 0.715f - cos * 0.715f + sin * 0.715f;
        float a22 = 0.072f + cos * 0.928f + sin * 0.072f;

        res.matrix = new float[][]
                {{a00, a01, a02, 0.0f, 0.0f},
                {a10, a11, a12, 0.0f, 0.0f},
                {a20, a21, a22, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 1.0f, 0.0f}};

        return res;
    }
}
