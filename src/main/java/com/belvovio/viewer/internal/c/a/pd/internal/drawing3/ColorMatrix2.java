package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 Defines a 5x5 matrix that contains the coordinates for the RGBA space.
 */
public final class ColorMatrix2 {

    /**
     The number of elements in the matrix dimension.
     */
    public static final int MATRIX_DIMENSION_ELEMENTS_COUNT = 5;
    /**
     The number of the matrix dimensions.
     */
    public static final int MATRIX_DIMENSIONS_COUNT = MATRIX_DIMENSION_ELEMENTS_COUNT;
    /**
     The total number of elements in the matrix.
     */
    public static final int MATRIX_TOTAL_ELEMENTS_COUNT = MATRIX_DIMENSIONS_COUNT * MATRIX_DIMENSION_ELEMENTS_COUNT;

    /**
     * The matrix is kept as 25 separate fields in row-major order: matrixRC holds row R, column C.
     * The default constructor sets only the diagonal, giving the identity matrix.
     */
    private float matrix00;
    private float matrix01;
    private float matrix02;
    private float matrix03;
    private float matrix04;
    private float matrix10;
    private float matrix11;
    private float matrix12;
    private float matrix13;
    private float matrix14;
    private float matrix20;
    private float matrix21;
    private float matrix22;
    private float matrix23;
    private float matrix24;
    private float matrix30;
    private float matrix31;
    private float matrix32;
    private float matrix33;
    private float matrix34;
    private float matrix40;
    private float matrix41;
    private float matrix42;
    private float matrix43;
    private float matrix44;

    /**
     Initializes a new instance of the {@link ColorMatrix2} class with default values.
     */
    public ColorMatrix2() {
        // The diagonal is set to 1 and every other field keeps the Java default of 0, so a new
        // matrix maps each color to itself.
        this.matrix00 = 1.0f;
        this.matrix11 = 1.0f;
        this.matrix22 = 1.0f;
        this.matrix33 = 1.0f;
        this.matrix44 = 1.0f;
    }

    /**
     Initializes a new instance of the {@link ColorMatrix2} class with the specified matrix values.
     @param newColorMatrix The matrix of values to use to initialize the {@link ColorMatrix2}.
     */
    public ColorMatrix2(float[][] newColorMatrix) {
        // All shape checks run before any field is assigned. Because of that, setElements can
        // index [0..4][0..4] without bounds errors, and a rejected array leaves no partly set
        // matrix.
        if(newColorMatrix == null) {
            throw new ArgumentNullException("newColorMatrix");
        }

        // The outer length must be exactly 5. Longer arrays are refused rather than truncated.
        if(newColorMatrix.length != MATRIX_DIMENSIONS_COUNT) {
            throw new ArgumentOutOfRangeException
                ("newColorMatrix",
                    StringUtils.format("The number of dimensions should be equal to {0}.",
                        new Object[]{MATRIX_DIMENSIONS_COUNT}));
        }

        // Each row of a jagged array is checked on its own. A null row or one that is not exactly
        // 5 long is refused, even when the other rows are valid.
        for(int i = 0; i < MATRIX_DIMENSIONS_COUNT; i++) {
            if(newColorMatrix[i] == null) {
                throw new ArgumentNullException("newColorMatrix", "The elements of each dimension cannot be null.");
            }
            if(newColorMatrix[i].length != MATRIX_DIMENSION_ELEMENTS_COUNT) {
                throw new ArgumentOutOfRangeException
                    ("newColorMatrix",
                        StringUtils.format
                            ("The number of elements in each dimension should be equal to {0}.",
                                new Object[]{MATRIX_DIMENSION_ELEMENTS_COUNT}));
            }
        }

        // The values are copied as primitives, so later changes to the caller's array do not reach
        // this matrix.
        setElements(newColorMatrix);
    }

    /**
     Represents the value in the first row and first column of this {@link ColorMatrix2}.
     */
    public float getMatrix00() {
        return this.matrix00;
    }

    public void setMatrix00(float value) {
        this.matrix00 = value;
    }

    /**
     Represents the value in the first row and second column of this {@link ColorMatrix2}.
     */
    public float getMatrix01() {
        return this.matrix01;
    }

    public void setMatrix01(float value) {
        this.matrix01 = value;
    }

    /**
     Represents the value in the first row and third column of this {@link ColorMatrix2}.
     */
    public float getMatrix02() {
        return this.matrix02;
    }

    public void setMatrix02(float value) {
        this.matrix02 = value;
    }

    /**
     Represents the value in the first row and forth column of this {@link ColorMatrix2}.
     */
    public float getMatrix03() {
        return this.matrix03;
    }

    public void setMatrix03(float value) {
        this.matrix03 = value;
    }

    /**
     Represents the value in the first row and fifth column of this {@link ColorMatrix2}.
     */
    public float getMatrix04() {
        return this.matrix04;
    }

    public void setMatrix04(float value) {
        this.matrix04 = value;
    }

