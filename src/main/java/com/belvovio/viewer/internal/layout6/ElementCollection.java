/*
 * Keeps Element2 objects in a KeyedCollection indexed by each element's key, and sets this
 * collection's owner Context on every element it accepts. addElement is the single insertion path,
 * since add delegates to it. It fills in missing keys, lets an element with an existing key
 * replace the old entry and reports whether the key is present afterwards. iterator and toList
 * both work on a new VersionedList built by snapshot.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.model.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.core.model.layout6.base.collections7.generic.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

public class ElementCollection extends AbstractCollection {
	private final KeyedCollection<Integer, Element2> entries;
	private Context owner;

	ElementCollection(Context owner) {
		setOwner(owner);
		entries = new KeyedCollection<Integer, Element2>();
	}

	public final boolean addElement(Element2 value) {
		boolean result;

		if (value == null) {
			throw new com.belvovio.viewer.internal.core.model.layout6.errors.ArgumentNullException3(StringDecoder.decode(new byte[] {}));
		}

		// A negative key counts as unassigned and becomes one more than the current maximum. With
		// stored keys 2 and 5 it becomes 6, and in an empty collection it becomes 1, because
		// getMaxKey starts from 0.
		if (value.getKey() < 0) {
			value.setKey((getMaxKey() + 1));
		}

		// An element whose key is already stored overwrites that entry, so a repeated key leaves
		// size unchanged.
		if (!entries.containsKey(value.getKey())) {
			entries.addItem(Integer.valueOf(value.getKey()), value);
		} else {
			entries.set_Item(value.getKey(), value);
		}

		// The owner is set after the element is stored, so it ends up with the current owner even
		// if it replaced another entry.
		value.setOwner(getOwner());
		result = entries.containsKey(value.getKey());

		return result;
	}

	@Override
	public final void clear() {
		entries.clear();
	}

	/**
	 * Returns the first element at the given depth whose label equals the target. It also matches
	 * when both labels are equal after the same replaceString call is applied to each. A null name
	 * is replaced by a decoded value before comparing, and null is returned when nothing matches.
	 */
	final Element2 findElement(String name, int depth) {
		Iterator<Element2> iterator;
		Element2 element;
		Element2 result;
		String label = name;
		if (label == null)
			label = StringDecoder.decode(new byte[] {});

		String target = label;
		iterator = entries.getValues().getEnumerator();
		try {
			while (iterator.hasNext()) {
				element = iterator.next();
				if ((StringHelper.areEqual(element.getLabel(), target) || StringHelper.areEqual(StringHelper.replaceString(element.getLabel(), StringDecoder.decode(new byte[] {}), StringHelper.EMPTY), StringHelper.replaceString(target, StringDecoder.decode(new byte[] {}), StringHelper.EMPTY))) && depth == element.getDepth())
					return element;
			}
			result = null;
			return result;
		} finally {
			// The iterator is disposed in the finally block if it is a CloseableIterator,
			// including when a match returns early.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}
	}

	final int getMaxKey() {
		Iterator<KeyValuePair2<Integer, Element2>> iterator;
		KeyValuePair2<Integer, Element2> entry;
		int maxKey;
		// Starting at 0 means negative keys never lower the result.
		maxKey = 0;
		iterator = entries.getEnumerator();
		try {
			while (iterator.hasNext()) {
				entry = iterator.next();
				maxKey = MathHelper.max(maxKey, (entry.getValue().getKey()));
			}
		} finally {
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}

		return maxKey;
	}

	@Deprecated
	public final Context getOwner() {
		Context value;
		value = owner;
		return value;
	}

	@Deprecated
	final void setOwner(Context owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator<Element2> iterator() {
		return snapshot().typedIterator();
	}

	/**
	 * Gets the number of objects in the collection.
	 *
	 * @return The number of objects in the collection.
	 *
	 */
	@Override
	public final int size() {
		return entries.size();
	}

	public final List<Element2> toList() {
		return VersionedList.asList(snapshot());
	}

	/**
	 * Copies the elements of this collection into a new list.
	 *
	 * @return The new list.
	 */
	VersionedList<Element2> snapshot() {
		VersionedList<Element2> list;
		// The capacity is one above the current size, so filling the list needs no growth.
		list = new VersionedList<Element2>((entries.size() + 1));
		Iterator<KeyValuePair2<Integer, Element2>> iterator = entries.getEnumerator();
		try {
			while (iterator.hasNext()) {
				KeyValuePair2<Integer, Element2> entry = iterator.next();
				list.addItem(entry.getValue());
			}
		} finally {
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}

		return list;
	}

	/**
	 * Adds an element to the collection.
	 *
	 * @param element The {@link Element2} to add; must not be <b>null</b>.
	 *
	 * @return <b>true</b> if the collection contains the element afterwards.
	 *
	 */
	@Override
	public boolean add(Object element) {
		// The parameter is reused to hold the boxed boolean result. A non-Element2 argument fails
		// at the cast.
		element = addElement(((Element2) element));

		return (boolean) element;
	}

}
