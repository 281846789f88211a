/*
 * Computes axis-aligned bounds for an IgesImage's drawables in one pass of the constructor. For
 * each inner array of drawables it takes the minimum and maximum X, Y and Z over all their points,
 * then folds these per-group values into overall extents. getMinPoint and getMaxPoint return one
 * group's corners, and getWidth and getHeight round the overall X and Y spans up to whole numbers.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.rendering;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DrawableBounds implements BoundsProvider {
	private double minX;

	public double getMinX() {
		return minX;
	}

	private double maxX;

	public double getMaxX() {
		return maxX;
	}

	private double minY;

	public double getMinY() {
		return minY;
	}

	private double maxY;

	public double getMaxY() {
		return maxY;
	}

	/**
	 * minZ is given its starting value here, while the other five overall extremes are set at the
	 * top of the constructor.
	 */
	private double minZ = Double.MAX_VALUE;
	private double maxZ;
	private double[] minXs;
	private double[] minYs;
	private double[] minZs;
	private double[] maxXs;
	private double[] maxYs;
	private double[] maxZs;

	// Image Size is Minimal full surround rectangle etc
	@Override
	public int getHeight() {
		// Example: minY 1.2 and maxY 4.5 give a span of 3.3, which rounds up to a height of 4.
		return TypeHelper.toInt(MathOps.ceiling(getMaxY() - getMinY()));
	}

	@Override
	public int getWidth() {
		return TypeHelper.toInt(MathOps.ceiling(getMaxX() - getMinX()));
	}

	@Override
	public Point3D getMaxPoint(int i) {
		// i indexes the same groups as getDrawables, so an index outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return new Point3D(maxXs[i], maxYs[i], maxZs[i]);
	}

	@Override
	public Point3D getMinPoint(int i) {
		return new Point3D(minXs[i], minYs[i], minZs[i]);
	}

	public DrawableBounds(IgesImage img) {
		// Minimums start at the largest double and maximums at its negative, so the first real
		// coordinate replaces both. A group with no points keeps these values and leaves the
		// overall extents unchanged.
		minY = minX = Double.MAX_VALUE;
		maxZ = maxY = maxX = -Double.MAX_VALUE;
		IDrawable[][] drawables = img.getDrawables();

		minXs = new double[drawables.length];
		minYs = new double[drawables.length];
		minZs = new double[drawables.length];
		maxXs = new double[drawables.length];
		maxYs = new double[drawables.length];
		maxZs = new double[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			minXs[i] = Double.MAX_VALUE;
			minYs[i] = Double.MAX_VALUE;
			minZs[i] = Double.MAX_VALUE;
			maxXs[i] = -Double.MAX_VALUE;
			maxYs[i] = -Double.MAX_VALUE;
			maxZs[i] = -Double.MAX_VALUE;
		}

		for (int i = 0; i < drawables.length; i++) {
			IDrawable[] pallete = drawables[i];
			for (IDrawable drbl : pallete) {
				for (Point3D pt : drbl.getAllPoints()) {
					if (maxXs[i] < pt.X) {
						maxXs[i] = pt.X;
					}
					if (maxYs[i] < pt.Y) {
						maxYs[i] = pt.Y;
					}
					if (maxZs[i] < pt.Z) {
						maxZs[i] = pt.Z;
					}
					if (minXs[i] > pt.X) {
						minXs[i] = pt.X;
					}
					if (minYs[i] > pt.Y) {
						minYs[i] = pt.Y;
					}
					if (minZs[i] > pt.Z) {
						minZs[i] = pt.Z;
					}
				}
			}

			// The overall extents are updated only after a group's inner loops finish, so they
			// take in every group's final box.
			if (maxX < maxXs[i]) {
				maxX = maxXs[i];
			}
			if (maxY < maxYs[i]) {
				maxY = maxYs[i];
			}
			if (maxZ < maxZs[i]) {
				maxZ = maxZs[i];
			}
			if (minX > minXs[i]) {
				minX = minXs[i];
			}
			if (minY > minYs[i]) {
				minY = minYs[i];
			}
			if (minZ > minZs[i]) {
				minZ = minZs[i];
			}
		}
	}
}
