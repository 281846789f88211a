/*
 * Exposes the adjust values of a parent PathShape's path data as an indexed collection. Every
 * member reads the array from the parent again on each call, so size, items, copying and
 * enumeration follow the current path data rather than a snapshot taken at construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import java.util.Iterator;

public final class ArrayCollection extends ChildObject<PathShape> implements PaletteProvider
{
	final static ArrayCollection EMPTY = new ArrayCollection(null);

	ArrayCollection(PathShape parent)
	{
		super(parent);
	}

	@Override
	public final int size()
	{
		return this.parentValue.getPathData().getAdjustValues().length;
	}

	@Override
	public final OffsetSink getPaintAt(int index)
	{
		// Wraps the value in a new NumericValueAdapter on every call, whereas getRawItem returns
		// the AdjustValue2 itself.
		return new NumericValueAdapter(this.parentValue.getPathData().getAdjustValues()[index]);
	}

	final AdjustValue2 getRawItem(int index)
	{
		return this.parentValue.getPathData().getAdjustValues()[index];
	}

	@Override
	public final void copyTo(SystemArray array, int arrayIndex)
	{
		SystemArray.wrap(this.parentValue.getPathData().getAdjustValues()).copyTo(array, arrayIndex);
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final ItemCollection getEnumerator()
	{
		return SystemArray.wrap(this.parentValue.getPathData().getAdjustValues()).getEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return this.getEnumerator();
	}
}
