/*
 * Gives the minimum and maximum 3D corners for each indexed group, plus an overall width and
 * height in whole units.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.rendering;

import com.belvovio.viewer.internal.shared.imaging.cad.fileformats.iges.commondefinitions.Point3D;

public interface BoundsProvider {
	Point3D getMinPoint(int i);

	Point3D getMaxPoint(int i);

	int getHeight();

	int getWidth();
}
