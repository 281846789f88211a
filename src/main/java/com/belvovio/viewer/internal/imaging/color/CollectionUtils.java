package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.GroupSource;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;
import java.util.Iterator;

/**
 * Utiltiy class for collections.
 */
public class CollectionUtils {
	/**
	 * The count method for group sources.
	 *
	 * @param source
	 *            The source collection.
	 * @return The item count.
	 */
	public static int countItems(GroupSource source) {
		// A null source counts as 0. Otherwise the whole iterator is walked, so the cost grows
		// with the size of the source.
		int result = 0;

		if (source != null) {
			BaseIterator iterator = source.iterator();

			while (iterator.hasNext()) {
				iterator.next();
				result++;
			}
		}
		return result;
	}

	/**
	 * Filters the items to a new array.
	 * 
	 * @param clazz
	 *            The class instance to cast from.
	 * @param source
	 *            The source collection.
	 * @param filter
	 *            The filter deciding which items are kept.
	 * @return The filtered items.
	 */
	public static <T> T[] filterToArray(Class<T> clazz, IEnumerable2<T> source, Filter<T> filter) {
		ArrayList2<T> filteredList = new ArrayList2<T>();
		Iterator<T> iter = source.getEnumerator();
		// The finally block runs even if the filter or the iteration throws.
		try {
			while (iter.hasNext()) {
				T o = iter.next();
				if (filter.accept(o)) {
					filteredList.add(o);
				}
			}
		} finally {
			if (CharFactory.isInstanceOf(iter, Task.class)) {
				((Task) iter).run2();
			}
		}

		// The kept items are walked twice more, once to size the array and once to fill it.
		return toArray(clazz, filteredList);
	}

	/**
	 * Casts the source collection elements to a new array.
	 *
	 * @param clazz
	 *            The class instance to cast from.
	 * @param source
	 *            The source collection.
	 * @return The transformed array.
	 */
	public static <T> T[] toArray(Class<T> clazz, IEnumerable2<T> source) {
		// The size comes from a separate full pass. The source must yield the same number of items
		// on the second pass, or the fill loop overruns the array. A null source fails at
		// getEnumerator.
		Object[] result = CharFactory.newArray(clazz, countItems(source));

		int index = 0;
		Iterator<T> iterator = source.getEnumerator();
		try {
			while (iterator.hasNext()) {
				T object = iterator.next();
				result[index++] = object;
			}
		} finally {
			if (CharFactory.isInstanceOf(iterator, Task.class)) {
				((Task) iterator).run2();
			}
		}
		return (T[]) result;
	}
}
