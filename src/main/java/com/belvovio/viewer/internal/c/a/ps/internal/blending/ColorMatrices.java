/*
 * Holds fixed 3x3 RGB/XYZ conversion matrices and white-point triples for two reference whites,
 * and hands them out by an integer selector. Each getter maps 0 to the D50 set and 1 to the D65
 * set and throws ArgumentOutOfRangeException for any other value, so a caller should pass the same
 * selector to every getter it uses.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;

public class ColorMatrices
{
    /**
     * Shared message text for the range exception thrown by each getter below.
     */
    private static String unsupportedWhiteMessage;

    static {
    	unsupportedWhiteMessage = "Unsupported Reference White";
    }

	private static double[][] xyzToRgbD65;
	private static double[][] xyzToRgbD50;
	private static double[][] rgbToXyzD65;
	private static double[][] rgbToXyzD50;
	private static double[] whitePointD65;
	private static double[] whitePointD50;

	/**
	 * Each inner array is one row of three coefficients; the tables are built once, when the class
	 * loads.
	 */
	static
	{
		xyzToRgbD65 = new double[][] {
			new double[] { 3.2404542, -1.5371385, -0.4985314 },
			new double[] { -0.9692660,  1.8760108,  0.0415560 },
			new double[] { 0.0556434, -0.2040259,  1.0572252 }
		};

		xyzToRgbD50 = new double[][] {
			new double[] {  3.1338561, -1.6168667, -0.4906146 },
			new double[] { -0.9787684,  1.9161415,  0.0334540 },
			new double[] {  0.0719453, -0.2289914,  1.4052427 }
		};

		rgbToXyzD65 = new double[][] {
			new double[] { 0.4124564, 0.3575761, 0.1804375 },
			new double[] { 0.2126729, 0.7151522, 0.0721750 },
			new double[] { 0.0193339, 0.1191920, 0.9503041 }
		};

		rgbToXyzD50 = new double[][] {
			new double[] { 0.4360747, 0.3850649, 0.1430804 },
			new double[] { 0.2225045, 0.7168786, 0.0606169 },
			new double[] { 0.0139322, 0.0971045, 0.7141733 }
		};

		whitePointD65 = new double[] { 95.047, 100.0, 108.883 };
		whitePointD50 = new double[] { 96.420, 100.0,  82.510 };
	}

	public static double[][] getRgbToXyz(int referenceWhite)
	{
		// The shared static array itself is returned, not a copy, so callers must not write into
		// it or every later lookup sees the change.
		double[][] result = null;

		switch (referenceWhite)
		{
			case 0:
				result = rgbToXyzD50;
				break;

			case 1:
				result = rgbToXyzD65;
				break;

			default:
				// Example: referenceWhite 2 ends here with an exception that carries the parameter
				// name and its value, so no null result is ever returned.
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, unsupportedWhiteMessage);
		}

		return result;
	}

	public static double[][] getXyzToRgb(int referenceWhite)
	{
		double[][] result = null;

		switch (referenceWhite)
		{
			case 0:
				result = xyzToRgbD50;
				break;

			case 1:
				result = xyzToRgbD65;
				break;

			default:
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, unsupportedWhiteMessage);
		}

		return result;
	}

	public static double[] getWhitePoint(int referenceWhite)
	{
		double[] result = null;

		switch (referenceWhite)
		{
			case 0:
				result = whitePointD50;
				break;

			case 1:
				result = whitePointD65;
				break;

			default:
				throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, unsupportedWhiteMessage);
		}

		return result;
	}

}
