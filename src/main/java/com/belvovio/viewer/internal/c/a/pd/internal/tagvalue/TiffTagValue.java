package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.DataStream;

/**
 * Abstract class for TIFF tag
 */
public abstract class TiffTagValue extends TiffDataType
{
	/**
	 * Returns the data block used in TIFF file.
	 */
	public abstract ArrayUtil getDataBlock();
	
	// Return the size of each element.
	public abstract long getElementSize();
	
	@Override
	public final long getCount()
	{
		long count = 0;
		if (this.getDataBlock() != null)
		{
			// Counts elements, not bytes; a null data block counts as 0.
			count = TypeHelper.convert(this.getDataBlock().getLength(), 9);
		}
		return count;
	}
	
	@Override
	public final long getByteLength()
	{
		// Element size times count, for example 3 rationals of 8 bytes give 24, and 3 single bytes
		// give 3, which is then reported as 0.
		long length = TypeHelper.convert(TypeHelper.convert(this.getElementSize(), 10) * TypeHelper.convert(this.getCount(), 10), 10);
		// values fitting into 4 bytes are stored inline
		if (TypeHelper.convert(length, 10) <= 4L)
		{
			// Zero marks a value stored inline, and writeData branches on it.
			length = 0;
		}
		return length;
	}
	
	/**
	 * ctor 
	 * @param tagId Tag id
	 */
	protected TiffTagValue(int tagId)
	{
		super(tagId);
	}
	
	/** 
	 * Writes data to the TIFF file, implementing the abstract method of the base class.
	 * @param dataStream Tiff Stream.
	 * @param offset Offset within tiff stream.
	 */
	@Override
	protected final void writeData(DataStream dataStream, long offset)
	{
		// Out-of-line data: this only moves the stream to the offset and writes nothing here.
		if (TypeHelper.convert(this.getByteLength(), 10) > 0L)
		{
			// seek the position
			dataStream.seek(offset);
		}
		else
		{
			if (this.getDataBlock() == null)
			{
				// A missing block still fills the field, with a 64-bit zero.
				dataStream.writeInt64(0);
			}
			else
			{
				// Inline values must fill the field; each writePayload pads its values up to 4
				// bytes.
				this.writePayload(dataStream);
			}
		}
	}
	
	/**
	 * Writes the value array to the tiff.
	 * @param dataStream Tiff stream.
	 */
	protected abstract void writePayload(DataStream dataStream);	
}
