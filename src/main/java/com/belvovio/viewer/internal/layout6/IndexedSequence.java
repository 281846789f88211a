/*
 * Item collection that adds indexed access and an unlink operation returning an int.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;

interface IndexedSequence<T> extends ItemCollection<T> {

	int unlink();

	T getItem(int index);

}
