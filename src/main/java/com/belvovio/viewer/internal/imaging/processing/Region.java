/*
 * Pairs a rectangle with a list of points; width and height are read through the stored rectangle.
 */
package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.al;
import com.belvovio.viewer.internal.drawing7.ar;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.i;

/**
 * Holds a bounding rectangle and a list of points.
 */
public class Region {

	private ar bounds = new ar();
	private i<al> points;

	public Region() {
		setBounds(ar.hRs());
		points = new i<>();
	}

	public final ar getBounds() {
		return bounds.hRu();
	}

	public final void setBounds(ar value) {
		bounds = value.hRu();
	}


	/**
	 * Returns the held list itself, so changes made through it show up in getPointCount.
	 */
	public final i<al> getPoints() {
		return points;
	}

	/**
	 * Stores the given list as is.
	 */
	public final void setPoints(i<al> value) {
		points = value;
	}

	public final int getWidth() {
		return getBounds().getWidth();
	}

	public final int getHeight() {
		return getBounds().getHeight();
	}

	public final int getPointCount() {
		return points.size();
	}

}
