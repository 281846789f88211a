package com.belvovio.viewer.internal.c.a.cd.g.image;

/**
 * Represents a 5 x 5 matrix that contains the weights for red, green, blue, alpha and a translation
 */
public final class ColorMatrix2
{
	/// <summary>
	/// Value at row 0, column 0.
	/// </summary>
	private float m00;
	/// <summary>
	/// Value at row 0, column 1.
	/// </summary>
	private float m01;
	/// <summary>
	/// Value at row 0, column 2.
	/// </summary>
	private float m02;
	/// <summary>
	/// Value at row 0, column 3.
	/// </summary>
	private float m03;
	/// <summary>
	/// Value at row 0, column 4.
	/// </summary>
	private float m04;
	/// <summary>
	/// Value at row 1, column 0.
	/// </summary>
	private float m10;
	/// <summary>
	/// Value at row 1, column 1.
	/// </summary>
	private float m11;
	/// <summary>
	/// Value at row 1, column 2.
	/// </summary>
	private float m12;
	/// <summary>
	/// Value at row 1, column 3.
	/// </summary>
	private float m13;
	/// <summary>
	/// Value at row 1, column 4.
	/// </summary>
	private float m14;
	/// <summary>
	/// Value at row 2, column 0.
	/// </summary>
	private float m20;
	/// <summary>
	/// Value at row 2, column 1.
	/// </summary>
	private float m21;
	/// <summary>
	/// Value at row 2, column 2.
	/// </summary>
	private float m22;
	/// <summary>
	/// Value at row 2, column 3.
	/// </summary>
	private float m23;
	/// <summary>
	/// Value at row 2, column 4.
	/// </summary>
	private float m24;
	/// <summary>
	/// Value at row 3, column 0.
	/// </summary>
	private float m30;
	/// <summary>
	/// Value at row 3, column 1.
	/// </summary>
	private float m31;
	/// <summary>
	/// Value at row 3, column 2.
	/// </summary>
	private float m32;
	/// <summary>
	/// Value at row 3, column 3.
	/// </summary>
	private float m33;
	/// <summary>
	/// Value at row 3, column 4.
	/// </summary>
	private float m34;
	/// <summary>
	/// Value at row 4, column 0.
	/// </summary>
	private float m40;
	/// <summary>
	/// Value at row 4, column 1.
	/// </summary>
	private float m41;
	/// <summary>
	/// Value at row 4, column 2.
	/// </summary>
	private float m42;
	/// <summary>
	/// Value at row 4, column 3.
	/// </summary>
	private float m43;
	/// <summary>
	/// Value at row 4, column 4.
	/// </summary>
	private float m44;


    /**
     * Identity matrix: the diagonal is 1 and every other element keeps its default of 0.
     */
    public ColorMatrix2() {
        m44 = m33 = m22 = m11 = m00 = 1;
    }

    /**
     * Needs at least 5 rows of at least 5 values each. A smaller array throws
     * ArrayIndexOutOfBoundsException, and extra values are ignored. Values are copied, so later
     * changes to the array have no effect.
     */
    public ColorMatrix2(float[][] matrix) {
        m00 = matrix[0][0]; m01 = matrix[0][1]; m02 = matrix[0][2]; m03 = matrix[0][3]; m04 = matrix[0][4];
        m10 = matrix[1][0]; m11 = matrix[1][1]; m12 = matrix[1][2]; m13 = matrix[1][3]; m14 = matrix[1][4];
        m20 = matrix[2][0]; m21 = matrix[2][1]; m22 = matrix[2][2]; m23 = matrix[2][3]; m24 = matrix[2][4];
        m30 = matrix[3][0]; m31 = matrix[3][1]; m32 = matrix[3][2]; m33 = matrix[3][3]; m34 = matrix[3][4];
        m40 = matrix[4][0]; m41 = matrix[4][1]; m42 = matrix[4][2]; m43 = matrix[4][3]; m44 = matrix[4][4];
    }


	/**
	 * Row and column must each be in 0..4. Otherwise IndexOutOfBoundsException is thrown and
	 * nothing changes.
	 */
	public void setElement(int row, int column, float value) {
		switch (row) {
		case 0:
			switch (column) {
			case 0:
				m00 = value;
				return;
			case 1:
				m01 = value;
				return;
			case 2:
				m02 = value;
				return;
			case 3:
				m03 = value;
				return;
			case 4:
				m04 = value;
				return;
			}
		// The inner switches end without break, so an unmatched column falls into the next row's
		// case. The same column fails there too, so control reaches the throw without assigning
		// anything.
		case 1:
			switch (column) {
			case 0:
				m10 = value;
				return;
			case 1:
				m11 = value;
				return;
			case 2:
				m12 = value;
				return;
			case 3:
				m13 = value;
				return;
			case 4:
				m14 = value;
				return;
			}
		case 2:
			switch (column) {
			case 0:
				m20 = value;
				return;
			case 1:
				m21 = value;
				return;
			case 2:
				m22 = value;
				return;
			case 3:
				m23 = value;
				return;
			case 4:
				m24 = value;
				return;
			}
		case 3:
			switch (column) {
			case 0:
				m30 = value;
				return;
			case 1:
				m31 = value;
				return;
			case 2:
				m32 = value;
				return;
			case 3:
				m33 = value;
				return;
			case 4:
				m34 = value;
				return;
			}
		case 4:
			switch (column) {
			case 0:
				m40 = value;
				return;
			case 1:
				m41 = value;
				return;
			case 2:
				m42 = value;
				return;
			case 3:
				m43 = value;
				return;
			case 4:
				m44 = value;
				return;
			}
		}
		throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
	}

    /**
     * Getters cover columns 0 to 3 only; column 4 values can be set but not read here.
     */
    public float getM00() { return m00; }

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
