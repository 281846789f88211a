/*
 * Stores a name and a class key under a descriptor key, with a type tag chosen by the caller
 * instead of a fixed constant. getType returns the tag given to the constructor, and writeBody
 * writes that tag first, then the name in Unicode form, then the class key. getLength counts the
 * key name, the class key and the name, with no extra fixed fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ClassValueItem extends KeyedResource {
	/**
	 * These are tag values a caller may pass as the type argument. The constructor does not check
	 * the argument against them, so any int is accepted and written as given.
	 */
	public static final int TYPE_ONE = 0x436C7373;
	public static final int TYPE_TWO = 0x74797065;
	public static final int TYPE_THREE = 0x476C6243;
	/**
	 * Final, so the tag chosen at construction holds for the item's lifetime.
	 */
	private final int type;
	private DescriptorKey classId;
	private String name;

	public ClassValueItem(DescriptorKey key, DescriptorKey classId, int type) {
		super(key);
		if (classId == null) {
			throw new ArgumentNullException("classID");
		}
		this.classId = classId;
		this.type = type;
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

	@Override
	public int getType() {
		return this.type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@Override
	public int getLength() {
		return this.getKeyNameLength() + this.classId.getLength() + StreamUtils.sizeOf(this.name);
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(this.type));
		StreamUtils.writeUnicodeString(stream, this.name);
		this.classId.write(stream);
	}
}
