/*
 * Stores a 5 by 5 grid of floats as 25 separate fields named by row and column, so m23 is row 2,
 * column 3. Values reach the fields in three ways: the constructors, the index-based get and set,
 * and one getter and setter per cell. All of these read and write the same fields, and the class
 * has no other state. The no-argument constructor gives the identity grid, and the array
 * constructor copies values out of a float[][]. No method here multiplies or applies the grid; it
 * only holds the values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

public final class ColorMatrix2 {
    /**
     * Fields follow the pattern m<row><column>, with row and column each 0 to 4, matching the
     * arguments of get and set.
     */
    private float m00;
    private float m01;
    private float m02;
    private float m03;
    private float m04;
    private float m10;
    private float m11;
    private float m12;
    private float m13;
    private float m14;
    private float m20;
    private float m21;
    private float m22;
    private float m23;
    private float m24;
    private float m30;
    private float m31;
    private float m32;
    private float m33;
    private float m34;
    private float m40;
    private float m41;
    private float m42;
    private float m43;
    private float m44;

    public ColorMatrix2() {
        // Sets the five diagonal cells to 1, which together with the zeros below makes the grid
        // the identity.
        this.m00 = this.m11 = this.m22 = this.m33 = this.m44 = 1.0f;
        // This statement and the next three together set the remaining 20 cells to 0.
        this.m04 = this.m14 = this.m24 = this.m34 = this.m40 = this.m41 = this.m42 = this.m43 = 0.0f;
        this.m03 = this.m13 = this.m23 = this.m30 = this.m31 = this.m32 = 0.0f;
        this.m02 = this.m12 = this.m20 = this.m21 = 0.0f;
        this.m01 = this.m10 = 0.0f;
    }

    /**
     * Copies each value out of the array, so later changes to newColorMatrix do not reach this
     * object. It needs at least five rows of at least five entries each, else it throws
     * ArrayIndexOutOfBoundsException; a null array or row gives NullPointerException; entries
     * beyond index 4 are ignored.
     */
    public ColorMatrix2(float[][] newColorMatrix) {
        this.m00 = newColorMatrix[0][0];
        this.m01 = newColorMatrix[0][1];
        this.m02 = newColorMatrix[0][2];
        this.m03 = newColorMatrix[0][3];
        this.m04 = newColorMatrix[0][4];
        this.m10 = newColorMatrix[1][0];
        this.m11 = newColorMatrix[1][1];
        this.m12 = newColorMatrix[1][2];
        this.m13 = newColorMatrix[1][3];
        this.m14 = newColorMatrix[1][4];
        this.m20 = newColorMatrix[2][0];
        this.m21 = newColorMatrix[2][1];
        this.m22 = newColorMatrix[2][2];
        this.m23 = newColorMatrix[2][3];
        this.m24 = newColorMatrix[2][4];
        this.m30 = newColorMatrix[3][0];
        this.m31 = newColorMatrix[3][1];
        this.m32 = newColorMatrix[3][2];
        this.m33 = newColorMatrix[3][3];
        this.m34 = newColorMatrix[3][4];
        this.m40 = newColorMatrix[4][0];
        this.m41 = newColorMatrix[4][1];
        this.m42 = newColorMatrix[4][2];
        this.m43 = newColorMatrix[4][3];
        this.m44 = newColorMatrix[4][4];
    }

    /**
     * Picks the field by row, then by column: get(2, 4) returns m24.
     */
    public float get(int row, int column) {
        switch (row) {
            case 0:
                switch (column) {
                    case 0:
                        return this.m00;
                    case 1:
                        return this.m01;
                    case 2:
                        return this.m02;
                    case 3:
                        return this.m03;
                    case 4:
                        return this.m04;
                }
                // A column outside 0 to 4 falls out of the inner switch to here and on to the
                // exception below; each row case does the same.
                break;

            case 1:
                switch (column) {
                    case 0:
                        return this.m10;
                    case 1:
                        return this.m11;
                    case 2:
                        return this.m12;
                    case 3:
                        return this.m13;
                    case 4:
                        return this.m14;
                }
                break;

            case 2:
                switch (column) {
                    case 0:
                        return this.m20;
                    case 1:
                        return this.m21;
                    case 2:
                        return this.m22;
                    case 3:
                        return this.m23;
                    case 4:
                        return this.m24;
                }
                break;
            case 3:
                switch (column) {
                    case 0:
                        return this.m30;
                    case 1:
                        return this.m31;
                    case 2:
                        return this.m32;
                    case 3:
                        return this.m33;
                    case 4:
                        return this.m34;
                }
                break;
            case 4:
                switch (column) {
                    case 0:
                        return this.m40;
                    case 1:
                        return this.m41;
                    case 2:
                        return this.m42;
                    case 3:
                        return this.m43;
                    case 4:
                        return this.m44;
                }
                break;
        }

        // Reached for any row or column outside 0 to 4, negatives included, e.g. get(5, 0) or
        // get(0, 5).
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Uses the same mapping as get: set(1, 3, v) writes m13. Each match returns at once, so only
     * an invalid index reaches the throw.
     */
    public void set(int row, int column, float value) {
        switch (row) {
            case 0:
                switch (column) {
                    case 0:
                        this.m00 = value;
                        return;
                    case 1:
                        this.m01 = value;
                        return;
                    case 2:
                        this.m02 = value;
                        return;
                    case 3:
                        this.m03 = value;
                        return;
                    case 4:
                        this.m04 = value;
                        return;
                }
                break;
            case 1:
                switch (column) {
                    case 0:
                        this.m10 = value;
                        return;
                    case 1:
                        this.m11 = value;
                        return;
                    case 2:
                        this.m12 = value;
                        return;
                    case 3:
                        this.m13 = value;
                        return;
                    case 4:
                        this.m14 = value;
                        return;
                }
                break;
            case 2:
                switch (column) {
                    case 0:
                        this.m20 = value;
                        return;
                    case 1:
                        this.m21 = value;
                        return;
                    case 2:
                        this.m22 = value;
                        return;
                    case 3:
                        this.m23 = value;
                        return;
                    case 4:
                        this.m24 = value;
                        return;
                }
                break;
            case 3:
                switch (column) {
                    case 0:
                        this.m30 = value;
                        return;
                    case 1:
                        this.m31 = value;
                        return;
                    case 2:
                        this.m32 = value;
                        return;
                    case 3:
                        this.m33 = value;
                        return;
                    case 4:
                        this.m34 = value;
                        return;
                }
                break;
            case 4:
                switch (column) {
                    case 0:
                        this.m40 = value;
                        return;
                    case 1:
                        this.m41 = value;
                        return;
                    case 2:
                        this.m42 = value;
                        return;
                    case 3:
                        this.m43 = value;
                        return;
                    case 4:
                        this.m44 = value;
                        return;
                }
                break;
        }

        // No field has been written when this throws, so a failed set leaves the grid unchanged.
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * getM00 through setM04 cover row 0, the same cells as get(0, 0) through get(0, 4); in the
     * identity grid only m00 is 1.
     */
    public float getM00() {
        return this.m00;
    }

    public void setM00(float value) {
        this.m00 = value;
    }

    public float getM01() {
        return this.m01;
    }

    public void setM01(float value) {
        this.m01 = value;
    }

    public float getM02() {
        return this.m02;
    }

    public void setM02(float value) {
        this.m02 = value;
    }

    public float getM03() {
        return this.m03;
    }

    public void setM03(float value) {
        this.m03 = value;
    }

    public float getM04() {
        return this.m04;
    }

    public void setM04(float value) {
        this.m04 = value;
    }

    /**
     * Row 1 accessors, the same cells as get(1, c) for c from 0 to 4; in the identity grid only
     * m11 is 1.
     */
    public float getM10() {
        return this.m10;
    }

    public void setM10(float value) {
        this.m10 = value;
    }

    public float getM11() {
        return this.m11;
    }

    public void setM11(float value) {
        this.m11 = value;
    }

    public float getM12() {
        return this.m12;
    }

    public void setM12(float value) {
        this.m12 = value;
    }

    public float getM13() {
        return this.m13;
    }

    public void setM13(float value) {
        this.m13 = value;
    }

    public float getM14() {
        return this.m14;
    }

    public void setM14(float value) {
        this.m14 = value;
    }

    /**
     * Row 2 accessors, the same cells as get(2, c) for c from 0 to 4; in the identity grid only
     * m22 is 1.
     */
    public float getM20() {
        return this.m20;
    }

    public void setM20(float value) {
        this.m20 = value;
    }

    public float getM21() {
        return this.m21;
    }

    public void setM21(float value) {
        this.m21 = value;
    }

    public float getM22() {
        return this.m22;
    }

    public void setM22(float value) {
        this.m22 = value;
    }

    public float getM23() {
        return this.m23;
    }

    public void setM23(float value) {
        this.m23 = value;
    }

    public float getM24() {
        return this.m24;
    }

    public void setM24(float value) {
        this.m24 = value;
    }

    /**
     * Row 3 accessors, the same cells as get(3, c) for c from 0 to 4; in the identity grid only
     * m33 is 1.
     */
    public float getM30() {
        return this.m30;
    }

    public void setM30(float value) {
        this.m30 = value;
    }

    public float getM31() {
        return this.m31;
    }

    public void setM31(float value) {
        this.m31 = value;
    }

    public float getM32() {
        return this.m32;
    }

    public void setM32(float value) {
        this.m32 = value;
    }

    public float getM33() {
        return this.m33;
    }

    public void setM33(float value) {
        this.m33 = value;
    }

    public float getM34() {
        return this.m34;
    }

    public void setM34(float value) {
        this.m34 = value;
    }

    /**
     * Row 4 accessors, the same cells as get(4, c) for c from 0 to 4; in the identity grid only
     * m44 is 1.
     */
    public float getM40() {
        return this.m40;
    }

    public void setM40(float value) {
        this.m40 = value;
    }

    public float getM41() {
        return this.m41;
    }

    public void setM41(float value) {
        this.m41 = value;
    }

    public float getM42() {
        return this.m42;
    }

    public void setM42(float value) {
        this.m42 = value;
    }

    public float getM43() {
        return this.m43;
    }

    public void setM43(float value) {
        this.m43 = value;
    }

    public float getM44() {
        return this.m44;
    }

    /**
     * Writes the last cell, the same one as set(4, 4, value).
     */
    public void setM44(float value) {
        this.m44 = value;
    }
}
