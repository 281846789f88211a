/*
 * Stores a 5x5 float matrix in 25 separate fields and exposes it as a freshly built jagged array.
 * An element write makes a full round trip: the indices are range-checked, the fields are copied
 * out to an array, the one cell is changed, and every field is reloaded from that array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class ColorMatrix2 {
    /**
     * Fields are named _mRC for row R and column C; only the diagonal starts at 1, so a new
     * instance holds the 5x5 identity matrix.
     */
    private float _m00 = 1.0F;
    private float _m01;
    private float _m02;
    private float _m03;
    private float _m04;
    private float _m10;
    private float _m11 = 1.0F;
    private float _m12;
    private float _m13;
    private float _m14;
    private float _m20;
    private float _m21;
    private float _m22 = 1.0F;
    private float _m23;
    private float _m24;
    private float _m30;
    private float _m31;
    private float _m32;
    private float _m33 = 1.0F;
    private float _m34;
    private float _m40;
    private float _m41;
    private float _m42;
    private float _m43;
    private float _m44 = 1.0F;

    public ColorMatrix2() {
    }

    /**
     * The whole matrix is copied out and reloaded, so a call makes 25 reads and 25 writes but
     * changes only the addressed cell; e.g. setElement(3, 3, 0.5F) sets _m33 and leaves the other
     * fields unchanged.
     */
    public void setElement(int row, int column, float value) {
        checkIndices(row, column);
        float[][] array = this.toArray();
        array[row][column] = value;
        this.fromArray(array);
    }

    /**
     * Each call allocates new row arrays, so a caller may modify the result without affecting this
     * matrix; setElement relies on that to edit a detached copy.
     */
    public float[][] toArray() {
        float[][] array = new float[5][];

        for (int i = 0; i < 5; ++i) {
            array[i] = new float[5];
        }

        array[0][0] = this._m00;
        array[0][1] = this._m01;
        array[0][2] = this._m02;
        array[0][3] = this._m03;
        array[0][4] = this._m04;
        array[1][0] = this._m10;
        array[1][1] = this._m11;
        array[1][2] = this._m12;
        array[1][3] = this._m13;
        array[1][4] = this._m14;
        array[2][0] = this._m20;
        array[2][1] = this._m21;
        array[2][2] = this._m22;
        array[2][3] = this._m23;
        array[2][4] = this._m24;
        array[3][0] = this._m30;
        array[3][1] = this._m31;
        array[3][2] = this._m32;
        array[3][3] = this._m33;
        array[3][4] = this._m34;
        array[4][0] = this._m40;
        array[4][1] = this._m41;
        array[4][2] = this._m42;
        array[4][3] = this._m43;
        array[4][4] = this._m44;
        return array;
    }

    /**
     * Valid indices are 0 to 4 inclusive; the row is tested first, so when both are out of range
     * the exception names the row.
     */
    private static void checkIndices(int row, int column) {
        if (row < 0 || row >= 5) {
            throw new ArgumentOutOfRangeException2("row", Strings.format("The row number should be positive and less than {0}.", new Object[]{Integer.valueOf(5)}));
        } else if (column < 0 || column >= 5) {
            throw new ArgumentOutOfRangeException2("column", Strings.format("The column number should be positive and less than {0}.", new Object[]{Integer.valueOf(5)}));
        }
    }

    /**
     * Reads exactly rows 0 to 4 and columns 0 to 4; setElement passes only toArray output, which
     * always has that shape.
     */
    private void fromArray(float[][] array) {
        this._m00 = array[0][0];
        this._m01 = array[0][1];
        this._m02 = array[0][2];
        this._m03 = array[0][3];
        this._m04 = array[0][4];
        this._m10 = array[1][0];
        this._m11 = array[1][1];
        this._m12 = array[1][2];
        this._m13 = array[1][3];
        this._m14 = array[1][4];
        this._m20 = array[2][0];
        this._m21 = array[2][1];
        this._m22 = array[2][2];
        this._m23 = array[2][3];
        this._m24 = array[2][4];
        this._m30 = array[3][0];
        this._m31 = array[3][1];
        this._m32 = array[3][2];
        this._m33 = array[3][3];
        this._m34 = array[3][4];
        this._m40 = array[4][0];
        this._m41 = array[4][1];
        this._m42 = array[4][2];
        this._m43 = array[4][3];
        this._m44 = array[4][4];
    }
}
