/*
 * Builds a 256-entry byte lookup table in lut[0] from curve control points, with x values in
 * hArray and y values in vArray, all read as unsigned bytes. buildCurveLut fills the flat runs
 * before the first point and after the last, draws each segment between neighbouring points with
 * fillCurveSegment, and finally writes the exact control points. fillCurveSegment turns four
 * control points into cubic polynomials through a basis matrix and walks them in 512 steps using
 * forward differences.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;

public final class SplineCurves
{

	/**
	 * nPoints must be at least 1 and lut[0] must hold 256 entries. The control points are written
	 * last, so they overwrite any rounded curve values at their own x positions.
	 */
	public static void buildCurveLut(byte[][] lut, int nPoints, byte[] hArray, byte[] vArray, byte[] actionInfoArray)
	{
		int j;
		for (j = 0; j < (hArray[0] & 0xFF); j++)
		{
			lut[0][j] = vArray[0];
		}
		// Fills from the last point's x up to 255 with the last point's y.
		for (j = hArray[nPoints - 1] & 0xFF; j < 256; j++)
		{
			lut[0][j] = vArray[nPoints - 1];
		}

		for (j = 0; j < nPoints - 1; j++)
		{
			int p1, p2, p3; // control points for the curve
			// Neighbour indices are clamped at both ends. With nPoints = 3, segment 0 uses
			// (0,0,1,2) and segment 1 uses (0,1,2,2).
			p1 = j == 0 ? j : j - 1;
			p2 = j;
			p3 = j + 1;
			int p0 = j == nPoints - 2 ? nPoints - 1 : j + 2; // clamp
			// last point to
			// border of graph
			fillCurveSegment(lut, hArray, vArray, actionInfoArray, new int[] { p1 }, new int[] { p2 }, new int[] { p3 }, new int[] { p0 });
		}

		for (j = 0; j < nPoints; j++)
		{
			int h, v;
			h = hArray[j] & 0xFF;
			v = vArray[j] & 0xFF;
			lut[0][h] = (byte) v;
		}

	}

	public static void fillCurveSegment(byte[][] lut, byte[] hArray, byte[] vArray, byte[] actionInfoArray, int[] p1, int[] p2, int[] p3, int[] p0)
	{

		double[][] m = new double[4][4], r = new double[4][4], c = new double[4][4], cFwD = new double[4][4];
		double dt = 1 / 512D, d2 = dt * dt, d3 = dt * dt * dt;
		double curX, dx1, dx2, dx3, curY, dy1, dy2, dy3;
		int lastX, lastY, newX, newY;

		// A point whose action byte is 1 becomes its own outer neighbour. This changes the shape
		// of the curve at that end of the segment.
		if ((actionInfoArray[p2[0]] & 0xFF) == 1)
		{
			p1[0] = p2[0];
		}
		if ((actionInfoArray[p3[0]] & 0xFF) == 1)
		{
			p0[0] = p3[0];
		}

		// control points for this line segment
		for (byte i = 0; i < 4; i++)
		{
			// The unused columns 2 and 3 stay zero, so only columns 0 (x) and 1 (y) of the
			// products carry values.
			r[i][2] = r[i][3] = 0D;
		}

		r[0][0] = hArray[p1[0]] & 0xFF;
		r[1][0] = hArray[p2[0]] & 0xFF;

		r[2][0] = hArray[p3[0]] & 0xFF;

		r[3][0] = hArray[p0[0]] & 0xFF;

		r[0][1] = vArray[p1[0]] & 0xFF;
		r[1][1] = vArray[p2[0]] & 0xFF;
		r[2][1] = vArray[p3[0]] & 0xFF;
		r[3][1] = vArray[p0[0]] & 0xFF;

		// forward-difference matrix for a step of dt; each column of the
		// segment is a cubic polynomial in t (x in column 0, y in column 1)

		m[0][0] = 0D;
		m[0][1] = 0D;
		m[0][2] = 0D;
		m[0][3] = 1D;
		m[1][0] = d3;
		m[1][1] = d2;
		m[1][2] = dt;
		m[1][3] = 0D;
		m[2][0] = 6D * d3;
		m[2][1] = 2D * d2;
		m[2][2] = 0D;
		m[2][3] = 0D;

		m[3][0] = 6D * d3;
		m[3][1] = 0D;
		m[3][2] = 0D;
		m[3][3] = 0D;

		double[][][] coefficients = { c };
		// Multiplies the basis matrix from DropShadowEffect.SPLINE_BASIS by the control points to
		// get cubic coefficients per column. The product's row 3 is the constant term, because m's
		// row 0 selects it as the starting value.
		multiplyMatrix(DropShadowEffect.SPLINE_BASIS, r, coefficients);
		double[][] poly = coefficients[0];
		double[][][] forward = { cFwD };
		multiplyMatrix(m, poly, forward);
		double[][] temp = forward[0];

		curX = temp[0][0];
		dx1 = temp[1][0];
		dx2 = temp[2][0];
		dx3 = temp[3][0];
		curY = temp[0][1];
		dy1 = temp[1][1];
		dy2 = temp[2][1];
		dy3 = temp[3][1];

		lastX = TypeHelper.castToInt(BinaryStreamHelper.clamp(curX, 0D, 255D));
		lastY = TypeHelper.castToInt(BinaryStreamHelper.clamp(curY, 0D, 255D));
		// The starting point is clamped but not offset by 0.5, unlike the points in the stepping
		// loop below.
		lut[0][lastX] = (byte) lastY;

		// With dt = 1/512, 0x200 steps advance t from 0 to 1. Adding each difference into the one
		// above it evaluates the cubic exactly at every step, without powers.
		for (int ix = 0; ix < 0x200; ix++)
		{
			curX += dx1;
			dx1 += dx2;
			dx2 += dx3;
			curY += dy1;
			dy1 += dy2;
			dy2 += dy3;

			// round to nearest integer and clamp to the graph
			newX = TypeHelper.castToInt(BinaryStreamHelper.clamp(TypeHelper.castToInt(curX + 0.5), 0D, 255D));
			newY = TypeHelper.castToInt(BinaryStreamHelper.clamp(TypeHelper.castToInt(curY + 0.5), 0D, 255D));

			// A table entry is written only when the rounded point moves, so consecutive steps
			// that round to the same point write once.
			if (lastX != newX || lastY != newY)
			{
				lut[0][newX] = (byte) newY;
			}
			lastX = newX;
			lastY = newY;
		}

	}

	/**
	 * Computes the 4x4 product mat1 × mat2 into product[0], which is an out parameter wrapped in a
	 * one-element array.
	 */
	public static void multiplyMatrix(double[][] mat1, double[][] mat2, double[][][] product)
	{
		byte i, j;
		int n = 4;

		for (i = 0; i < n; i++)
		{
			for (j = 0; j < n; j++)
			{
				product[0][i][j] = (mat1[i][0] * mat2[0][j]) + (mat1[i][1] * mat2[1][j]) + (mat1[i][2] * mat2[2][j]) + (mat1[i][3] * mat2[3][j]);
			}
		}
	}

	private SplineCurves()
	{
	}
}
