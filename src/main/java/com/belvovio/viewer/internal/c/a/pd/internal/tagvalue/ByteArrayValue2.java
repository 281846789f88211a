/*
 * Holds a byte array as a tiff entry's value and moves it to and from a DataStream. Arrays of four
 * bytes or fewer live in the entry's own 4-byte value field: writeInlineValue writes them there
 * and readData reads them in place. Longer arrays go to a separate data area, and the field holds
 * a 32-bit offset to them. getDataLength, getValueSize, writeData, readData and writeInlineValue
 * all apply this same 4-byte limit, so a change to it must be made in all of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.typeconversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

/**
 * Represents array of byte value of tiff data entry.
 */
public final class ByteArrayValue2 extends TiffDataType2 {
	
	/**
	 * Byte array value.
	 */
	private byte[] bytes;

	/**
	 * Gets byte array value.
	 *
	 * @return The byte array value.
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * Sets the byte array value.
	 *
	 * @param value The byte array value.
	 */
	public void setBytes(byte[] value) {
		this.bytes = value;
	}

	/**
	 * Initializes a new instance of the ByteArrayValue2 class.
	 *
	 * @param tag The tag of entry.
	 */
	public ByteArrayValue2(int tag) {
		super(tag);
	}

	@Override
	public long getDataLength() {
	    // A null array counts as zero bytes, so a cleared value still reports a valid length.
	    long length = 0;

	    if (this.bytes != null) {
	        length = TypeHelper.toLong(this.bytes.length, 9);
	    }

	    return length;
	}

    @Override
    public int getTypeCode() {
        return 7;
    }

    @Override
    public long getValueSize() {
		long dataLen = this.getDataLength();
		// Only data that needs storage outside the value field has a value size: 3 bytes give 0,
		// while 10 bytes give 10.
		if (TypeHelper.toLong(dataLen, 10) <= 4) {
			dataLen = 0;
		}

        return dataLen;
    }

	@Override
	public Object getValue() {
		return this.bytes;
	}

	@Override
	public void setValue(Object value) {
		// Null is accepted and clears the value; any other object that is not a byte[] throws.
		if (value != null && !TypeHelper.isInstanceOf(value, byte[].class)) {
			throw new ArgumentException3("Only byte array is supported.");
		}

		this.setBytes(TypeHelper.castTo(value, byte[].class));
	}

	@Override
	public long writeData(DataStream dataStream) {
		if (dataStream == null) {
			throw new ArgumentNullException2("dataStream");
		}

		long dataLen;

		// Null or inline arrays write nothing here and return 0, because writeInlineValue already
		// puts them in the value field.
		if (this.getBytes() == null || this.getBytes().length <= 4) {
			dataLen = 0;
		} else {
			dataStream.write(this.getBytes());
			dataLen = TypeHelper.toLong(this.getBytes().length, 9);
		}

		return dataLen;
	}

	@Override
	protected void readData(DataStream dataStream, long dataLen) {
		// Data of four bytes or fewer is read from the current position, which is the value field
		// itself.
		if (TypeHelper.toLong(dataLen, 10) <= 4) {
			this.bytes = new byte[(int) TypeHelper.toLong(dataLen, 10)];
			dataStream.read(this.bytes);
		} else {
			// For longer data the field holds a 32-bit offset: read it, seek there, then read
			// dataLen bytes.
			dataStream.seek(TypeHelper.unboxToLong(dataStream.readUInt32(), 10), 0);
			this.bytes = dataStream.readBytes(dataLen);
		}
	}

	@Override
	protected void writeInlineValue(DataStream dataStream, long dataOffset) {
		if (TypeHelper.toLong(this.getDataLength(), 10) > 4) {
			dataStream.writeUInt32(dataOffset);
		} else {
			if (this.getBytes() != null) {
				dataStream.write(this.getBytes());
				// Pads the value out to the field's 4 bytes, so 3 bytes get one zero byte.
				dataStream.write(new byte[4 - this.getBytes().length]);
			} else {
				// A null value still fills the field with four zero bytes, keeping the entry
				// layout fixed.
				dataStream.write(new byte[4]);
			}
		}
	}

	@Override
	protected TiffDataType2 newInstance() {
		return new ByteArrayValue2(this.getTag());
	}

	@Override
	protected void copyTo(TiffDataType2 value) {
		((ByteArrayValue2) value).bytes = ArrayUtils.cloneArray(this.bytes);
		// Runs after the array is set on the target made by newInstance, so the base class copies
		// its own state onto that same object.
		super.copyTo(value);
	}
}
