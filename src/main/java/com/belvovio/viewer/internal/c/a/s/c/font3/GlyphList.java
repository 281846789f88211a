/*
 * Collects Marker objects in the base class's inner list. add accepts only Markers, so the casts
 * in getGlyph and get_Item hold for items added through it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.lib.system.collections.myCollectionBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

public class GlyphList extends myCollectionBase
{
	public final void add(Marker glyph)
	{
		this.getInnerList().addItem(glyph);
	}

	public final Marker getGlyph(int index)
	{
		return (Marker)this.getInnerList().get_Item(index);
	}

	/**
	 * Returns true once an item's type handle is the same object as type. The iterator is disposed
	 * in finally, which also covers an early return.
	 */
	public final boolean containsItem(ClrType type)
	{
		Iterator iterator = this.getInnerList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (ObjectUtils.getTypeHandle((Marker)iterator.next()) == type)
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public Object get_Item(int index) {
		return getGlyph(index);
	}
}
