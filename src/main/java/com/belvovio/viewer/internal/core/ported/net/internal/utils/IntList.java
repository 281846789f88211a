/*
 * Stores ints in an array that grows on demand, with count marking how many leading slots are in
 * use. add appends an item and doubles the array when it is full, get checks the index against
 * count, and toString joins the items with single spaces.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class IntList {
	private int[] items;
	private int count;

	public IntList() {
		items = new int[16];
	}

	public void setCapacity(int value) {
		if (value != SystemArray.wrapVector(items).getLength()) {
			// Shrinking below count would drop stored items, so this throws instead.
			if (value < count) {
				throw new ArgumentOutOfRangeException("value");
			}

			if (value > 0) {
				int[] newItems = new int[value];
				if (count > 0) {
					SystemArray.copyRange(SystemArray.wrapVector(items), 0, SystemArray.wrapVector(newItems), 0, count);
				}
				items = newItems;
			} else {
				// This branch is reached only when value is 0 and the list is empty; the array is
				// then reset to 16 slots rather than to zero.
				items = new int[16];
			}
		}
	}

	public int getCount() {
		return count;
	}

	public int get(final int index) {
		if (index < 0 || index >= count) {
			throw new ArgumentOutOfRangeException("index");
		}

		return items[index];
	}

	public int add(int item) {
		if (count == SystemArray.wrapVector(items).getLength()) {
			ensureCapacity(count + 1);
		}

		items[count] = item;
		// Returns the index the item was stored at, then increments count.
		return count++;
	}

	private void ensureCapacity(int min) {
		if (SystemArray.wrapVector(items).getLength() < min) {
			// Doubles the length, so a full 16-slot array grows to 32; a zero-length array grows
			// to 16 instead.
			int newCapacity = SystemArray.wrapVector(items).getLength() == 0 ? 16
					: SystemArray.wrapVector(items).getLength() * 2;
			if (newCapacity < min) {
				newCapacity = min;
			}

			setCapacity(newCapacity);
		}
	}

	@Override
	public String toString() {
		MessageBuilder builder = new MessageBuilder();
		for (int i = 0; i < getCount(); i++) {
			builder.append(get(i));

			if (i < getCount() - 1) {
				builder.append(" ");
			}
		}

		return builder.toString();
	}
}
