package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.api.note.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.api.note.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.core.api.note.system.collections.Generic.List;

/**
 * Defines a common base type for child item collections.
 * 
 * @param <Self>
 *            The concrete collection type.
 * @param <Child>
 *            The item type.
 */
public class ItemCollection<Self extends ItemCollection<Self, Child>, Child> implements IGenericEnumerable<Child> {

	private final List<Child> items = new List<Child>();

	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns this so calls can be chained. Duplicates and nulls are stored as given.
	 */
	public final ItemCollection<Self, Child> add(Child item) {
		items.addItem(item);
		return this;
	}

	public final ItemCollection<Self, Child> addRange(IGenericEnumerable<Child> items) {
		this.items.addRange(items);
		return this;
	}

	@Override
	public final IGenericEnumerator<Child> iterator() {
		return items.iterator();
	}

	/**
	 * Returns true if the items are the same regardless of whether or not the 
	 * collections are the same instance.
	 * 
	 * @param other
	 *            The item collection to compare with.
	 * @return true if both collections hold equal items.
	 */
	public final boolean equalsItems(Self other) {
		// The same instance is trivially equal. Otherwise the two item sequences are compared.
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}
		if (ObjectUtils.referenceEquals(null, other)) {
			return false;
		}
		return ProjectionHelper.sequenceEquals(this, other);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		// Exact runtime types must match. Collections of different concrete types are never equal,
		// even with equal items.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}
		// This unchecked cast holds because obj has this object's runtime type, which is a Self.
		return equalsItems((Self)obj);
	}

	@Override
	public int hashCode() {
		return items != null ? items.hashCode() : 0;
	}
}
