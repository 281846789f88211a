/*
 * Stateless helpers for float comparisons, rectangle centers, index sorting and RGB comparison.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.core.rendering.document.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class GeometryUtils
{
	/**
	 * If either argument is NaN the comparison is false and first is returned; max behaves the
	 * same way.
	 */
	public static float min(final float first, final float second) {
		return (first > second) ? second : first;
	}

	public static float max(final float first, final float second) {
		return (first < second) ? second : first;
	}

	/**
	 * Example: location (10, 20), width 4, height 6 gives (12, 23); an empty rectangle throws
	 * instead.
	 */
	public static FloatPoint center(final FloatRectangle bounds) {
		if(!bounds.isEmpty()) {
			return new FloatPoint(bounds.getLocation().getX() + bounds.getWidth() / 2.0f, bounds.getLocation().getY() + bounds.getHeight() / 2.0f);
		}
		throw new ArgumentNullException3("Please report exception. Empty rectangle.");
	}

	/**
	 * Returns a permutation: order[i] is the original index of the key placed at position i once
	 * BaseArray sorts keys and indices together.
	 */
	public static int[] sortOrder(final float[] keys) {
		final int[] order = new int[keys.length];
		for(int i = 0; i < keys.length; ++i) {
			order[i] = i;
		}
		BaseArray.sortRangeKeys(BaseArray.wrap(keys), BaseArray.wrap(order), 0, keys.length);
		return order;
	}

	/**
	 * Channels are masked to 0..255 integers, so a difference below 1 means equal; alpha is not
	 * compared. Example: red 255 against 254 gives false.
	 */
	public static boolean colorsNearlyEqual(final ArgbColor first, final ArgbColor second) {
		return MathHelper.abs((first.getRed() & 0xFF) - (second.getRed() & 0xFF)) < 1 && MathHelper.abs((first.getGreen() & 0xFF) - (second.getGreen() & 0xFF)) < 1 && MathHelper.abs((first.getBlue() & 0xFF) - (second.getBlue() & 0xFF)) < 1;
	}
}
