/*
 * Holds an integer rectangle with an index; copyFrom copies all five fields, and equalsBounds is
 * true only when all five, index included, are equal.
 */
package com.belvovio.viewer.internal.shapes;

class Extent
{
	int index;
	int left;
	int right;
	int top;
	int bottom;


	void copyFrom(Extent box)
	{
		left = box.left;
		bottom = box.bottom;
		right = box.right;
		top = box.top;
		index = box.index;
	}

	boolean equalsBounds(Extent box)
	{
		if (left != box.left)
			return false;
		if (top != box.top)
			return false;
		if(index != box.index)
			return false;
		if (right != box.right)
			return false;
		if (bottom != box.bottom)
			return false;

		return true;
	}
}
