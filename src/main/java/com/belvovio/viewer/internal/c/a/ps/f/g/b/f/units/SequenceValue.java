/*
 * Holds an ordered list of values and writes it as the type key, a big-endian item count and each
 * item without its key name. getLength and saveData walk the same list and agree on that layout.
 * setItems is the only way to fill the list after the constructor creates it empty.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public final class SequenceValue extends DescriptorValue {
	private final EntryIterable<DescriptorValue> items;

	public SequenceValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
		this.items = new EntryIterable<DescriptorValue>();
	}

	@Override
	public int getKey() {
		return 1868720672;
	}

	public final void setItems(DescriptorValue[] value) {
		this.items.clear();
		if (value != null) {
			this.items.addRange(value);
		}

	}

	@Override
	public int getLength() {
		int length = 0;
		length += this.getKeyName().getSize();
		// 4 bytes each for the type key and the item count, so an empty sequence measures its key
		// name size plus 8.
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
			// Disposal runs in finally and only for iterators that implement Disposable.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		return length;
	}

	@Override
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(this.getKey()));
		// The count is written first from the list size. The items then follow in list order
		// through saveWithoutKeyName, matching the key-name subtraction in getLength.
		stream.write(BigEndianBytes.getBytes(this.items.size()));
		Iterator<DescriptorValue> iterator = this.items.iterator();

		try {
			while (iterator.hasNext()) {
				DescriptorValue item = iterator.next();
				item.saveWithoutKeyName(stream);
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

	}
}
