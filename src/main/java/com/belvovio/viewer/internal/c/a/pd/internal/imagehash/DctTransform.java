/*
 * Computes a two-dimensional discrete cosine transform as the matrix product C·A·Cᵀ. C is the
 * basis that dctBasis builds for the configured order, and A is the coefficient matrix. The input
 * comes from a bitmap (converted to the mean of red, green and blue), from an integer grid, or
 * from already transformed coefficients when only the inverse is needed. transform fills
 * transformed from coeffs, inverseTransform maps transformed back into restored, and toIntGrid
 * reads transformed. So toIntGrid needs either transform on one of the first two constructors, or
 * the third constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagehash;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

class DctTransform
{
private BitmapImage2 image = null;
private int[][] grid;
private double[][] coeffs;
private double[][] transformed;
private double[][] restored;
private double[][] basis;
/**
 * rows is the length of the first array index and cols of the second; for a bitmap these are width
 * and height, because pixels are stored as [x][y].
 */
private final int rows;
private final int cols;
/**
 * Size of the square basis; only the top-left order×order block of coeffs enters the product.
 */
private int order;
	public DctTransform(BitmapImage2 image, int order)
	{
		this.image = image;
		rows = image.getWidth();
		cols = image.getHeight();
		this.order = order;
		loadGrid();
	}

	public DctTransform(int[][] grid, int order)
	{
		this.grid = grid;
		rows = ArrayUtil.wrap(grid, 2).getLength(0);
		cols = ArrayUtil.wrap(grid, 2).getLength(1);
		coeffs = new double[rows][cols];
		for (int i = 0; i <= rows - 1; i++)
		{
			for (int j = 0; j <= cols - 1; j++)
			{
				coeffs[i][j] = grid[i][j];
			}
		}

		this.order = order;
	}

	public DctTransform(double[][] transformed)
	{
		this.transformed = transformed;
		rows = ArrayUtil.wrap(transformed, 2).getLength(0);
		cols = ArrayUtil.wrap(transformed, 2).getLength(1);
		// Sizes the inverse basis to the coefficient matrix's first dimension.
		order = rows;
	}

	private void loadGrid()
	{
		grid = new int[rows][cols];
		coeffs = new double[rows][cols];
		BitmapImage2 bitmap = image;
		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				Color2 color = bitmap.getPixel(x, y).copy();
				grid[x][y] = TypeHelper.castToInt((TypeHelper.castToInt(color.getRed(), 6) + TypeHelper.castToInt(color.getGreen(), 6) + TypeHelper.castToInt(color.getBlue(), 6)) / 3.0, 14);
				coeffs[x][y] = grid[x][y];
			}
		}
	}

	public void transform()
	{
		double[][] scratch = new double[rows][cols];
		transformed = new double[rows][cols];
		basis = new double[rows][cols];

		basis = dctBasis(order);
		transformed = multiply(multiply(basis, coeffs), transpose(basis));
	}

	public void inverseTransform()
	{
		double[][] scratch = new double[rows][cols];
		restored = new double[rows][cols];
		basis = new double[rows][cols];

		// Putting Cᵀ on the left and C on the right reverses C·A·Cᵀ for an orthonormal basis.
		basis = transpose(dctBasis(order));
		restored = multiply(multiply(basis, transformed), transpose(basis));
	}

	// Builds the DCT basis matrix of the given size.
	private static double[][] dctBasis(int size)
	{
		int n = size;
		double[][] basis = new double[n][n];

		// Row 0 is the constant sqrt(1/n); the other rows are sqrt(2/n)·cos((2x+1)uπ/2n). For n =
		// 2, row 0 is 0.7071 in both cells, and row 1 is cos(π/4) ≈ 0.7071 then cos(3π/4) ≈
		// −0.7071.
		for (int x = 0; x <= n - 1; x++)
		{
			basis[0][x] = MathHelper.sqrt(1.0 / TypeHelper.castToDouble(n, 9));
		}

		double scale = MathHelper.sqrt(2.0 / TypeHelper.castToDouble(n, 9));
		double period = TypeHelper.castToDouble(2, 9) * n;

		for (int x = 0; x <= n - 1; x++)
		{
			for (int u = 1; u <= n - 1; u++)
			{
				basis[u][x] = scale * MathHelper.cos((2 * x + 1) * u * 3.14159 / period);
			}
		}

		return basis;
	}

	private static double[][] multiply(double[][] a, double[][] b)
	{
		int n;
		// Every dimension is taken from a's row count. With an 8×8 basis and a 32×32 grid the
		// result is 8×8, and only the grid's first 8 rows and columns contribute.
		int k = n = ArrayUtil.wrap(a, 2).getLength(0);
		double[][] result = new double[k][n];
		for (int i = 0; i <= k - 1; i++)
		{
			for (int j = 0; j <= n - 1; j++)
			{
				double sum = 0.0;
				for (int m = 0; m <= k - 1; m++)
				{
					sum += a[i][m] * b[m][j];
				}

				result[i][j] = sum;
			}
		}

		return result;
	}

	private static double[][] transpose(double[][] a)
	{
		int rowCount = ArrayUtil.wrap(a, 2).getLength(0);
		int colCount = ArrayUtil.wrap(a, 2).getLength(1);
		// The result keeps the input's dimensions, which matches the transpose for the square
		// matrices this class passes in.
		double[][] result = new double[rowCount][colCount];

		for (int i = 0; i <= colCount - 1; i++)
		{
			for (int j = 0; j <= rowCount - 1; j++)
			{
				result[j][i] = a[i][j];
			}
		}

		return result;
	}

	public int[][] toIntGrid()
	{
		int rowCount = ArrayUtil.wrap(transformed, 2).getLength(0);
		int colCount = ArrayUtil.wrap(transformed, 2).getLength(1);
		// The result is sized by rows and cols, so when order is smaller than the input, cells
		// outside the transformed block stay 0.
		int[][] result = new int[rows][cols];

		for (int i = 0; i <= rowCount - 1; i++)
		{
			for (int j = 0; j <= colCount - 1; j++)
			{
				result[i][j] = (TypeHelper.castToInt(transformed[i][j], 14));
			}
		}

		return result;
	}
}
