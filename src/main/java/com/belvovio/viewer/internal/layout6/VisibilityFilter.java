/*
 * A filter that accepts a LayoutNode only when its TYPE_113 attribute is true and its TYPE_73
 * integer equals 1. accept casts its argument to LayoutNode, so any other object raises
 * ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

class VisibilityFilter implements Filter
{

	public final boolean accepts(LayoutNode x)
	{
		return isVisibleLeaf(x);
	}

	public static boolean isVisibleLeaf(LayoutNode x)
	{
		if (!x.getAttribute(FieldTypeCodes.TYPE_113_OBJ.toKey()).asBoolean())
		{
			return false;
		}
		return x.getAttribute(FieldTypeCodes.TYPE_73_INT.toKey()).intValue() == 1;
	}

	@Override
	public boolean accept(Object o)
	{
		return accepts((LayoutNode)o);
	}
}
