/*
 * Holds a 5 by 5 float matrix in 25 separate fields, each named m followed by a row digit and then
 * a column digit. The no-argument constructor builds the identity, and the array constructor
 * copies a nested array. getElement and setElement map a (row, column) pair onto the matching
 * field through nested switches and throw for any index outside 0 to 4. The getMyx and setMyx
 * pairs reach the same fields directly, without index checks. No method combines or checks values,
 * so the fields hold whatever callers last stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

public final class ColorMatrix2 {
    /**
     * Field mYX is the entry at row Y, column X, the cell getElement(Y, X) reads; all fields are
     * primitive instance floats, so two matrices never share storage.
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

    /**
     * Off-diagonal fields get 0 and the five diagonal fields m00 to m44 get 1, so a fresh matrix
     * is the 5 by 5 identity.
     */
    public ColorMatrix2() {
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

    /**
     * Reads rows a[0] to a[4] and columns 0 to 4 of each, ignoring any extra rows or columns. A
     * shorter row or array throws ArrayIndexOutOfBoundsException, and a null throws
     * NullPointerException. The values are copied as primitives, so later changes to a leave this
     * matrix unchanged.
     */
    public ColorMatrix2(float[][] a) {
        this.m00 = a[0][0];
        this.m01 = a[0][1];
        this.m02 = a[0][2];
        this.m03 = a[0][3];
        this.m04 = a[0][4];
        this.m10 = a[1][0];
        this.m11 = a[1][1];
        this.m12 = a[1][2];
        this.m13 = a[1][3];
        this.m14 = a[1][4];
        this.m20 = a[2][0];
        this.m21 = a[2][1];
        this.m22 = a[2][2];
        this.m23 = a[2][3];
        this.m24 = a[2][4];
        this.m30 = a[3][0];
        this.m31 = a[3][1];
        this.m32 = a[3][2];
        this.m33 = a[3][3];
        this.m34 = a[3][4];
        this.m40 = a[4][0];
        this.m41 = a[4][1];
        this.m42 = a[4][2];
        this.m43 = a[4][3];
        this.m44 = a[4][4];
    }

    /**
     * y selects the row and x the column, so getElement(1, 4) returns m14.
     */
    public float getElement(int y, int x) {
        switch (y) {
            case 0: {
                switch (x) {
                    case 0: {
                        return this.m00;
                    }

                    case 1: {
                        return this.m01;
                    }

                    case 2: {
                        return this.m02;
                    }

                    case 3: {
                        return this.m03;
                    }

                    case 4: {
                        return this.m04;
                    }
                }
                // An x outside 0 to 4 matches no inner case and reaches this break, which leaves
                // the outer switch for the throw below; every row works the same way.
                break;
            }
            case 1: {
                switch (x) {
                    case 0: {
                        return this.m10;
                    }

                    case 1: {
                        return this.m11;
                    }

                    case 2: {
                        return this.m12;
                    }

                    case 3: {
                        return this.m13;
                    }

                    case 4: {
                        return this.m14;
                    }
                }
                break;
            }
            case 2: {
                switch (x) {
                    case 0: {
                        return this.m20;
                    }

                    case 1: {
                        return this.m21;
                    }

                    case 2: {
                        return this.m22;
                    }

                    case 3: {
                        return this.m23;
                    }

                    case 4: {
                        return this.m24;
                    }
                }
                break;
            }
            case 3: {
                switch (x) {
                    case 0: {
                        return this.m30;
                    }

                    case 1: {
                        return this.m31;
                    }

                    case 2: {
                        return this.m32;
                    }

                    case 3: {
                        return this.m33;
                    }

                    case 4: {
                        return this.m34;
                    }
                }
                break;
            }
            case 4: {
                switch (x) {
                    case 0: {
                        return this.m40;
                    }

                    case 1: {
                        return this.m41;
                    }

                    case 2: {
                        return this.m42;
                    }

                    case 3: {
                        return this.m43;
                    }

                    case 4: {
                        return this.m44;
                    }
                }
                break;
            }
        }
        // Reached only for a row or column outside 0 to 4, including negative indexes.
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Uses the same (row, column) layout as getElement; each matching case stores and returns at
     * once, so a bad index throws without changing any field.
     */
    public void setElement(int y, int x, float a) {
        switch (y) {
            case 0: {
                switch (x) {
                    case 0: {
                        this.m00 = a;
                        return;
                    }

                    case 1: {
                        this.m01 = a;
                        return;
                    }

                    case 2: {
                        this.m02 = a;
                        return;
                    }

                    case 3: {
                        this.m03 = a;
                        return;
                    }

                    case 4: {
                        this.m04 = a;
                        return;
                    }
                }
                break;
            }
            case 1: {
                switch (x) {
                    case 0: {
                        this.m10 = a;
                        return;
                    }

                    case 1: {
                        this.m11 = a;
                        return;
                    }

                    case 2: {
                        this.m12 = a;
                        return;
                    }

                    case 3: {
                        this.m13 = a;
                        return;
                    }

                    case 4: {
                        this.m14 = a;
                        return;
                    }
                }
                break;
            }
            case 2: {
                switch (x) {
                    case 0: {
                        this.m20 = a;
                        return;
                    }

                    case 1: {
                        this.m21 = a;
                        return;
                    }

                    case 2: {
                        this.m22 = a;
                        return;
                    }

                    case 3: {
                        this.m23 = a;
                        return;
                    }

                    case 4: {
                        this.m24 = a;
                        return;
                    }
                }
                break;
            }
            case 3: {
                switch (x) {
                    case 0: {
                        this.m30 = a;
                        return;
                    }

                    case 1: {
                        this.m31 = a;
                        return;
                    }

                    case 2: {
                        this.m32 = a;
                        return;
                    }

                    case 3: {
                        this.m33 = a;
                        return;
                    }

                    case 4: {
                        this.m34 = a;
                        return;
                    }
                }
                break;
            }
            case 4: {
                switch (x) {
                    case 0: {
                        this.m40 = a;
                        return;
                    }

                    case 1: {
                        this.m41 = a;
                        return;
                    }

                    case 2: {
                        this.m42 = a;
                        return;
                    }

                    case 3: {
                        this.m43 = a;
                        return;
                    }

                    case 4: {
                        this.m44 = a;
                        return;
                    }
                }
                break;
            }
        }
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Each accessor pair reads or writes one field with no index dispatch or checks; getM01()
     * returns the same value as getElement(0, 1).
     */
    public float getM00() {
        return this.m00;
    }

    public void setM00(float a) {
        this.m00 = a;
    }

    public float getM01() {
        return this.m01;
    }

    public void setM01(float a) {
        this.m01 = a;
    }

    public float getM02() {
        return this.m02;
    }

    public void setM02(float a) {
        this.m02 = a;
    }

    public float getM03() {
        return this.m03;
    }

    public void setM03(float a) {
        this.m03 = a;
    }

    public float getM04() {
        return this.m04;
    }

    public void setM04(float a) {
        this.m04 = a;
    }

    public float getM10() {
        return this.m10;
    }

    public void setM10(float a) {
        this.m10 = a;
    }

    public float getM11() {
        return this.m11;
    }

    public void setM11(float a) {
        this.m11 = a;
    }

    public float getM12() {
        return this.m12;
    }

    public void setM12(float a) {
        this.m12 = a;
    }

    public float getM13() {
        return this.m13;
    }

    public void setM13(float a) {
        this.m13 = a;
    }

    public float getM14() {
        return this.m14;
    }

    public void setM14(float a) {
        this.m14 = a;
    }

    public float getM20() {
        return this.m20;
    }

    public void setM20(float a) {
        this.m20 = a;
    }

    public float getM21() {
        return this.m21;
    }

    public void setM21(float a) {
        this.m21 = a;
    }

    public float getM22() {
        return this.m22;
    }

    public void setM22(float a) {
        this.m22 = a;
    }

    public float getM23() {
        return this.m23;
    }

    public void setM23(float a) {
        this.m23 = a;
    }

    public float getM24() {
        return this.m24;
    }

    public void setM24(float a) {
        this.m24 = a;
    }

    public float getM30() {
        return this.m30;
    }

    public void setM30(float a) {
        this.m30 = a;
    }

    public float getM31() {
        return this.m31;
    }

    public void setM31(float a) {
        this.m31 = a;
    }

    public float getM32() {
        return this.m32;
    }

    public void setM32(float a) {
        this.m32 = a;
    }

    public float getM33() {
        return this.m33;
    }

    public void setM33(float a) {
        this.m33 = a;
    }

    public float getM34() {
        return this.m34;
    }

    public void setM34(float a) {
        this.m34 = a;
    }

    /**
     * After the default constructor, row 4 holds 0, 0, 0, 0 and 1, so setM40 to setM43 change
     * cells that are zero in the identity.
     */
    public float getM40() {
        return this.m40;
    }

    public void setM40(float a) {
        this.m40 = a;
    }

    public float getM41() {
        return this.m41;
    }

    public void setM41(float a) {
        this.m41 = a;
    }

    public float getM42() {
        return this.m42;
    }

    public void setM42(float a) {
        this.m42 = a;
    }

    public float getM43() {
        return this.m43;
    }

    public void setM43(float a) {
        this.m43 = a;
    }

    public float getM44() {
        return this.m44;
    }

    /**
     * Any float is stored as given, including NaN and infinities; moving m44 away from 1 makes the
     * last diagonal cell differ from the identity.
     */
    public void setM44(float a) {
        this.m44 = a;
    }
}
