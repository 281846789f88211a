package com.belvovio.viewer.internal.layout7;

final class IndexedLabel extends PropertyHolder implements Cloneable
{
	private int index;
	private String label;

	///	 Returns a shallow copy of this label that holds its own copy of the property map.
	final IndexedLabel copy()
	{
		// The clone shares index and label. Its property map is replaced with a copy, so changing
		// one label's properties leaves the other unchanged.
		IndexedLabel nlClone = (IndexedLabel)memberwiseClone();
		nlClone.setItems(getMapCopy());
		return nlClone;
	}

	final int getIndex()
	{
		return index;
	}
	final void setIndex(int value)
	{
		index = value;
	}
	final String getLabel()
	{
		return label;
	}
	final void setLabel(String value)
	{
		label = value;
	}

	///	 Creates a shallow copy of the current object.
	private Object memberwiseClone()
	{
		// The checked exception from clone() is rethrown unchecked.
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
