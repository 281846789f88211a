/*
 * Collection of Integer-keyed pairs with lookup, removal and presence checks by index, plus
 * copying values into an array from a start index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;

interface IndexedStore<T> extends ItemCollection<KeyValuePair2<Integer, T>> {

	boolean containsIndex(int index);

	T getValue(int identifier);

	T removeValue(int identifier);

	boolean copyInto(int startIndex, T[] destination);

}
