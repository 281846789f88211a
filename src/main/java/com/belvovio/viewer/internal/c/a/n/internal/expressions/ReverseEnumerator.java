package com.belvovio.viewer.internal.c.a.n.internal.expressions;

import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;

/**
 * Walks the ancestors of the source node, root side first. The source node itself is never
 * yielded.
 */
class ReverseEnumerator extends NavigatorIterator
{
	private Polygon2 source;
	
	private ArrayList items;
	private int count;

	// Constructors
	
	public ReverseEnumerator(FontFormatException2 source)
	{
		super(source);
		
		// Remember source information/navigator
		this.source = source.getCurrent().copy();
	}
	
	/**
	 * The item list is only read after filling, so it is shared. Count is a copy, so each clone
	 * advances independently from the same position.
	 */
	private ReverseEnumerator(ReverseEnumerator other)
	{
		super(other, true);
		
		// Remember source information/navigator
		source = other.source;
		
		// Share item collection if there is one
		if (other.items != null)
		{
			items = other.items;
		}
		
		// Copy counter
		count = other.count;
	}

	// Private Methods
	
	private void fillItems()
	{
		// Create result collection
		items = new ArrayList();
		
		// Collect ancestors of source up to the root
		Polygon2 stepper = source.copy();
		// Stops after adding a node of type 0, or when there is no parent. Items run from the
		// nearest parent outward.
		while (stepper.getNodeType() != 0 && stepper.moveToParent())
			items.addItem(stepper.copy());
		
		// Remember items count
		count = items.size();
	}
	
	// Public Methods
	
	@Override
	public boolean advance()
	{
		if (items == null)
			fillItems();
		
		// Check counter
		if (count == 0)
			return false;
		
		// Take next element from collection and move to it
		navigator.moveTo((Polygon2)items.get_Item(--count));
		
		return true;
	}
	
	@Override
	public boolean isReverse()
	{
		return true;
	}
	
	@Override
	public int getCount()
	{
		// Returns the total number of ancestors, not the number left to visit.
		if (items == null)
			fillItems();
		
		return items.size();
	}
	
	@Override
	public Object deepClone()
	{
		return cloneIterator();
	}

	@Override
	public Reader cloneIterator()
	{
		return new ReverseEnumerator(this);
	}
}
