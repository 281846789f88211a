package com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic;

import com.belvovio.viewer.internal.c.a.pd.internal.collections2.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Backed by items, of which only the first count slots are in use; slots from count on are kept
 * null. Every mutating call bumps version, which Enumerator uses to detect changes during
 * enumeration.
 */
@MarkerAttribute
public class List2<T> implements IGenericList<T>, List<T> {
	/**
	 * Enumerator over a List2: hasNext() moves forward and fetches the element, and next() returns
	 * it.
	 */
	@MarkerAttribute
	public static class Enumerator<T>
		extends CloneableBase
		implements IGenericEnumerator<T>, Disposable {


		/**
		 * A placeholder list keeps the no-argument constructor, used by copy(), from leaving list
		 * null; copyStateTo replaces it at once.
		 */
		private List2<T> list = new List2<T>();
		private int index;
		private int expectedVersion;
		private T current;

		public Enumerator() {}

		Enumerator(List2<T> list) {
			this();
			this.list = list;
			// The enumerator is bound to the version at creation. reset() checks that version but
			// does not refresh it, so after a change the same enumerator cannot run again.
			this.expectedVersion = list.getVersion();
		}

		@Override
		public void dispose() {}

		private void checkVersion() {
			if (this.expectedVersion != this.list.getVersion()) {
				throw new InvalidOperationException2(
					"Collection was modified; enumeration operation may not execute.");
			}
		}

		// Advances to the next element; the element is then read with next().
		@Override
		public boolean hasNext() {
			// The version snapshot is checked before anything else, so any change to the list
			// after this enumerator was created makes this throw, even once the end was reached.
			// The element is fetched here into current; next() only hands it back, so two next()
			// calls without hasNext() between them return the same element.
			if (this.expectedVersion == this.list.getVersion()) {
				if (this.index < 0) {
					return false;
				}

				if (this.index < this.list.size()) {
					this.current = this.list.get_Item((this.index++));
					return true;
				}

				// This parks the index one past the valid range so that next() throws after the
				// end. E.g. with size 3 the index becomes 4, while next() accepts only 0 through
				// 3.
				this.index = this.list.size() + 1;
				return false;
			}

			throw new InvalidOperationException2(
				"Collection was modified; enumeration operation may not execute.");
		}

		@Override
		public void reset() {
			checkVersion();
			// current still holds the last element until hasNext() runs again.
			this.index = 0;
		}

		@Override
		public T next() {
			// Accepted indexes run from 0 through size inclusive. After a successful hasNext() the
			// index already points one past the element being returned.
			if ((this.index >= 0) && (this.index < (this.list.size() + 1))) {
				return this.current;
			}

			throw new InvalidOperationException2(
				"Enumeration has either not started or has already finished.");
		}

		@Override
		public void remove() {
			throw new NotSupportedException4();
		}

		/**
		 * The copy shares the same list but keeps its own index, so the copy and the original
		 * advance independently.
		 */
		public void copyStateTo(Enumerator<T> target) {
			((Enumerator<T>) target).list = this.list;
			((Enumerator<T>) target).index = this.index;
			((Enumerator<T>) target).expectedVersion = this.expectedVersion;
			((Enumerator<T>) target).current = this.current;
		}

		public Enumerator<T> copy() {
			Enumerator<T> dest = new Enumerator<T>();
			copyStateTo(dest);
			return dest;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean stateEquals(Enumerator i) {
			return (ObjectHelper.areEqual(i.list, this.list))
				&& (i.index == this.index)
				&& (i.expectedVersion == this.expectedVersion)
				&& (ObjectHelper.areEqual(i.current, this.current));
		}

		@Override
		public boolean equals(Object obj) {
			// With assertions enabled, a null argument fails here with AssertionError; with them
			// disabled, the check below returns false.
			assert obj != null;
			if (ObjectHelper.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectHelper.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof Enumerator)) {
				return false;
			}

			return stateEquals((Enumerator) obj);
		}

		public static boolean areEqual(Enumerator i, Enumerator i1) {
			return i.equals(i1);
		}

		@Override
		public int hashCode() {
			int result = this.list != null ? this.list.hashCode() : 0;
			result = 31 * result + this.index;
			result = 31 * result + this.expectedVersion;
			result = 31 * result + (this.current != null ? this.current.hashCode() : 0);
			return result;
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object target) {
			copyStateTo((Enumerator<T>) target);
		}
	}

	static java.lang.Object[] EMPTY_ARRAY = new java.lang.Object[0];
	/**
	 * Constructs a List. The list has an initial capacity of zero.
	 */
	public List2() {
		// All lists built empty share this zero-length array. It is never written to, because the
		// first add finds count == items.length and reallocates.
		items = EMPTY_ARRAY;
	}
	/**
	 * Constructs a List, copying the contents of the given collection.
	 */
	public List2(Enumerable<T> collection) {
		if (collection == null) {
			throw new ArgumentNullException2("collection");
		}

		items = EMPTY_ARRAY;
		addEnumerable(collection);
	}
	/**
	 * Constructs a List with a given initial capacity. The list is initially empty, but will have room for the given
	 * number of elements before any reallocations are required.
	 * 
	 * @param capacity
	 *            The number of elements that the new list can initially store.
	 */
	public List2(int capacity) {
		if (capacity < 0) {
			throw new ArgumentOutOfRangeException2("Parameter name: capacity");
		}

		items = new java.lang.Object[capacity];
	}

	/**
	 * Adopts the given array without copying; the callers pass a fresh array.
	 */
	private List2(T[] items, int count) {
		this.items = items;
		this.count = count;
	}

	private int count;
	private java.lang.Object[] items;
	private int version;

	/**
	 * Protected so that JavaListWrapper can supply its own counter.
	 */
	protected int getVersion() {
		return version;
	}
	/**
	 * Adds an object to the end of the List.
	 * 
	 * @param item
	 *            The object to be added to the end of the List. The value can be null.
	 */
	@Override
	public void addItem(T item) {
		if (count == items.length) {
			ensureCapacity(1);
		}
		items[count++] = item;
		version++;
	}

	private void ensureCapacity(int min) {
		int newCapacity = count + min;
		if (newCapacity > items.length) {
			// Capacity at least doubles and never drops below DEFAULT_CAPACITY. E.g. 0 grows to 4,
			// then 8, then 16. With count 5 in capacity 8 and min 5, max(16, 4, 10) gives 16.
			setCapacity(Math.max(Math.max(this.getCapacity() * 2, DEFAULT_CAPACITY), newCapacity));
		}
	}

