/*
 * Stores a 5x5 float matrix in 25 named fields, where mRC is row R, column C, and starts as the
 * identity. setElement writes any cell by row and column and rejects indices outside 0..4. The
 * getters expose only columns 0 to 3 of each row, so the fifth column can be written but has no
 * getter here.
 */
package com.belvovio.viewer.internal.metafile2;

public final class ColorMatrix2 {

    private float m00;
    private float m01;
    private float m02;
    private float m03;
    /**
     * Explicitly zero, matching the Java default; this is the only off-diagonal cell the
     * constructor's zero chain leaves out.
     */
    private float m04 = 0x0;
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

        // The chained assignment zeroes 19 off-diagonal cells; with m04 from its initializer and
        // the five diagonal cells below, all 25 cells are set.
        m03 = m02 = m01 = m14 = m13 = m12 = m10 = m24 = m23 = m21 = m20 = m34 = m32 = m31 =
                m30 = m43 = m42 = m41 = m40 = 0;
        // Ones on the diagonal make the matrix start as the identity.
        m00 = m11 = m22 = m33 = m44 = 1;
    }

    /**
     * Each valid row and column pair returns right after its write; any other pair reaches the
     * throw at the end.
     */
    public void setElement(final int row, final int column, final float value) {

        switch (row) {
            case 0: {

                switch (column) {
                    case 0: {
                        m00 = value;
                        return;
                    }
                    case 1: {
                        m01 = value;
                        return;
                    }
                    case 2: {
                        m02 = value;
                        return;
                    }
                    case 3: {
                        m03 = value;
                        return;
                    }
                    case 4: {
                        m04 = value;
                        return;
                    }
                }
                // Reached only when the column is outside 0..4; the break leaves the row switch
                // and falls through to the exception, so setElement(2, 5, v) throws without
                // changing any cell.
                break;
            }
            case 1: {

                switch (column) {
                    case 0: {
                        m10 = value;
                        return;
                    }
                    case 1: {
                        m11 = value;
                        return;
                    }
                    case 2: {
                        m12 = value;
                        return;
                    }
                    case 3: {
                        m13 = value;
                        return;
                    }
                    case 4: {
                        m14 = value;
                        return;
                    }
                }
                break;
            }
            case 2: {

                switch (column) {
                    case 0: {
                        m20 = value;
                        return;
                    }
                    case 1: {
                        m21 = value;
                        return;
                    }
                    case 2: {
                        m22 = value;
                        return;
                    }
                    case 3: {
                        m23 = value;
                        return;
                    }
                    case 4: {
                        m24 = value;
                        return;
                    }
                }
                break;
            }
            case 3: {

                switch (column) {
                    case 0: {
                        m30 = value;
                        return;
                    }
                    case 1: {
                        m31 = value;
                        return;
                    }
                    case 2: {
                        m32 = value;
                        return;
                    }
                    case 3: {
                        m33 = value;
                        return;
                    }
                    case 4: {
                        m34 = value;
                        return;
                    }
                }
                break;
            }
            case 4: {

                switch (column) {
                    case 0: {
                        m40 = value;
                        return;
                    }
                    case 1: {
                        m41 = value;
                        return;
                    }
                    case 2: {
                        m42 = value;
                        return;
                    }
                    case 3: {
                        m43 = value;
                        return;
                    }
                    case 4: {
                        m44 = value;
                        return;
                    }
                }
                break;
            }
        }
        // Also reached for a row outside 0..4, such as -1 or 5, because the outer switch then
        // matches no case.
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Each getter getMRC returns field mRC; every row runs from column 0 to column 3.
     */
    public float getM00() {
        return m00;
    }

    public float getM01() {
        return m01;
    }

    public float getM02() {
        return m02;
    }

    public float getM03() {
        return m03;
    }

    public float getM10() {
        return m10;
    }

    public float getM11() {
        return m11;
    }

    public float getM12() {
        return m12;
    }

    public float getM13() {
        return m13;
    }

    public float getM20() {
        return m20;
    }

    public float getM21() {
        return m21;
    }

    public float getM22() {
        return m22;
    }

    public float getM23() {
        return m23;
    }

    public float getM30() {
        return m30;
    }

    public float getM31() {
        return m31;
    }

    public float getM32() {
        return m32;
    }

    public float getM33() {
        return m33;
    }

    /**
     * Row 4 stops at getM43 like the other rows, so the m44 value of 1 set by the constructor
     * cannot be read through this class.
     */
    public float getM40() {
        return m40;
    }

    public float getM41() {
        return m41;
    }

    public float getM42() {
        return m42;
    }

    public float getM43() {
        return m43;
    }
}
