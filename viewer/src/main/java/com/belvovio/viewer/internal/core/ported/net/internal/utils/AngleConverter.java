package com.belvovio.viewer.internal.core.ported.net.internal.utils;

///  Provides utility functions for angle unit conversions.
public class AngleConverter {
	public static double degreesToRadians(double degrees) {
		// The factor is π/180.
		return 0.017453292519943295 * degrees;
	}

	public static double radiansToDegrees(double radians) {
		// The factor is 180/π.
		return 57.29577951308232 * radians;
	}
}
