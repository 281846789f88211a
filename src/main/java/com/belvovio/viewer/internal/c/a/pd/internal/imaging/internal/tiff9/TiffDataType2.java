package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.SizeConverter;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.enums.TagType;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.enums.TagId;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.tagfactory.TiffDataTypeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnknownTagValue;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.errors.TiffWriteException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.faults.BufferTooSmallException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * 
 * Represents Tiff Data tag
 */
public abstract class TiffDataType2 implements Comparable
{
    /**
     * Raw TIFF tag number. read() overwrites it with the value taken from the stream, whatever the
     * factory set.
     */
    private int tag;

	/**
	 * Initializes a new instance of the <see cref="TiffDataType2"/> class.
	 * 
	 * @param tag The tag.
	 */
    protected TiffDataType2(int tag)
	{
		this.tag = tag;
	}

	/**
	 * Gets the tag.
	 */
	public int getTag()
	{
		return this.tag;
	}

	public int getTagCode()
	{
		return TypeHelper.toUnsignedInt(tag, 8);
	}

	/**
	 * Gets Tiff data type
	 */
	public abstract int getDataType();

	/**
	 * Gets the count.
	 */
	public abstract long getCount();

	/**
	 * Represents only core data size, without total size of object
	 */
	public long getSizeInBytes()
	{
		return SizeConverter.convert(getDataSize());// Number of bytes
	}

	/**
	 * Represents only core data size, without total size of object
	 */
	public abstract long getDataSize();

	/**
	 * Gets the value of data tag.
	 */
	public abstract Object getValue();

	/**
	 * Sets the value of data tag.
	 */
	public abstract void setValue(Object value);

	/**
	 * Gets a value indicating whether this data tag has at least one value.
	 */
	public boolean hasValues()
	{
		return TypeHelper.toUnsignedLong(getCount(), 10) > 0;
	}

	boolean isPrivateTag()
	{
		// Strictly greater than 0x8000, so tag 0x8000 itself does not count as private.
		return TypeHelper.toUnsignedShort(this.tag, 8) > 0x8000;
	}

	/**
	 * Reads TiffDataTag from specified stream.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @exception ArgumentNullException
	 *                <paramref name="dataStream"/> is a null reference.
	 */
	public static TiffDataType2 read(ByteStream dataStream)
	{
		if (dataStream == null)
			throw new ArgumentNullException("dataStream"); //$NON-NLS-1$

		ByteStream reader = dataStream;
		// Entry header order is tag (2 bytes), type (2 bytes), count (4 bytes), as in a TIFF IFD
		// entry. write() emits the same order, so the two must change together.
		int tag = reader.readUnsignedShort();
		int tagType = reader.readUnsignedShort();
		long count = reader.readUnsignedInt();

		TiffDataType2 result = TiffDataTypeFactory.create(tagType, tag);
		if (result == null)
		{
            // Only unknown types read the 4-byte value/offset field here. Known types consume it
            // themselves in readValue.
            long offset = reader.readUnsignedInt();
            // The value field has already been consumed for unknown tags, so they skip readValue
            // below. Calling it would read past the entry.
            result = new UnknownTagValue(dataStream, tagType, tag, count, offset);
		}

		// Keeps the tag number from the stream even when the factory built the instance from a
		// different one.
		result.tag = tag;
		if (!TypeHelper.isInstanceOf(result, UnknownTagValue.class))
		{
			result.readValue(dataStream, count);
		}

		return result;
	}

	/**
	 * Compares current TagData with other.
	 * 
	 * @param obj
	 *            The other tag data.
	 * @return integer as it is in IComparable interface doc
	 */
	@Override
	public int compareTo(Object obj)
	{
		if (TypeHelper.isInstanceOf(obj, TiffDataType2.class))
		{
            TiffDataType2 otherTD = (TiffDataType2) obj;
			// Orders entries ascending by tag number, the order TIFF expects within an IFD.
			return TypeHelper.toUnsignedInt(this.tag, 8) - TypeHelper.toUnsignedInt(otherTD.tag, 8);
		}
		else
		{
			// Comparing with anything other than a TiffDataType2 throws instead of returning an
			// order.
			throw new BufferTooSmallException("Expected TiffDataType type.");
		}
	}

	/**
	 * Returns the deep copy.
	 * 
	 * @return TiffDataType
	 */
	public TiffDataType2 deepCopy()
	{
        // The base copyTagTo copies only the tag, so a subclass holding values must override it,
        // or the copy comes back without them.
        TiffDataType2 copy = newInstance();
		this.copyTagTo(copy);
		return copy;
	}

	/**
	 * Writes the specified stream.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @param offset
	 *            The offset.
	 * @exception ArgumentNullException
	 *                <paramref name="dataStream"/> is a null reference.
	 */
	public void write(ByteStream dataStream, long offset)
	{
		if (dataStream == null)
			throw new ArgumentNullException("dataStream"); //$NON-NLS-1$

		try
		{
			// Writes the same header read() parses: tag, type, count, then the value or offset via
			// writeValue.
			dataStream.writeUnsignedShort(tag);
			dataStream.writeUnsignedShort(getDataType());
			dataStream.writeUnsignedInt(getCount());
			writeValue(dataStream, offset);
		}
		catch (RuntimeException e)
		{
			// Any runtime failure during the entry write surfaces as TiffWriteException naming the
			// data type. Only the message of the cause is carried over.
			throw new TiffWriteException(
					StringUtils.concat(new String[] {"Unable to Write values for ", EnumBase.getName(TagType.class, getDataType()), " Message : ", e.getMessage()}));
		}
	}

	/**
	 * Reads only value of data tag.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @param count
	 *            The count of values
	 */
	protected abstract void readValue(ByteStream dataStream, long count);

	public abstract long readLength(ByteStream stream);

	/**
	 * Writes value of data tag.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @param offset
	 *            The offset.
	 */
	protected abstract void writeValue(ByteStream dataStream, long offset);

	@Override
	public String toString()
	{
		String value = null;
		Object v = this.getValue();
		if (TypeHelper.isInstanceOf(v, ArrayUtils.class))
		{
			// Array values print as a braced list; values 1, 2 and 3 give "{1, 2, 3}".
			TextBuilder builder = new TextBuilder();
            builder.append('{');
			ArrayUtils array = TypeHelper.castTo(v, ArrayUtils.class);
			for (int i = 0; i < array.length(); i++)
			{
				if (i < array.length() - 1)
                    builder.appendFormat("{0}, ", new Object[] {array.get(i)});
				else
                {
					builder.append(array.get(i));
					builder.append('}');
				}
			}

			value = builder.toString();
		}
		else
		{
			value = this.getValue() != null
					? this.getValue().toString()
					: null;
		}

		return StringUtils.concat(new String[] {"Tag: ", EnumBase.getName(TagId.class, this.getTagCode()), " Type: ", EnumBase.getName(TagType.class, this.getDataType()),
                " Count: ", LongFormatter.format(getCount()), " Value: ", value});
	}

	/**
	 * Subclasses extend this to copy their values; deepCopy depends on it.
	 */
	protected void copyTagTo(TiffDataType2 tiffData)
	{
		tiffData.tag = this.tag;
	}

	protected abstract TiffDataType2 newInstance();
}
