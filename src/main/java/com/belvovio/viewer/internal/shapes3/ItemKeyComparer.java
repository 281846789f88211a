/*
 * Equality and hashing for SketchFormatOwner keys that must also be DocumentStateNode instances,
 * comparing kind, size and bounds style; the object-typed key methods cast and delegate.
 */
package com.belvovio.viewer.internal.shapes3;

class ItemKeyComparer extends HashComparerBase
{
	public static final ItemKeyComparer INSTANCE = new ItemKeyComparer();


	protected boolean itemsEqual(SketchFormatOwner item1, SketchFormatOwner item2)
	{
		return item1.getKind() == item2.getKind() && ((DocumentStateNode)item1).getSize() == ((DocumentStateNode)item2).getSize() && ((DocumentStateNode)item1).getBounds().getStyle() == ((DocumentStateNode)item2).getBounds().getStyle();
	}


	protected int hashItem(SketchFormatOwner item1)
	{
		int num1;
		// A seeded multiply-add hash over the same three fields that equality uses, so equal items
		// hash alike; int multiplication wraps silently on overflow.
		num1 = -324743029 + com.belvovio.viewer.internal.arrays2.EnumConverter.getHashCode(item1.getKind());
		num1 *= 486187739;
		num1 += (com.belvovio.viewer.internal.arrays2.UInt32.toInt(((DocumentStateNode)item1).getSize()));
		num1 *= 486187739;
		num1 += (com.belvovio.viewer.internal.arrays2.EnumConverter.getHashCode(((DocumentStateNode)item1).getBounds().getStyle()));
		return num1;
	}


	@Override
	protected int hashKey(Object key)
	{
		return hashItem((SketchFormatOwner)key);
	}


	@Override
	protected boolean keysEqual(Object key1, Object key2)
	{
		return itemsEqual((SketchFormatOwner)key1, (SketchFormatOwner)key2);
	}
}
