/*
 * Stores a display name, a class key and an integer under its own descriptor key. writeBody emits
 * the type tag, the name as a Unicode string, the class key through its own write, and then the
 * integer. getLength adds up the same parts: the key name length, the class key's length,
 * StreamUtils.sizeOf for the name and 4 for the integer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ClassItem extends KeyedResource {
	public static final int TYPE = 0x72656C65;
	/**
	 * Never null. Both the constructor and setClassId reject null with ArgumentNullException, so
	 * getLength and writeBody call it without a check.
	 */
	private DescriptorKey classId;
	private String name;
	private int intValue;

	public ClassItem(DescriptorKey key, DescriptorKey classId) {
		super(key);
		if (classId == null) {
			throw new ArgumentNullException("classID");
		}
		this.classId = classId;
	}

	@Override
	public int getType() {
		return TYPE;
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

	public int getIntValue() {
		return this.intValue;
	}

	public void setIntValue(final int intValue) {
		this.intValue = intValue;
	}

	@Override
	public int getLength() {
		return this.getKeyNameLength() + this.classId.getLength() + StreamUtils.sizeOf(this.name) + 4;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		// The order of name, class key and integer here is what a reader of this body sees, and it
		// must stay in step with the terms summed in getLength.
		StreamUtils.writeUnicodeString(stream, this.name);
		this.classId.write(stream);
		stream.write(NumberConverter.intToBytes(this.intValue));
	}
}
