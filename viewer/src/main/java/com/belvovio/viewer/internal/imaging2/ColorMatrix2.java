/*
 * Stores a 5 by 5 float matrix as 25 separate fields named by row then column, so m23 is row 2,
 * column 3. It starts as the identity by default or as a copy of a caller's two-dimensional array,
 * is changed one cell at a time through setElement, and is read through getters that cover rows 0
 * to 4 but only columns 0 to 3.
 */
package com.belvovio.viewer.internal.imaging2;

public final class ColorMatrix2 {
    /**
     * Row 0 of the matrix; each later group of five fields is the next row, ending with m44 as the
     * last cell.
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
        // Builds the identity: m00, m11, m22, m33 and m44 are 1 and every other cell is 0. The
        // order of the assignments has no effect, since each touches a different field.
        this.m04 = 0.0F;
        this.m03 = 0.0F;
        this.m02 = 0.0F;
        this.m01 = 0.0F;
        this.m14 = 0.0F;
        this.m13 = 0.0F;
        this.m12 = 0.0F;
        this.m10 = 0.0F;
        this.m24 = 0.0F;
        this.m23 = 0.0F;
        this.m21 = 0.0F;
        this.m20 = 0.0F;
        this.m34 = 0.0F;
        this.m32 = 0.0F;
        this.m31 = 0.0F;
        this.m30 = 0.0F;
        this.m43 = 0.0F;
        this.m42 = 0.0F;
        this.m41 = 0.0F;
        this.m40 = 0.0F;
        this.m44 = 1.0F;
        this.m33 = 1.0F;
        this.m22 = 1.0F;
        this.m11 = 1.0F;
        this.m00 = 1.0F;
    }

    public ColorMatrix2(float[][] matrix) {
        // Reads matrix row-major, so matrix[1][4] lands in m14. The array needs at least five rows
        // of at least five entries each or an ArrayIndexOutOfBoundsException is thrown; extra rows
        // or entries are ignored, and a null array or row throws NullPointerException. Values are
        // copied, so later edits to the array do not reach this matrix.
        this.m00 = matrix[0][0];
        this.m01 = matrix[0][1];
        this.m02 = matrix[0][2];
        this.m03 = matrix[0][3];
        this.m04 = matrix[0][4];
        this.m10 = matrix[1][0];
        this.m11 = matrix[1][1];
        this.m12 = matrix[1][2];
        this.m13 = matrix[1][3];
        this.m14 = matrix[1][4];
        this.m20 = matrix[2][0];
        this.m21 = matrix[2][1];
        this.m22 = matrix[2][2];
        this.m23 = matrix[2][3];
        this.m24 = matrix[2][4];
        this.m30 = matrix[3][0];
        this.m31 = matrix[3][1];
        this.m32 = matrix[3][2];
        this.m33 = matrix[3][3];
        this.m34 = matrix[3][4];
        this.m40 = matrix[4][0];
        this.m41 = matrix[4][1];
        this.m42 = matrix[4][2];
        this.m43 = matrix[4][3];
        this.m44 = matrix[4][4];
    }

    /**
     * The outer switch picks the row and the inner one the column; every valid pair assigns and
     * returns at once. Example: setElement(2, 3, 0.5f) sets m23 to 0.5.
     */
    public void setElement(int index1, int index2, float value) {
        switch (index1) {
            case 0: {
                switch (index2) {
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
                    default:
                        break;
                }
            }
            // Reached only when the inner switch hit its default; this break leaves the row switch
            // so control falls through to the throw.
            break;
            case 1: {
                switch (index2) {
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
                    default:
                        break;
                }
            }
            break;
            case 2: {
                switch (index2) {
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
                    default:
                        break;
                }
            }
            break;
            case 3: {
                switch (index2) {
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
                    default:
                        break;
                }
            }
            break;
            case 4: {
                switch (index2) {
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
                    default:
                        break;
                }
            }
            break;
        }

        // Reached only for an invalid pair: a row outside 0 to 4 matches no outer case, and a
        // column outside 0 to 4 hits an inner default, as in setElement(5, 0, x) or setElement(0,
        // 5, x).
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Each getter returns one field unchanged; the digits give row then column, so getM12 reads
     * row 1, column 2.
     */
    public float getM00() {
        return this.m00;
    }

    public float getM01() {
        return this.m01;
    }

    public float getM02() {
        return this.m02;
    }

    public float getM03() {
        return this.m03;
    }

    public float getM10() {
        return this.m10;
    }

    public float getM11() {
        return this.m11;
    }

    public float getM12() {
        return this.m12;
    }

    public float getM13() {
        return this.m13;
    }

    public float getM20() {
        return this.m20;
    }

    public float getM21() {
        return this.m21;
    }

    public float getM22() {
        return this.m22;
    }

    public float getM23() {
        return this.m23;
    }

    public float getM30() {
        return this.m30;
    }

    public float getM31() {
        return this.m31;
    }

    public float getM32() {
        return this.m32;
    }

    public float getM33() {
        return this.m33;
    }

    /**
     * Row 4 getters; as in the rows above, only columns 0 to 3 are readable this way.
     */
    public float getM40() {
        return this.m40;
    }

    public float getM41() {
        return this.m41;
    }

    public float getM42() {
        return this.m42;
    }

    public float getM43() {
        return this.m43;
    }
}
