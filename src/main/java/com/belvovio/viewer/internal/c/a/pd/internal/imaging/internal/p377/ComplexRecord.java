/*
 * Builds a nested record from a name, a class key and an array of child KeyedResource items, each
 * of which writes itself through its own write. writeBody emits the type tag, the name, the class
 * key, then the child count and the children in array order. A null array is written as a count of
 * 0 with no children. getLength adds the fixed parts and then each child's getLength, so the size
 * grows with nesting depth. Unlike the other items here, the class is not final.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ComplexRecord extends KeyedResource {
	public static final int TYPE = 0x4f626A63;
	private DescriptorKey classId;
	private String name;
	private KeyedResource[] items;

	public ComplexRecord(final DescriptorKey key, final DescriptorKey classId, final String name,
			final KeyedResource[] items) {
		super(key);
		if (classId == null) {
			throw new ArgumentNullException("classID");
		}
		this.classId = classId;
		this.name = name;
		this.items = items;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public int getLength() {
		// Adds 4, the key name's character count, 4, the name size, the class key length and 4 for
		// the child count. For example, a 4-character key name gives 16 plus sizeOf(name) plus the
		// class key length before any children are counted.
		int res = 4 + this.getKeyName().getName().length() + 4 + StreamUtils.sizeOf(this.name)
				+ this.classId.getLength() + 4;

		// A null items array adds nothing, which matches the zero count that writeBody writes in
		// that case.
		if (this.items != null) {
			for (KeyedResource item : this.items) {
				res += item.getLength();
			}
		}

		return res;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public DescriptorKey getClassId() {
		return this.classId;
	}

	public void setClassId(DescriptorKey value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		this.classId = value;
	}

	public KeyedResource[] getItems() {
		return this.items;
	}

	public void setItems(final KeyedResource[] value) {
		this.items = value;
	}

	/**
	 * Returns the record's own name length, not the key's. name must be non-null when this is
	 * called.
	 */
	@Override
	public int getKeyNameLength() {
		return this.name.length();
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		StreamUtils.writeUnicodeString(stream, this.name);
		this.classId.write(stream);
		if (this.items != null) {
			// The count is written before the children so a reader knows how many nested items
			// follow.
			stream.write(NumberConverter.intToBytes(this.items.length));
			for (KeyedResource item : this.items) {
				item.write(stream);
			}
		} else {
			stream.write(NumberConverter.intToBytes(0));
		}
	}
}