	private void checkRange(int index, int length) {
		if (index < 0) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}

		if (length < 0) {
			throw new ArgumentOutOfRangeException2("Parameter name: count");
		}

		// index and length are already known to be non-negative, and widening them to long keeps
		// their sum from wrapping. E.g. index Integer.MAX_VALUE and length 1 give 2147483648,
		// which exceeds any count, whereas an int sum would go negative.
		if (((index & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL)) > (count & 0xFFFFFFFFL)) {
			throw new ArgumentException3("index and count exceed length of list");
		}
	}

	private void addEnumerable(Enumerable<T> collection) {
		Object item = null;
		for (java.util.Iterator i = collection.iterator(); i.hasNext();) {
			item = i.next();
			addItem((T) item);
		}
	}

	public void addRange(Enumerable<T> collection) {
		if (collection == null) {
			throw new ArgumentNullException2("collection");
		}

		addEnumerable(new List2<T>(collection));

		// This bump on top of the per-item ones is harmless; enumerators compare versions for
		// equality only.
		++version;
	}

	public void addRange(T[] collection) {
		if (collection == null) {
			throw new ArgumentNullException2("collection");
		}

		for (T obj : collection)
			addItem(obj);

		++version;
	}
	/**
	 * Returns a read-only IList wrapper for the current collection.
	 * 
	 * @return A asReadOnly IList wrapper around the current List.
	 */
	public ReadOnlyList<T> asReadOnly() {
		return new ReadOnlyList<T>(this);
	}
	/**
	 * Searches the sorted list for a given element using a binary search algorithm.
	 * 
	 * @param item
	 *            The object to locate. The value can be null.
	 * @return The zero-based index of item in the sorted List, if item is found; otherwise, a negative number that is
	 *         the bitwise complement of the index of the next element that is larger than item.
	 */
	public int binarySearch(T item) {
		return ArrayFactory.binarySearch(items, 0, count, item);
	}

	public int binarySearch(T item, Comparator<T> comparer) {
		return ArrayFactory.binarySearch(items, 0, count, item, comparer);
	}

	public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
		checkRange(index, count);
		return ArrayFactory.binarySearch(items, index, count, item, comparer);
	}
	/**
	 * Clears the contents of List.
	 */
	@Override
	public void clear() {
		// The whole backing array is cleared, not just the used part, and the capacity is kept.
		ArrayFactory.clear(items, 0, this.items.length);
		this.count = 0;
		++version;
	}
	/**
	 * Converts the elements of the List to another type.
	 * <p>
	 * The type of the object to convert.
	 * <p>
	 * The type to convert the input to.
	 * 
	 * @return A List containing the converted elements.
	 */
	public <TOutput> List2<TOutput> convertAll(Converter<T, TOutput> converter) {
		if (converter == null) {
			throw new ArgumentNullException2("converter");
		}

		List2<TOutput> ret = new List2<TOutput>(count);
		for (int i = 0; i < count; i++) {
			// Writes straight into the presized array and sets count afterwards, so the result's
			// capacity equals its size.
			ret.items[i] = converter.convert((T) items[i]);
		}

		ret.count = count;
		return ret;
	}
	/**
	 * Copies all the elements of the current list to the given array. The elements are copied to the beginning of the
	 * given array.
	 * 
	 * @param array
	 *            The destination array.
	 */
	public void copyTo(T[] array) {
		ArrayUtil.copy(ArrayUtil.wrap(items), 0, ArrayUtil.wrap(array), 0, count);
	}

	@Override
	public void copyToTArray(T[] array, int arrayIndex) {
		ArrayUtil.copy(ArrayUtil.wrap(this.items), 0, ArrayUtil.wrap(array), arrayIndex, this.count);
	}

	public void copyTo(int index, T[] array, int arrayIndex, int count) {
		checkRange(index, count);

		ArrayUtil.copy(ArrayUtil.wrap(items), index, ArrayUtil.wrap(array), arrayIndex, count);
	}
	/**
	 * Determines whether List contains any elements that match conditions defined by the specified predicate.
	 * <p>
	 * The type of objects in List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the elements to search for.
	 * @return true if List contains one or more elements that match the conditions defined by the specified predicate;
	 *         otherwise, false.
	 */
	public boolean exists(Predicate2<T> match) {
		checkMatch(match);
		return indexOfMatch(0, count, match) != -1;
	}
	/**
	 * Searches for an element that matches the conditions defined by the specified predicate.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to search for.
	 * @return The first occurrence of an element that matches the conditions defined by match.
	 */
	public T find(Predicate2<T> match) {
		checkMatch(match);
		int i = indexOfMatch(0, count, match);
		// null is returned both when nothing matches and when the matching element is null.
		return i != -1 ? (T) items[i] : null;
	}

	static <T> void checkMatch(Predicate2<T> predicate) {
		if (predicate == null) {
			throw new ArgumentNullException2("match");
		}
	}
	/**
	 * Retrieves all the elements that match the conditions defined by the specified predicate.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to search for.
	 * @return A List2 containing all the elements that match the conditions defined by the specified predicate, if
	 *         found; otherwise, an empty List2.
	 */
	public List2<T> findAll(Predicate2<T> match) {
		checkMatch(match);
		return filter(match);
	}

	private List2<T> filter(Predicate2<T> match) {
		List2<T> ret = new List2<T>();
		for (int i = 0; i < count; i++) {
			if (match.test((T) items[i])) {
				ret.addItem((T) items[i]);
			}
		}

		return ret;
	}
	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
	 * index of the first occurrence within the entire List.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to search for.
	 * @return The zero-based index of the first occurrence of an element that matches the conditions defined by match,
	 *         if found; otherwise, -1.
	 */
	public int findIndex(Predicate2<T> match) {
		checkMatch(match);
		return indexOfMatch(0, count, match);
	}

	public int findIndex(int startIndex, Predicate2<T> match) {
		checkMatch(match);
		checkInsertIndex(startIndex);
		return indexOfMatch(startIndex, count - startIndex, match);
	}

	public int findIndex(int startIndex, int count, Predicate2<T> match) {
		checkMatch(match);
		checkRange(startIndex, count);
		return indexOfMatch(startIndex, count, match);
	}

	private int indexOfMatch(int start, int length, Predicate2<T> match) {
		int end = start + length;
		for (int k = start; k < end; k++) {
			if (match.test((T) items[k])) {
				return k;
			}
		}

		return -1;
	}
	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the last
	 * occurrence within the entire List.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by match, if found; otherwise, null.
	 */
	public T findLast(Predicate2<T> match) {
		checkMatch(match);
		int i = lastIndexOfMatch(0, count, match);
		if (i == -1) {
			return null;
		}

		return get_Item((i));
	}
	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the index of
	 * the last occurrence within the entire List.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to search for.
	 * @return The zero-based index of the last element that matches the conditions defined by match, if found;
	 *         otherwise, -1.
	 */
	public int findLastIndex(Predicate2<T> match) {
		checkMatch(match);
		return lastIndexOfMatch(0, count, match);
	}

	public int findLastIndex(int startIndex, Predicate2<T> match) {
		checkMatch(match);
		checkInsertIndex(startIndex);
		// Searches indexes startIndex down to 0.
		return lastIndexOfMatch(0, startIndex + 1, match);
	}

	public int findLastIndex(int startIndex, int count, Predicate2<T> match) {
		checkMatch(match);
		// The range ends at startIndex and runs backwards. E.g. startIndex 5 and count 3 search
		// indexes 5, 4 and 3.
		int start = startIndex - count + 1;
		checkRange(start, count);
		return lastIndexOfMatch(start, count, match);
	}

	private int lastIndexOfMatch(int start, int length, Predicate2<T> match) {
		int end = start + length;
		while (end != start) {
			if (match.test((T) items[--end])) {
				return end;
			}
		}

		return -1;
	}
	/**
	 * Performs the specified action on each element of the List.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param action
	 *            The action to perform on each element of the List.
	 */
	public void forEach(Action<T> action) {
		if (action == null) {
			throw new ArgumentNullException2("action");
		}

		for (int i = 0; i < count; i++) {
			action.invoke((T) items[i]);
		}
	}
	/**
	 * Returns an enumerator that iterates through the List.
	 * 
	 * @return A Enumerator for the List.
	 */
	@Override
	public Enumerator<T> iterator() {
		return new Enumerator<T>(this);
	}

	/**
	 * Creates a shallow copy of a range of elements in the source List.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param index
	 *            The zero-based List index at which the range starts.
	 * @param count
	 *            The number of elements in the range.
	 * @return A shallow copy of a range of elements in the source List.
	 */
	public List2<T> getRange(int index, int count) {
		checkRange(index, count);

		T[] newItems = (T[]) new Object[count];
		ArrayUtil.copy(ArrayUtil.wrap(items), index, ArrayUtil.wrap(newItems),
			0, count);
		return new List2<T>(newItems, count);
	}
	/**
	 * Searches for the specified object and returns the zero-based index of the first occurrence within the entire List.
	 * 
	 * @param item
	 *            The object to locate in the List. The value can be null for reference types.
	 * @return The zero-based index of the first occurrence of item within the entire List, if found; otherwise, -1.
	 */
	@Override
	public int indexOfItem(T item) {
		return ArrayUtil.indexOf(items, item, 0, count);
	}

	public int indexOf(T item, int index) {
		checkInsertIndex(index);
		return ArrayUtil.indexOf(items, item, index, count - index);
	}

	public int indexOf(T item, int index, int count) {
		if (index < 0) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException2("Parameter name: count");
		}

		if (((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) > (this.count & 0xFFFFFFFFL)) {
			throw new ArgumentOutOfRangeException2(
				"Parameter name: index and count exceed length of list");
		}

		return ArrayFactory.indexOf(items, item, index, count);
	}

	// Moves the elements from index on by shift places; a negative shift removes elements and clears the freed tail.
	private void shiftItems(int index, int shift) {
		if (shift < 0) {
			// For a negative shift, the copy source starts just past the removed elements. E.g.
			// removeAt(2) with count 5: index becomes 3, items 3..4 move to 2..3, count drops to 4
			// and slot 4 is cleared. A positive shift needs the caller to ensure capacity first.
			index -= shift;
		}

		if (index < count) {
			ArrayUtil.copy(ArrayUtil.wrap(items), index, ArrayUtil.wrap(items), index + shift,
				count - index);
		}

		count += shift;

		if (shift < 0) {
			// Clearing the vacated tail drops references so that removed objects can be collected.
			ArrayFactory.clear(items, count, -shift);
		}
	}

	private void checkInsertIndex(int index) {
		// Unlike get_Item, this allows index == count, the position just past the last element.
		if ((index < 0) || ((index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL))) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}
	}
	/**
	 * Inserts an element into the List at the specified index.
	 * <p>
	 * The zero-based index at which item should be inserted.
	 * <p>
	 * The object to insert. The value can be null for reference types.
	 */
	@Override
	public void insertItem(int index, T item) {
		this.checkInsertIndex(index);

		if (this.count == this.items.length) {
			this.ensureCapacity(1);
		}

		this.shiftItems(index, 1);
		this.items[index] = item;
		++this.version;
	}

	// Inserts a copy of the list's own elements at the given index.
	void insertSelf(int index) {
		// A snapshot is needed because shifting overwrites part of the region being copied.
		// version is not changed here; insertRange bumps it after this returns.
		T[] buffer = (T[]) new Object[this.count];
		this.copyToTArray(buffer, 0);

		// Room for count more elements must exist before shiftItems moves anything up.
		ensureCapacity(this.count);

		shiftItems(index, buffer.length);

		ArrayUtil.copy(ArrayUtil.wrap(buffer), 0, ArrayUtil.wrap(this.items), index,
			buffer.length);
	}

	public void insertRange(int index, Enumerable<T> collection) {
		if (collection == null) {
			throw new ArgumentNullException2("collection");
		}

		checkInsertIndex(index);

		if (collection == this) {
			insertSelf(index);
		} else {
			insertEnumerable(index, collection);
		}

		++version;
	}

	private void insertEnumerable(int index, Enumerable<T> collection) {
		for (T i : collection) {
			// Each insertion shifts the tail, so inserting m elements into a list of n costs about
			// m times n moves.
			insertItem(index++, i);
		}
	}
	/**
	 * Returns the index of the last occurrence of a given value in List.
	 * 
	 * @param item
	 *            The object to locate in the List. The value can be null.
	 * @return The index of the last occurrence of item in the range of elements in List that extends from the first
	 *         element to the last element.
	 */
	@Override
	public int lastIndexOf(java.lang.Object item) {
		if (count == 0) {
			return -1;
		}

		return ArrayFactory.lastIndexOf(items, item, count - 1, count);
	}

	public int lastIndexOf(T item, int index) {
		checkInsertIndex(index);
		// Searches index + 1 elements, from index back to 0.
		return ArrayFactory.lastIndexOf(items, item, index, index + 1);
	}

	public int lastIndexOf(T item, int index, int count) {
		if (index < 0) {
			throw new ArgumentOutOfRangeException2("index", index,
				"index is negative");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException2("count", count,
				"count is negative");
		}

		// Keeps the start of the backward range, index - count + 1, at or above 0. E.g. index 4
		// allows a count of up to 5.
		if (((index - count) + 1) < 0) {
			throw new ArgumentOutOfRangeException2("cound", count,
				"count is too large");
		}
		return ArrayFactory.lastIndexOf(items, item, index, count);
	}
	/**
	 * Removes the first occurrence of a specific object from List.
	 * <p>
	 * The object to remove from the List. The value can be null for reference types.
	 * 
	 * @return true if the item was found and removed; otherwise, false.
	 */
	@Override
	public boolean removeItem(T item) {
		int index = this.indexOfItem(item);

		if (index != -1) {
			this.removeAt(index);
		}

		return index != -1;
	}
	/**
	 * Removes all the elements that match the conditions defined by the specified predicate.
	 * <p>
	 * The type of the elements of the List.
	 * 
	 * @param match
	 *            The predicate that defines the conditions of the element to match.
	 * @return The number of elements removed from the List2.
	 */
	public int removeAll(Predicate2<T> match) {
		checkMatch(match);
		int freeIndex = 0;
		int current = 0;

		// First finds the first match; the elements before it never move.
		while (freeIndex < count) {
			if (match.test((T) items[freeIndex])) {
				break;
			}

			freeIndex++;
		}

		if (freeIndex == count) {
			return 0;
		}

		// version changes only when at least one element matched.
		version++;
		// Compacts the kept elements down over the matched ones. E.g. [a, B, c, D, e] with
		// capitals matching: freeIndex starts at 1, c and e move to slots 1 and 2, slots 3 and 4
		// are cleared, count becomes 3, and 2 is returned. Each element is tested exactly once.
		current = freeIndex + 1;
		while (current < count) {
			if (!match.test((T) items[current])) {
				items[freeIndex++] = items[current];
			}

			current++;
		}

		if (current - freeIndex > 0) {
			ArrayFactory.clear(items, freeIndex, current - freeIndex);
		}

		this.count = freeIndex;
		return current - freeIndex;
	}
	/**
	 * Removes the element at the specified index of the List.
	 * <p>
	 * The zero-based index of the element to remove.
	 */
	@Override
	public void removeAt(int index) {
		if ((index < 0) || ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL))) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}

		shiftItems(index, -1);
		ArrayFactory.clear(items, count, 1);
		version++;
	}
	/**
	 * Removes a range of elements from the List.
	 * 
	 * @param index
	 *            The zero-based starting index of the range of elements to remove.
	 * @param count
	 *            The number of elements to remove.
	 */
	public void removeRange(int index, int count) {
		checkRange(index, count);

		if (count > 0) {
			shiftItems(index, -count);
			ArrayFactory.clear(items, this.count, count);
			version++;
		}
	}
	/**
	 * Reverses the order of the elements in the entire List.
	 */
	public void reverse() {
		ArrayFactory.reverse(items, 0, count);
		version++;
	}
	/**
	 * Reverses the order of the elements in the specified range.
	 * 
	 * @param index
	 *            The zero-based starting index of the range to reverse.
	 * @param count
	 *            The number of elements in the range to reverse.
	 */
	public void reverse(int index, int count) {
		checkRange(index, count);
		ArrayFactory.reverse(items, index, count);
		++version;
	}
	/**
	 * Sorts the elements in the entire List using the default comparer.
	 */
	public void sort() {
		Arrays.sort((T[]) items, 0, count);
		version++;
	}
	/**
	 * Sorts the elements in the entire List using the specified comparer.
	 * 
	 * @param comparer
	 *            The comparer implementation to use when comparing elements.
	 */
	@Override
	public void sort(Comparator<? super T> comparer) {
		Arrays.sort((T[]) items, 0, count, comparer);
		version++;
	}
	/**
	 * Sorts the elements in the entire List using the specified comparison.
	 * 
	 * @param comparison
	 *            The comparison to use when comparing elements.
	 */
	public void sort(Comparer2<T> comparison) {
		if (comparison == null) {
			throw new ArgumentNullException2("comparison");
		}
		Arrays.sort((T[]) items, 0, count, new ArrayFactory.ComparisonComparator(comparison));
		version++;
	}
	/**
	 * Sorts the elements in a range of elements in List2 using the specified comparer.
	 * <p>
	 * The starting index of the range to sort.
	 * <p>
	 * The length of the range to sort.
	 * <p>
	 * The comparer implementation to use when comparing elements.
	 */
	public void sort(int index, int count, Comparator<T> comparer) {
		checkRange(index, count);
		Arrays.sort((T[]) items, index, index + count, comparer);
		version++;
	}
	/**
	 * Copies the elements of the List to the given array, or to a new array if the given one is too small.
	 * 
	 * @return An array containing copies of the elements of the List.
	 */
	@Override
	public <T> T[] toArray(T[] a) {

		if (a.length < count) {
			// The array type is taken from a, so the result has the caller's runtime type.
			return (T[]) Arrays.copyOf(items, count, a.getClass());
		}
		System.arraycopy(items, 0, a, 0, count);
		// Per the java.util.Collection contract, a larger array gets a null right after the last
		// element.
		if (a.length > count) {
			a[count] = null;
		}
		return a;
	}
	/**
	 * Sets the capacity to the actual number of elements in the List.
	 */
	public void trimExcess() {
		setCapacity(count);
	}

	public boolean trueForAll(Predicate2<T> match) {
		checkMatch(match);
		for (int i = 0; i < count; i++) {
			if (!match.test((T) items[i])) {
				return false;
			}
		}

		return true;
	}

	public int getCapacity() {
		return this.items.length;
	}

	public void setCapacity(int value) {
		if ((value & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {
			throw new ArgumentOutOfRangeException2();
		}

		this.items = Arrays.copyOf(items, value);
	}

	@Override
	public int size() {
		return this.count;
	}

	@Override
	public T get_Item(int index) {
		// The unsigned comparison also rejects negative indexes: -1 masks to 4294967295, which is
		// never below count.
		if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}

		return (T) items[index];
	}

	@Override
	public void set_Item(int index, T value) {
		checkInsertIndex(index);
		// Together with checkInsertIndex, this limits index to 0 through count - 1.
		if (index == count) {
			throw new ArgumentOutOfRangeException2("Parameter name: index");
		}

		items[index] = value;
		++version;
	}

	public void copyTo(ArrayUtil array, int arrayIndex) {
		if (array == null) {
			throw new ArgumentNullException2("array");
		}

		if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) {
			throw new ArgumentException3("Array must be zero based and single dimentional\r\nParameter name: array");
		}

		ArrayUtil.copy(ArrayUtil.wrap(this.items), 0, array, arrayIndex, this.count);

	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	public boolean isSynchronized() {
		return false;
	}

	public Object getSyncRoot() {
		return this;
	}

	public boolean isFixedSize() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return this.count == 0;
	}

	@Override
	public boolean contains(java.lang.Object o) {
		if (o == null) {
			for (int i = 0; i < this.count; i++) {
				if (this.items[i] == null) {
					return true;
				}
			}

			return false;
		}

		for (int i = 0; i < this.count; i++) {
			if (o.equals(this.items[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determines whether an element is in the List.
	 * <p>
	 * The object to locate in the List. The value can be null for reference types.
	 * 
	 * @return true if item is found in the List; otherwise, false.
	 */
	@Override
	public boolean containsItem(T item) {
		if (item == null) {
			for (int i = 0; i < this.count; i++) {
				if (this.items[i] == null) {
					return true;
				}
			}

			return false;
		}

		for (int i = 0; i < this.count; i++) {
			if (item.equals(this.items[i])) {
				return true;
			}
		}

		return false;
	}

	@Override
	public java.lang.Object[] toArray() {
		java.lang.Object[] a = new java.lang.Object[this.count];
		System.arraycopy(this.items, 0, a, 0, this.count);
		return a;
	}

	@Override
	public boolean add(T t) {
		int curs = count;
		this.addItem(t);
		// addItem always adds, so this is always true.
		return curs != count;
	}

	@Override
	public boolean remove(java.lang.Object o) {
		int curs = count;
		this.removeItem((T) o);
		return curs != count;
	}

	@Override
	public boolean containsAll(java.util.Collection<?> c) {
		for (java.util.Iterator i = c.iterator(); i.hasNext();) {
			if (!contains(i.next())) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean addAll(java.util.Collection<? extends T> c) {
		int index = this.size();
		int curs = this.size();
		for (java.util.Iterator i = new ArrayList<T>(c).iterator(); i.hasNext();) {
			insertItem(index++, (T) i.next());
		}

		return curs != this.size();
	}

	@Override
	public boolean addAll(int index, java.util.Collection<? extends T> c) {
		int curIndex = index;
		int curs = this.size();
		for (java.util.Iterator i = new ArrayList<T>(c).iterator(); i.hasNext();) {
			insertItem(curIndex++, (T) i.next());
		}

		return curs != this.size();
	}

	@Override
	public boolean removeAll(java.util.Collection<?> c) {
		int curs = this.size();
		for (java.util.Iterator i = c.iterator(); i.hasNext();) {
			Object o = i.next();
			while (remove(o)) {
			}
		}

		return curs != this.size();
	}

	@Override
	public boolean retainAll(java.util.Collection<?> c) {
		int curs = this.size();
		// Iterates a snapshot so that removals do not disturb the loop. Each snapshot entry
		// missing from c removes one occurrence, so all duplicates go.
		for (Object cur : toArray()) {
			if (!c.contains(cur)) {
				this.remove(cur);
			}
		}

		return curs != this.size();
	}

	@Override
	public T get(int index) {
		return get_Item(index);
	}

	@Override
	public T set(int index, T element) {
		// get_Item first validates the index and captures the old value to return.
		Object curs = get_Item(index);
		set_Item(index, element);
		return (T) curs;
	}

	@Override
	public void add(int index, T element) {
		insertItem(index, element);
	}

	@Override
	public T remove(int index) {
		T curs = get_Item(index);
		removeAt(index);
		return curs;
	}

	@Override
	public int indexOf(java.lang.Object o) {
		if (o == null) {
			for (int i = 0; i < this.count; i++) {
				if (this.items[i] == null) {
					return i;
				}
			}

			return -1;
		}

		for (int i = 0; i < this.count; i++) {
			if (o.equals(this.items[i])) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public java.util.ListIterator listIterator() {
		return new ListIter(0);
	}

	@Override
	public java.util.ListIterator listIterator(int index) {
		return new ListIter(index);
	}

	@Override
	public java.util.List<T> subList(int fromIndex, int toIndex) {
		// Returns a view backed by this list.
		checkRange(fromIndex, toIndex - fromIndex);
		return new AbstractList<T>() {
			@Override
			public T get(int index) {
				return List2.this.get(index);
			}

			@Override
			public int size() {
				return List2.this.size();
			}

			@Override
			public T set(int index, T element) {
				return List2.this.set(index, element);
			}

			@Override
			public void add(int index, T element) {
				List2.this.add(index, element);
			}

			@Override
			public T remove(int index) {
				return List2.this.remove(index);
			}
		}.subList(fromIndex, toIndex);
	}

	private static final int DEFAULT_CAPACITY = 4;

	/**
	 * Cursor-based iterator: cursor is the index next() returns, and lastRet is the index remove()
	 * deletes, or -1 when there is none. It does not check version.
	 */
	private class ItemIterator<T>
		implements
		java.util.Iterator<T> {
		int cursor;
		int lastRet = -1;

		@Override
		public boolean hasNext() {
			return this.cursor != List2.this.count;
		}

		@Override
		public T next() {
			int i = this.cursor;
			if (i >= List2.this.count) {
				throw new NoSuchElementException();
			}

			java.lang.Object[] elementData = List2.this.items;
			if (i >= elementData.length) {
				throw new ConcurrentModificationException();
			}

			this.cursor = (i + 1);
			this.lastRet = i;
			return (T) elementData[i];
		}

		@Override
		public void remove() {
			if (this.lastRet < 0) {
				throw new IllegalStateException();
			}

			try {
				List2.this.remove(this.lastRet);
				// Stepping the cursor back to the removed slot keeps the element that slid into it
				// from being skipped.
				this.cursor = this.lastRet;
				this.lastRet = -1;
			} catch (IndexOutOfBoundsException ex) {
				throw new ConcurrentModificationException();
			}
		}
	}

	private class ListIter
		extends
		List2.ItemIterator
		implements
		java.util.ListIterator {

		ListIter(int index) {
			super();
			this.cursor = index;
		}

		@Override
		public boolean hasPrevious() {
			return this.cursor != 0;
		}

		@Override
		public int nextIndex() {
			return this.cursor;
		}

		@Override
		public int previousIndex() {
			return this.cursor - 1;
		}

		@Override
		public T previous() {
			int i = this.cursor - 1;
			if (i < 0) {
				throw new NoSuchElementException();
			}

			java.lang.Object[] elementData = List2.this.items;
			if (i >= elementData.length) {
				throw new ConcurrentModificationException();
			}

			this.cursor = i;
			// Recording lastRet lets set() and remove() act on the element just returned by
			// previous().
			this.lastRet = i;
			return (T) elementData[i];
		}

		@Override
		public void set(java.lang.Object e) {
			if (this.lastRet < 0) {
				throw new IllegalStateException();
			}

			try {
				List2.this.set(this.lastRet, (T) e);
			} catch (IndexOutOfBoundsException ex) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public void add(java.lang.Object e) {
			try {
				int i = this.cursor;
				List2.this.add(i, (T) e);
				this.cursor = (i + 1);
				// Clearing lastRet makes a following set() or remove() throw IllegalStateException
				// until next() or previous() is called.
				this.lastRet = -1;
			} catch (IndexOutOfBoundsException ex) {
				throw new ConcurrentModificationException();
			}
		}
	}

	/**
	 * Presents a java.util.List through the List2 API; most members are overridden to work on list
	 * instead of the inherited array.
	 */
	static class JavaListWrapper<T extends Object>
		extends List2<T> {

		private List<T> list;

		public JavaListWrapper() {
			super();
			list = new ArrayList<T>();
		}

		public JavaListWrapper(List<T> list) {
			super(list.size());
			// super.addItem is required here: the field list is still null at this point, and the
			// overriding addItem would write to it. This fills the inherited array only.
			for (T object : list) {
				super.addItem(object);
			}
			// The caller's list is held by reference, not copied. Writes through this wrapper show
			// up in it. Direct changes to it are visible here but do not bump version2, so
			// enumerators do not detect them.
			this.list = list;
		}

		public JavaListWrapper(Enumerable<T> collection) {
			if (collection == null) {
				throw new ArgumentNullException2("collection");
			}

			list = new ArrayList<T>();
			addEnumerable(collection);
		}

		public JavaListWrapper(int capacity) {
			if (capacity < 0) {
				throw new ArgumentOutOfRangeException2("Parameter name: capacity");
			}

			list = new ArrayList<T>(capacity);
		}

		/**
		 * A separate modification counter for the wrapper. getVersion() returns it, so
		 * Enumerator's change check follows changes made through list.
		 */
		private int version2;

		@Override
		protected int getVersion() {
			return version2;
		}

		@Override
		public void addRange(Enumerable<T> collection) {
			if (collection == null) {
				throw new ArgumentNullException2("collection");
			}

			addEnumerable(new List2<T>(collection));

			++version2;
		}

		@Override
		public void addRange(T[] collection) {
			if (collection == null) {
				throw new ArgumentNullException2("collection");
			}

			for (T obj : collection)
				addItem(obj);

			++version2;
		}

		/**
		 * Returns a read-only IList wrapper for the current collection.
		 * 
		 * @return A asReadOnly IList wrapper around the current List.
		 */
		@Override
		public ReadOnlyList<T> asReadOnly() {
			return new ReadOnlyList<T>(this);
		}

		/**
		 * Searches the sorted list for a given element using a binary search algorithm.
		 * 
		 * @param item
		 *            The object to locate. The value can be null.
		 * @return The zero-based index of item in the sorted List, if item is found; otherwise, a negative number that
		 *         is the bitwise complement of the index of the next element that is larger than item.
		 */
		@Override
		public int binarySearch(T item) {
			// Each search here first copies list into a new array.
			return ArrayFactory.binarySearch(list.toArray(), 0, list.size(), item);
		}

		@Override
		public int binarySearch(T item, Comparator<T> comparer) {
			return ArrayFactory.binarySearch(list.toArray(), 0, list.size(), item, comparer);
		}

		@Override
		public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
			checkRange(index, count);
			return ArrayFactory.binarySearch(list.toArray(), index, count, item, comparer);
		}

		private void checkRange(int index, int length) {
			if (index < 0) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}

			if (length < 0) {
				throw new ArgumentOutOfRangeException2("Parameter name: count");
			}

			if (((index & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL)) > (list.size() & 0xFFFFFFFFL)) {
				throw new ArgumentException3("index and count exceed length of list");
			}
		}

		/**
		 * Converts the elements of the List to another type.
		 * <p>
		 * The type of the object to convert.
		 * <p>
		 * The type to convert the input to.
		 * 
		 * @return A List containing the converted elements.
		 */
		@Override
		public <TOutput> List2<TOutput> convertAll(Converter<T, TOutput> converter) {
			if (converter == null) {
				throw new ArgumentNullException2("converter");
			}

			List2<TOutput> ret = new List2<TOutput>(list.size());
			for (int i = 0; i < list.size(); i++) {
				ret.items[i] = converter.convert(get_Item(i));
			}
			ret.count = list.size();
			return ret;
		}

		@Override
		public void copyTo(T[] array) {
			ArrayUtil.copy(ArrayUtil.wrap(list.toArray()), 0, ArrayUtil.wrap((T[]) array), 0, list.size());
		}

		@Override
		public void copyToTArray(T[] array, int arrayIndex) {
			ArrayUtil.copy(ArrayUtil.wrap(list.toArray()), 0, ArrayUtil.wrap((T[]) array), arrayIndex, list.size());
		}

		@Override
		public void copyTo(int index, T[] array, int arrayIndex, int count) {
			checkRange(index, count);
			ArrayUtil.copy(ArrayUtil.wrap(list.toArray()), index, ArrayUtil.wrap((T[]) array), arrayIndex, count);
		}

		@Override
		public boolean exists(Predicate2<T> match) {
			checkMatch(match);
			return indexOfMatch(0, list.size(), match) != -1;
		}

		private int indexOfMatch(int start, int length, Predicate2<T> match) {
			int end = start + length;
			for (int k = start; k < end; k++) {
				if (match.test(list.get(k))) {
					return k;
				}
			}

			return -1;
		}

		static <T> void checkMatch(Predicate2<T> predicate) {
			if (predicate == null) {
				throw new ArgumentNullException2("match");
			}
		}

		@Override
		public T find(Predicate2<T> match) {
			checkMatch(match);
			int i = indexOfMatch(0, list.size(), match);
			return i != -1 ? list.get(i) : null;
		}

		@Override
		public List2<T> findAll(Predicate2<T> match) {
			checkMatch(match);
			return filter2(match);
		}

		private List2<T> filter2(Predicate2<T> match) {
			List2<T> ret = new List2<T>();
			for (int i = 0; i < size(); i++) {
				if (match.test(list.get(i))) {
					ret.addItem(list.get(i));
				}
			}

			return ret;
		}

		@Override
		public int findIndex(Predicate2<T> match) {
			checkMatch(match);
			return indexOfMatch(0, list.size(), match);
		}

		@Override
		public int findIndex(int startIndex, Predicate2<T> match) {
			checkMatch(match);
			checkInsertIndex(startIndex);
			return indexOfMatch(startIndex, list.size() - startIndex, match);
		}

		private void checkInsertIndex(int index) {
			if ((index < 0) || ((index & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}
		}

		@Override
		public int findIndex(int startIndex, int count, Predicate2<T> match) {
			checkMatch(match);
			checkRange(startIndex, count);
			return indexOfMatch(startIndex, count, match);
		}

		@Override
		public T findLast(Predicate2<T> match) {
			checkMatch(match);
			int i = lastIndexOfMatch(0, list.size(), match);
			if (i == -1) {
				return null;
			}

			return get_Item((i));
		}

		private int lastIndexOfMatch(int start, int length, Predicate2<T> match) {
			int end = start + length;
			while (end != start) {
				if (match.test(list.get(--end))) {
					return end;
				}
			}

			return -1;
		}

		@Override
		public int findLastIndex(Predicate2<T> match) {
			checkMatch(match);
			return lastIndexOfMatch(0, list.size(), match);
		}

		@Override
		public int findLastIndex(int startIndex, Predicate2<T> match) {
			checkMatch(match);
			checkInsertIndex(startIndex);
			return lastIndexOfMatch(0, startIndex + 1, match);
		}

		@Override
		public int findLastIndex(int startIndex, int count, Predicate2<T> match) {
			checkMatch(match);
			int start = startIndex - count + 1;
			checkRange(start, count);
			return lastIndexOfMatch(start, count, match);
		}

		@Override
		public void forEach(Action<T> action) {
			if (action == null) {
				throw new ArgumentNullException2("action");
			}

			for (int i = 0; i < list.size(); i++) {
				action.invoke(list.get(i));
			}
		}

		@Override
		public Enumerator<T> iterator() {
			return new Enumerator<T>(this);
		}

		@Override
		public List2<T> getRange(int index, int count) {
			checkRange(index, count);
			Object[] newItems = new Object[count];
			ArrayUtil.copy(ArrayUtil.wrap(list.toArray()), index, ArrayUtil.wrap((T[]) newItems), 0, count);
			// The result is a plain List2 over a new array, not another wrapper.
			return new List2<T>((T[]) newItems, count);
		}

		@Override
		public int indexOfItem(T item) {
			return list.indexOf(item);
		}

		@Override
		public int indexOf(T item, int index) {
			checkInsertIndex(index);
			return ArrayUtil.indexOf(list.toArray(), item, index, list.size() - index);
		}

		@Override
		public int indexOf(T item, int index, int count) {
			if (index < 0) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}

			if (count < 0) {
				throw new ArgumentOutOfRangeException2("Parameter name: count");
			}

			if (((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) > (list.size() & 0xFFFFFFFFL)) {
				throw new ArgumentOutOfRangeException2(
					"Parameter name: index and count exceed length of list");
			}

			return ArrayFactory.indexOf(list.toArray(), item, index, count);
		}

		@Override
		public int lastIndexOf(Object item) {
			if (list.size() == 0) {
				return -1;
			}

			return ArrayFactory.lastIndexOf(list.toArray(), item, list.size() - 1, list.size());
		}

		@Override
		public int lastIndexOf(T item, int index) {
			checkInsertIndex(index);
			return ArrayFactory.lastIndexOf(list.toArray(), item, index, index + 1);
		}

		@Override
		public int lastIndexOf(T item, int index, int count) {
			if (index < 0) {
				throw new ArgumentOutOfRangeException2("index", index,
					"index is negative");
			}

			if (count < 0) {
				throw new ArgumentOutOfRangeException2("count", count,
					"count is negative");
			}

			if (((index - count) + 1) < 0) {
				throw new ArgumentOutOfRangeException2("cound", count,
					"count is too large");
			}
			return ArrayFactory.lastIndexOf(list.toArray(), item, index, count);
		}

		@Override
		public boolean removeItem(T item) {
			int index = this.indexOfItem(item);

			if (index != -1) {
				this.removeAt(index);
			}

			return index != -1;
		}

		@Override
		public <T1> T1[] toArray(T1[] a) {
			return list.toArray(a);
		}

		@Override
		public void trimExcess() {
			setCapacity(list.size());
		}

		@Override
		public boolean trueForAll(Predicate2<T> match) {
			checkMatch(match);
			for (int i = 0; i < list.size(); i++) {
				if (!match.test(list.get(i))) {
					return false;
				}
			}

			return true;
		}

		@Override
		public int getCapacity() {
			// The wrapper keeps no separate capacity; this reports the element count.
			return list.size();
		}

		@Override
		public void setCapacity(int value) {
			if ((value & 0xFFFFFFFFL) < (list.size() & 0xFFFFFFFFL)) {
				throw new ArgumentOutOfRangeException2();
			}

			// Capacity is reported as size, so raising it only reserves room when the wrapped list
			// is an ArrayList; size and contents stay the same.
			if (list instanceof ArrayList) {
				((ArrayList<T>) list).ensureCapacity(value);
			}
		}

		@Override
		public int size() {
			return list.size();
		}

		@Override
		public T get_Item(int index) {
			return list.get(index);
		}

		@Override
		public void copyTo(ArrayUtil array, int arrayIndex) {
			if (array == null) {
				throw new ArgumentNullException2("array");
			}

			if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) {
				throw new ArgumentException3("Array must be zero based and single dimentional\r\nParameter name: array");
			}

			ArrayUtil.copy(ArrayUtil.wrap(list.toArray()), 0, array, arrayIndex, list.size());
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}

		@Override
		public boolean isSynchronized() {
			return false;
		}

		@Override
		public Object getSyncRoot() {
			return this;
		}

		@Override
		public boolean isFixedSize() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return size() == 0;
		}

		@Override
		public boolean contains(java.lang.Object o) {
			if (o == null) {
				for (int i = 0; i < list.size(); i++) {
					if (get(i) == null) {
						return true;
					}
				}

				return false;
			}

			for (int i = 0; i < list.size(); i++) {
				if (o.equals(get(i))) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Determines whether an element is in the List.
		 * <p>
		 * The object to locate in the List. The value can be null for reference types.
		 * 
		 * @return true if item is found in the List; otherwise, false.
		 */
		@Override
		public boolean containsItem(T item) {
			if (item == null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == null) {
						return true;
					}
				}

				return false;
			}

			for (int i = 0; i < list.size(); i++) {
				if (item.equals(list.get(i))) {
					return true;
				}
			}

			return false;
		}

		@Override
		public java.lang.Object[] toArray() {
			return list.toArray();
		}

		@Override
		public boolean add(T t) {
			version2++;
			return list.add((T) t);
		}

		@Override
		public boolean remove(java.lang.Object o) {
			version2++;
			return list.remove(o);
		}

		@Override
		public boolean containsAll(java.util.Collection<?> c) {
			return list.containsAll(c);
		}

		@Override
		public boolean addAll(java.util.Collection<? extends T> c) {
			version2++;
			return list.addAll(c);
		}

		@Override
		public boolean addAll(int index, java.util.Collection<? extends T> c) {
			version2++;
			return list.addAll(index, c);
		}

		@Override
		public boolean removeAll(java.util.Collection<?> c) {
			version2++;
			return list.removeAll(c);
		}

		@Override
		public boolean retainAll(java.util.Collection<?> c) {
			version2++;
			return list.retainAll(c);
		}

		@Override
		public T get(int index) {
			return list.get(index);
		}

		@Override
		public T set(int index, T element) {
			version2++;
			return list.set(index, element);
		}

		@Override
		public void add(int index, T element) {
			version2++;
			list.add(index, element);
		}

		@Override
		public T remove(int index) {
			version2++;
			return list.remove(index);
		}

		@Override
		public int indexOf(java.lang.Object o) {
			return list.indexOf(o);
		}

		@Override
		public java.util.ListIterator listIterator() {
			return list.listIterator();
		}

		@Override
		public java.util.ListIterator listIterator(int index) {
			return list.listIterator(index);
		}

		@Override
		public java.util.List<T> subList(int fromIndex, int toIndex) {
			return list.subList(fromIndex, toIndex);
		}

		@Override
		public void addItem(T item) {
			list.add(item);
			version2++;
		}

		@Override
		public void clear() {
			list.clear();
			version2++;
		}

		@Override
		public void insertItem(int index, T item) {
			list.add(index, item);
			version2++;
		}

		@Override
		public void insertRange(int index, Enumerable<T> collection) {
			if (collection == null) {
				throw new ArgumentNullException2("collection");
			}

			if ((index < 0) || ((index & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}
			int curIndex = index;
			if (collection == this) {
				// The self case is snapshotted first so the loop does not read elements it is
				// inserting into the same list.
				T[] buffer = (T[]) new Object[this.size()];
				this.copyTo(buffer);
				for (T current : buffer) {
					list.add(curIndex++, (T) current);
				}
			} else {
				for (T current : collection) {
					list.add(curIndex++, current);
				}
			}

			++version2;
		}

		@Override
		public int removeAll(Predicate2<T> match) {
			checkMatch(match);
			int freeIndex = 0;
			int current = 0;

			while (freeIndex < list.size()) {
				if (match.test(list.get(freeIndex))) {
					break;
				}

				freeIndex++;
			}

			if (freeIndex == list.size()) {
				return 0;
			}

			version2++;
			current = freeIndex + 1;
			while (current < list.size()) {
				if (!match.test(list.get(current))) {
					list.set(freeIndex++, list.get(current));
				}

				current++;
			}

			if (current - freeIndex > 0) {
				for (int k = 0; k < (current - freeIndex); k++) {
					// The tail is removed from the end, after the kept elements have been
					// compacted to the front.
					list.remove(list.size() - 1);
				}
			}

			return current - freeIndex;
		}

		@Override
		public void removeAt(int index) {
			if ((index < 0) || ((index & 0xFFFFFFFFL) >= (list.size() & 0xFFFFFFFFL))) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}

			list.remove(index);
			version2++;
		}

		@Override
		public void removeRange(int index, int count) {
			checkRange(index, count);

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					// Later elements slide down after each removal, so removing at the same index
					// count times deletes the whole range.
					list.remove(index);
				}
				version2++;
			}
		}

		@Override
		public void reverse() {
			reverse(0, size());
		}

		@Override
		public void reverse(int index, int count) {
			checkRange(index, count);
			int i = index + count - 1;
			for (int j = index; j < i; j++, i--) {
				T tmp = list.get(j);
				list.set(j, list.get(i));
				list.set(i, tmp);
			}

			version2++;
		}

		@Override
		public void sort() {
			// A null comparator makes Collections.sort use natural ordering, so the elements must
			// be Comparable.
			Collections.sort((java.util.List<T>) list, null);
			version2++;
		}

		@Override
		public void sort(Comparator<? super T> comparer) {
			Collections.sort((java.util.List<T>) list, (Comparator<? super T>) comparer);
			version2++;
		}

		@Override
		public void sort(Comparer2<T> comparison) {
			if (comparison == null) {
				throw new ArgumentNullException2("comparison");
			}

			Collections.sort(list, new Comparator<T>() {

				@Override
				public int compare(T o1, T o2) {
					return comparison.compare(o1, o2);
				}
			});
			version2++;
		}

		@Override
		public void sort(int index, int count, Comparator<T> comparer) {
			checkRange(index, count);
			// subList is a view, so sorting it orders that range of list in place.
			java.util.List<T> sublist = ((java.util.List<T>) list).subList(index, index + count);
			Collections.sort(sublist, comparer);
			for (int i = 0; i < count; i++) {
				list.set(index + i, sublist.get(i));
			}
			version2++;
		}

		@Override
		public void set_Item(int index, T value) {
			checkInsertIndex(index);
			if (index == list.size()) {
				throw new ArgumentOutOfRangeException2("Parameter name: index");
			}

			list.set(index, value);
			++version2;
		}

		private void addEnumerable(Enumerable<T> collection) {
			Object item = null;
			for (java.util.Iterator i = collection.iterator(); i.hasNext();) {
				item = i.next();
				addItem((T) item);
			}
		}
	}

	public static <T> List2<T> fromJava(List<T> list) {
		if (list == null) {
			// null maps to null rather than to an empty list.
			return null;
		}

		// Wraps without copying; see JavaListWrapper(List).
		return new JavaListWrapper<T>(list);
	}

	public static <T> java.util.List<T> toJava(List2<T> list) {
		// List2 already implements java.util.List, so the same instance is returned.
		return list;
	}
}
