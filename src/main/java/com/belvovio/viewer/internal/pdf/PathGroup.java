/*
 * Groups table cells into an ordered path whose bounds run from the first cell's lower-left corner
 * to the last cell's upper-right corner, and orders groups by those bounds. Either computeBounds
 * or setBounds must run before any comparison, since comparison reads the bounds directly.
 * pathComparer exposes the same ordering as a Comparator.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PathGroup implements Comparable
{
	/**
	 * Insertion order matters, because computeBounds reads only the first and last entries.
	 */
	private GenericList<TableCell2> children = new GenericList<TableCell2>();

	public List<TableCell2> getPoints()
	{
		return Collections.unmodifiableList(this.children);
	}

	private Rectangle3 bounds;

	public Rectangle3 getBounds()
	{
		return this.bounds;
	}

	final void setBounds(Rectangle3 value)
	{
		this.bounds = value;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show up in
	 * this group.
	 */
	PathGroup(GenericList<TableCell2> path)
	{
		this.children = path;
	}

	PathGroup(TableCell2 firstPoint)
	{
		this.addPoint(firstPoint);
	}

	void addPoint(TableCell2 point)
	{
		this.children.addItem(point);
	}

	void computeBounds()
	{
		// An empty group keeps its previous bounds, which may still be null.
		if (this.children.size() == 0)
			return;

		double bottomLeftX = this.children.get_Item(0).getBounds().getLowerLeftX();
		double bottomLeftY = this.children.get_Item(0).getBounds().getLowerLeftY();
		double topRightX = this.children.get_Item(this.children.size() - 1).getBounds().getUpperRightX();
		double topRightY = this.children.get_Item(this.children.size() - 1).getBounds().getUpperRightY();
		this.bounds = new Rectangle3(bottomLeftX, bottomLeftY, topRightX, topRightY);
	}

	/**
	 * Orders by lower-left X ascending, then by lower-left Y descending. For example, two groups
	 * at X 10 with Y 50 and Y 20 sort with the Y 50 group first.
	 */
	public final int compareByBounds(PathGroup path)
	{
		// comparison by lower left point
		int difference = DoubleHelper.compare(this.getBounds().getLowerLeftX(), path.getBounds().getLowerLeftX());

		if (difference != 0)
			return difference;

		return DoubleHelper.compare(path.getBounds().getLowerLeftY(), this.getBounds().getLowerLeftY());
	}

	@Override
	public int compareTo(Object obj) {
		return this.compareByBounds((PathGroup)obj);
	}

	static class PathComparer implements Serializable, Comparator {
		public int compareBounds(PathGroup p1, PathGroup p2) {
			return p1.compareByBounds(p2);
		}

		@Override
		public int compare(Object p1, Object p2) {
			return compareBounds((PathGroup)p1, (PathGroup)p2);
		}
	}

	/**
	 * One shared comparer instance that applies compareByBounds.
	 */
	static PathComparer pathComparer = new PathComparer();
}
