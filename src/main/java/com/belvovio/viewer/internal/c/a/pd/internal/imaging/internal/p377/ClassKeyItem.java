/*
 * Stores a name together with two descriptor keys, a class key and a key id, under its own
 * descriptor key. writeBody emits the type tag, the name in Unicode form, the class key and then
 * the key id. getLength sums the key name length, sizeOf(name) and both keys' lengths. Both keys
 * are checked for null in the constructor and in their setters, so the length and write paths
 * never meet a missing key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ClassKeyItem extends KeyedResource {
	public static final int TYPE = 0x70726F70;
	private DescriptorKey classId;
	private DescriptorKey keyId;
	private String name;

	public ClassKeyItem(DescriptorKey key, DescriptorKey classId, DescriptorKey keyId) {
		super(key);
		if (classId == null) {
			throw new ArgumentNullException("classID");
		}

		if (keyId == null) {
			throw new ArgumentNullException("keyID");
		}

		this.classId = classId;
		this.keyId = keyId;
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

	public DescriptorKey getKeyId() {
		return this.keyId;
	}

	public void setKeyId(DescriptorKey value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		this.keyId = value;
	}

	@Override
	public int getLength() {
		// Unlike ClassItem there is no trailing integer in the body, so no constant is added here.
		return this.getKeyNameLength() + StreamUtils.sizeOf(this.name) + this.classId.getLength() + this.keyId.getLength();
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		StreamUtils.writeUnicodeString(stream, this.name);
		// The class key goes before the key id. Swapping these two calls changes the byte layout
		// even though the total length stays the same.
		this.classId.write(stream);
		this.keyId.write(stream);
	}
}
