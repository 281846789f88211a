/*
 * Style node that owns an IntegerIndex seeded with a single element, 0, and sets its flags to 15
 * in both constructors. The second constructor also passes ownerBit to the superclass.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

public final class IndexHolder extends AbstractStyleNode
{
	private IntegerIndex index;
	
	public final IntegerIndex getIndex27()
	{
		return index;
	}
	
	final void setIndex( IntegerIndex value )
	{
		index = value;
	}
	
	IndexHolder()
	{
		// Both constructors repeat this seeding, so a new holder's index never starts empty.
		IndexedList<Integer> indexed = new VersionedList<Integer>();
		indexed.addItem(0);
		index = new IntegerIndex(indexed);
		applyDefaults();
	}
	
	IndexHolder( int ownerBit )
	{
		super(ownerBit);
		IndexedList<Integer> indexed = new VersionedList<Integer>();
		indexed.addItem(0);
		index = new IntegerIndex(indexed);
		applyDefaults();
	}
	
	private void applyDefaults()
	{
		setFlags(15);
	}
}
