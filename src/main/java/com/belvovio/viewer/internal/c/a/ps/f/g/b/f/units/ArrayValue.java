/*
 * Holds an ordered list of descriptor values and serializes it as a big-endian type key, an item
 * count and then each item saved without its key name. getLength mirrors saveData part for part,
 * so a caller can size the output before writing it. Both methods read the same list that
 * getItemList exposes for in-place edits. setItems replaces the contents, and a null array leaves
 * the list empty.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

public final class ArrayValue extends DescriptorValue {
	private final EntryIterable<DescriptorValue> items;

	public ArrayValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
		this.items = new EntryIterable<DescriptorValue>();
	}

	/**
	 * Wraps the given items in a new EntryIterable; the static create method is the public way to
	 * reach this constructor.
	 */
	ArrayValue(ClassIdentifier classIdentifier, IGenericArray<DescriptorValue> items) {
		super(classIdentifier);
		this.items = new EntryIterable<DescriptorValue>(items);
	}

	public static ArrayValue create(ClassIdentifier classIdentifier, IGenericArray<DescriptorValue> items) {
		return new ArrayValue(classIdentifier, items);
	}

	@Override
	public int getKey() {
		return 1449938035;
	}

	/**
	 * Counts items through a fresh array snapshot, so the result reflects edits made through
	 * getItemList.
	 */
	public final int getCount() {
		int result = 0;
		if (this.getItemArray() != null) {
			result = this.getItemArray().length;
		}

		return result;
	}

	public final DescriptorValue[] getItemArray() {
		return this.items.toArray(new DescriptorValue[0]);
	}

	public final void setItems(DescriptorValue[] value) {
		this.items.clear();
		if (value != null) {
			this.items.addRange(value);
		}

	}

	public final EntryIterable<DescriptorValue> getItemList() {
		return this.items;
	}

	@Override
	public int getLength() {
		int length = 0;
		length += this.getKeyName().getSize();
		// One 4-byte slot for the type key and one for the item count, so an empty array measures
		// its key name size plus 8.
		length += 4;
		length += 4;
		Iterator<DescriptorValue> iterator = this.items.iterator();

		try {
			while (iterator.hasNext()) {
				DescriptorValue item = iterator.next();
				// items are saved without their key names
				length += item.getLength() - item.getKeyName().getSize();
			}
		} finally {
			// Runs in finally, so the iterator is disposed even if an item's getLength throws, but
			// only when it implements Disposable.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		return length;
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(this.getKey()));
		stream.write(BigEndianBytes.getBytes(this.getCount()));

		// Items are written in list order, each through saveWithoutKeyName, which matches the
		// key-name subtraction made in getLength.
		for (int i = 0; i < this.getCount(); ++i) {
			DescriptorValue item = this.getItemArray()[i];
			item.saveWithoutKeyName(stream);
		}

	}
}