    /**
     Represents the value in the second row and first column of this {@link ColorMatrix2}.
     */
    public float getMatrix10() {
        return this.matrix10;
    }

    public void setMatrix10(float value) {
        this.matrix10 = value;
    }

    /**
     Represents the value in the second row and second column of this {@link ColorMatrix2}.
     */
    public float getMatrix11() {
        return this.matrix11;
    }

    public void setMatrix11(float value) {
        this.matrix11 = value;
    }

    /**
     Represents the value in the second row and third column of this {@link ColorMatrix2}.
     */
    public float getMatrix12() {
        return this.matrix12;
    }

    public void setMatrix12(float value) {
        this.matrix12 = value;
    }

    /**
     Represents the value in the second row and forth column of this {@link ColorMatrix2}.
     */
    public float getMatrix13() {
        return this.matrix13;
    }

    public void setMatrix13(float value) {
        this.matrix13 = value;
    }

    /**
     Represents the value in the second row and fifth column of this {@link ColorMatrix2}.
     */
    public float getMatrix14() {
        return this.matrix14;
    }

    public void setMatrix14(float value) {
        this.matrix14 = value;
    }

    /**
     Represents the value in the third row and first column of this {@link ColorMatrix2}.
     */
    public float getMatrix20() {
        return this.matrix20;
    }

    public void setMatrix20(float value) {
        this.matrix20 = value;
    }

    /**
     Represents the value in the third row and second column of this {@link ColorMatrix2}.
     */
    public float getMatrix21() {
        return this.matrix21;
    }

    public void setMatrix21(float value) {
        this.matrix21 = value;
    }

    /**
     Represents the value in the third row and third column of this {@link ColorMatrix2}.
     */
    public float getMatrix22() {
        return this.matrix22;
    }

    public void setMatrix22(float value) {
        this.matrix22 = value;
    }

    /**
     Represents the value in the third row and forth column of this {@link ColorMatrix2}.
     */
    public float getMatrix23() {
        return this.matrix23;
    }

    public void setMatrix23(float value) {
        this.matrix23 = value;
    }

    /**
     Represents the value in the third row and fifth column of this {@link ColorMatrix2}.
     */
    public float getMatrix24() {
        return this.matrix24;
    }

    public void setMatrix24(float value) {
        this.matrix24 = value;
    }

    /**
     Represents the value in the fourth row and first column of this {@link ColorMatrix2}.
     */
    public float getMatrix30() {
        return this.matrix30;
    }

    public void setMatrix30(float value) {
        this.matrix30 = value;
    }

    /**
     Represents the value in the fourth row and second column of this {@link ColorMatrix2}.
     */
    public float getMatrix31() {
        return this.matrix31;
    }

    public void setMatrix31(float value) {
        this.matrix31 = value;
    }

    /**
     Represents the value in the fourth row and third column of this {@link ColorMatrix2}.
     */
    public float getMatrix32() {
        return this.matrix32;
    }

    public void setMatrix32(float value) {
        this.matrix32 = value;
    }

    /**
     Represents the value in the fourth row and forth column of this {@link ColorMatrix2}.
     */
    public float getMatrix33() {
        return this.matrix33;
    }

    public void setMatrix33(float value) {
        this.matrix33 = value;
    }

    /**
     Represents the value in the fourth row and fifth column of this {@link ColorMatrix2}.
     */
    public float getMatrix34() {
        return this.matrix34;
    }

    public void setMatrix34(float value) {
        this.matrix34 = value;
    }

    /**
     Represents the value in the fifth row and first column of this {@link ColorMatrix2}.
     */
    public float getMatrix40() {
        return this.matrix40;
    }

    public void setMatrix40(float value) {
        this.matrix40 = value;
    }

    /**
     Represents the value in the fifth row and second column of this {@link ColorMatrix2}.
     */
    public float getMatrix41() {
        return this.matrix41;
    }

    public void setMatrix41(float value) {
        this.matrix41 = value;
    }

    /**
     Represents the value in the fifth row and third column of this {@link ColorMatrix2}.
     */
    public float getMatrix42() {
        return this.matrix42;
    }

    public void setMatrix42(float value) {
        this.matrix42 = value;
    }

    /**
     Represents the value in the fifth row and forth column of this {@link ColorMatrix2}.
     */
    public float getMatrix43() {
        return this.matrix43;
    }

    public void setMatrix43(float value) {
        this.matrix43 = value;
    }

    /**
     Represents the value in the fifth row and fifth column of this {@link ColorMatrix2}.
     */
    public float getMatrix44() {
        return this.matrix44;
    }

    public void setMatrix44(float value) {
        this.matrix44 = value;
    }

