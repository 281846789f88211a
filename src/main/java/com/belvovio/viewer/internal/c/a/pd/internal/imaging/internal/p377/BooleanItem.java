/*
 * Stores a single boolean under a descriptor key and writes it as a type tag followed by one byte.
 * The create factory sets the value at construction, and otherwise it stays false until setValue
 * is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class BooleanItem extends KeyedResource {
	public static final int TYPE = 0x626F6F6C;
	private boolean value;

	public BooleanItem(DescriptorKey key) {
		super(key);
	}

	public static BooleanItem create(DescriptorKey key, boolean value) {
		BooleanItem item = new BooleanItem(key);
		item.value = value;
		return item;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public boolean getValue() {
		return this.value;
	}

	public void setValue(final boolean value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		return getKeyNameLength() + 1 /* byte */;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		// True is written as 0x01 and false as 0x00, so the body is one byte wide whatever the
		// value.
		stream.writeByte(this.value ? (byte) 0x01 : (byte) 0x00);
	}
}
