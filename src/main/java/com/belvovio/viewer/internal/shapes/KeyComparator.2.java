package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ValueConverter;
import java.util.Comparator;

/// <summary>
/// Compares record holders by their index.
/// </summary>
class KeyComparator implements Comparator
{
	/// <summary>
	/// Compares two objects.
	/// </summary>
	/// <param name="obj1">The first object to compare.</param>
	/// <param name="obj2">The second object to compare.</param>
	/// <returns>integer less than, equal to, or greater than zero, if obj1 less than, 
	/// equal to, or greater than obj2 respectively.</returns>
	public int compare(Object obj1, Object obj2)
	{
		// Orders RecordHolder instances by ascending index; any other argument type throws
		// ClassCastException.
		int index1 = ((RecordHolder)obj1).index;
		int index2 = ((RecordHolder)obj2).index;
		return ValueConverter.compare(index1, index2);
	}
}