    /**
     Gets the element of this {@link ColorMatrix2} with specified row and column indices.
     @param row The zero-based row index.
     @param column The zero-based column index.
     @return A single-precision floating point number that represents the value at the specified row and column indices
     of this {@link ColorMatrix2}.
     */
    public float get_Item(int row, int column) {
        // Both indices must be in 0..4, or ArgumentOutOfRangeException is thrown.
        validateIndices(row, column);
        // This builds a full 5x5 copy to read one cell. Code that reads many cells should call
        // getMatrix once and index that copy.
        return getMatrix()[row][column];
    }

    /**
     Sets the element of this {@link ColorMatrix2} with specified row and column indices.
     @param row The zero-based row index.
     @param column The zero-based column index.
     @param value A single-precision floating point number that represents the value at the specified row and column
     indices for this {@link ColorMatrix2}.
     */
    public void set_Item(int row, int column, float value) {
        validateIndices(row, column);
        // getMatrix returns a fresh copy. Writing into it alone changes nothing, so the copy must
        // be written back.
        float[][] colorMatrix = getMatrix();
        colorMatrix[row][column] = value;
        // Without this write-back the assignment above would be lost. It stores all 25 fields
        // again, and only the one cell differs.
        setElements(colorMatrix);
    }

    /**
     Gets the 5x5 array of elements in this {@link ColorMatrix2} object.
     @return A 5x5 array of elements for this {@link ColorMatrix2}.
     */
    public float[][] getMatrix() {
        // A new array is allocated on every call. Callers may change it freely without affecting
        // this matrix.
        float[][] value = new float[MATRIX_DIMENSIONS_COUNT][];
        for(int i = 0; i < MATRIX_DIMENSIONS_COUNT; i++) {
            value[i] = new float[MATRIX_DIMENSION_ELEMENTS_COUNT];
        }

        value[0][0] = this.matrix00;
        value[0][1] = this.matrix01;
        value[0][2] = this.matrix02;
        value[0][3] = this.matrix03;
        value[0][4] = this.matrix04;
        value[1][0] = this.matrix10;
        value[1][1] = this.matrix11;
        value[1][2] = this.matrix12;
        value[1][3] = this.matrix13;
        value[1][4] = this.matrix14;
        value[2][0] = this.matrix20;
        value[2][1] = this.matrix21;
        value[2][2] = this.matrix22;
        value[2][3] = this.matrix23;
        value[2][4] = this.matrix24;
        value[3][0] = this.matrix30;
        value[3][1] = this.matrix31;
        value[3][2] = this.matrix32;
        value[3][3] = this.matrix33;
        value[3][4] = this.matrix34;
        value[4][0] = this.matrix40;
        value[4][1] = this.matrix41;
        value[4][2] = this.matrix42;
        value[4][3] = this.matrix43;
        value[4][4] = this.matrix44;

        return value;
    }

    /**
     * Both indices are checked against 5; the row and column counts are equal because the matrix
     * is square. Index 0 is accepted for both.
     */
    private static void validateIndices(int row, int column) {
        if(row < 0 || row >= MATRIX_DIMENSIONS_COUNT) {
            throw new ArgumentOutOfRangeException
                ("row", StringUtils.format
                    ("The row number should be positive and less than {0}.",
                        new Object[]{MATRIX_DIMENSIONS_COUNT}));
        }
        if(column < 0 || column >= MATRIX_DIMENSIONS_COUNT) {
            throw new ArgumentOutOfRangeException
                ("column", StringUtils.format
                    ("The column number should be positive and less than {0}.",
                        new Object[]{MATRIX_DIMENSIONS_COUNT}));
        }
    }

    /**
     * The caller must pass an array with at least 5 rows of at least 5 elements. Otherwise Java
     * throws ArrayIndexOutOfBoundsException partway through and leaves the fields partly updated.
     */
    private void setElements(float[][] colorMatrix) {
        this.matrix00 = colorMatrix[0][0];
        this.matrix01 = colorMatrix[0][1];
        this.matrix02 = colorMatrix[0][2];
        this.matrix03 = colorMatrix[0][3];
        this.matrix04 = colorMatrix[0][4];
        this.matrix10 = colorMatrix[1][0];
        this.matrix11 = colorMatrix[1][1];
        this.matrix12 = colorMatrix[1][2];
        this.matrix13 = colorMatrix[1][3];
        this.matrix14 = colorMatrix[1][4];
        this.matrix20 = colorMatrix[2][0];
        this.matrix21 = colorMatrix[2][1];
        this.matrix22 = colorMatrix[2][2];
        this.matrix23 = colorMatrix[2][3];
        this.matrix24 = colorMatrix[2][4];
        this.matrix30 = colorMatrix[3][0];
        this.matrix31 = colorMatrix[3][1];
        this.matrix32 = colorMatrix[3][2];
        this.matrix33 = colorMatrix[3][3];
        this.matrix34 = colorMatrix[3][4];
        this.matrix40 = colorMatrix[4][0];
        this.matrix41 = colorMatrix[4][1];
        this.matrix42 = colorMatrix[4][2];
        this.matrix43 = colorMatrix[4][3];
        this.matrix44 = colorMatrix[4][4];
    }
}
