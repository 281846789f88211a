/*
 * TriangleSubdivider variant that builds each strip from its four inputs in the order s3, s1, s2,
 * s4, and whose triangle merge step returns null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;

final class SelectorCombiner extends TriangleSubdivider
{
	@Override
	protected final Item createStrip(FontFamily2 s1, FontFamily2 s2, FontFamily2 s3, FontFamily2 s4)
	{
		Item stripSet = new Item();
		stripSet.add(s3);
		stripSet.add(s1);
		stripSet.add(s2);
		stripSet.add(s4);
		return stripSet;
	}
	
	@Override
	protected final MatrixItem mergeTriangles(int index, MatrixItem input, MatrixItem result)
	{
		return null;
	}
}
