/*
 * Abstract mapping between logical and physical values, rectangles and ranges; create returns
 * NodeAlignmentFactory for "row" and FloatPointTransform for "col", and throws
 * IllegalStateException for any other name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class FlowDirection
{
	private static final NameIndex NAMES = new NameIndex(new String[] {"row", "col"});

	public static FlowDirection create(String name) {
		switch (NAMES.indexOf(name))
		{
		case 0:
			return new NodeAlignmentFactory();
		case 1:
			return new FloatPointTransform();
		default:
			throw new IllegalStateException("Unexpected flow direction parameter.");
		}
	}

	public abstract long toLogical(long value);

	public abstract long toPhysical(long value);

	public abstract BoundsRect transform(BoundsRect rect);

	public abstract ValueTransform createRange(int start, int end);
}
