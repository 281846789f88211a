package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Defines a 5x5 matrix that contains the coordinate values for the RGBA space.
 */
public final class ColorMatrix2 {
    /**
     * Sets the value at a specified row and column in this ColorMatrix.
     */
    public void set_Item(int row, int column, float value) {
        checkIndex(row, column);
        // Elements are stored row-major: (row, column) sits at row * 5 + column, e.g. (2, 3) is at
        // index 13.
        elements[row * 5 + column] = value;
    }

    /**
     * Gets the matrix.
     *
     * @return float[5][5] contain matrix values.
     */
    public float[][] getMatrix() {
        float[][] result = new float[5][5];
        // Each call builds a fresh 5x5 copy, so editing the result leaves this matrix unchanged.
        for (int x = 0; x < 5; x++)
            System.arraycopy(elements, x * 5, result[x], 0, 5);

        return result;
    }

    /**
     * Initializes a new instance of the ColorMatrix class as an identity matrix.
     */
    public ColorMatrix2() {
        // Field initializers run before the constructor body, so elements is already a zeroed
        // array of 25 here. Setting the diagonal yields the identity.
        this.set_Item(0, 0, 1f);
        this.set_Item(1, 1, 1f);
        this.set_Item(2, 2, 1f);
        this.set_Item(3, 3, 1f);
        this.set_Item(4, 4, 1f);
    }

    private final float[] elements = new float[25];

    private static void checkIndex(int row, int column) {
        // Valid indices are 0 through 4 for both row and column.
        if (row < 0 || row >= 5) {
            throw new ArgumentOutOfRangeException("row", StringHelper.format("The row number should be positive and less than {0}.", new Object[]{Integer.valueOf(5)}));
        }
        if (column < 0 || column >= 5) {
            throw new ArgumentOutOfRangeException("column", StringHelper.format("The column number should be positive and less than {0}.", new Object[]{Integer.valueOf(5)}));
        }
    }
}
