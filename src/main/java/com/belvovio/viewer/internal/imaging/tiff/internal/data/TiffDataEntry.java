package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.core.ValueConverter;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsupportedValue;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.enums.TiffDataType;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.enums.TiffTag;
import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.c.a.i.internal.tagfactory.TagValueFactory;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.util.EnumHelper;

/**
 * A single tag entry: tag code, data type, value count and values. Entries order by tag code.
 */
public abstract class TiffDataEntry implements Comparable
{

    /**
     * Gets data type of entry value.
     *
     * @return int Value type.
     */
    public abstract int getType();

    /**
     * Gets amount of values with data type returned by the #getType() method
     *
     * @return long Values amount.
     */
    public abstract long getCount();

    /**
     * Gets value, associated with this entry. Actual result type depends on the data type of value.
     *
     * @return Object Entry's value.
     */
    public abstract Object getValue();

    /**
     * Gets value associated with this entry as a long. Value is provided in raw format and is not parsed.
     *
     * @return long Raw value.
     */
    public abstract long getRawValue();

    /**
     * Sets value of the entry.
     *
     * @param value The value.
     */
    public abstract void setValue(Object value);

    /**
     * Determines whether current entry has values.
     *
     * @return boolean true if the value count is greater than zero; otherwise, false.
     */
    public boolean hasValues()
    {
        // True only for a count above zero, so an entry with count 0 has no values.
        return TypeHelper.castToLong(Long.valueOf(getCount()), 10) > 0L;
    }

    /**
     * Gets the value associated with this entry as a long.
     *
     * @return long The value.
     */
    public long getValueLong()
    {
        return ValueConverter.convert(getRawValue());
    }

    private int tag;

    /**
     * Gets the tag of the entry.
     *
     * @return int The tag.
     */
    public int getTag()
    {
        return tag;
    }

    /**
     * Gets the tag code of the entry.
     *
     * @return int The tag code.
     */
    public int getTagCode()
    {
        return TypeHelper.castToInt(Integer.valueOf(tag), 8);
    }

    /**
     * Initializes a new instance of the {@link TiffDataEntry} class.
     *
     * @param tag The tag.
     */
    protected TiffDataEntry(int tag)
    {
        this.tag = tag;
    }

    /**
     * Determines whether current entry associates with private entry or not.
     *
     * @return boolean true if current entry associates with private tag; otherwise, false.
     */
    boolean isPrivateTag()
    {
        // Only codes above 32768 count as private. 32768 itself does not.
        return TypeHelper.convertToInt(Integer.valueOf(tag), 8) > 32768;
    }

    /**
     * Reads entry from given {@link BinaryStreamBase}
     *
     * @param dataStream Working stream.
     * @return The {@link TiffDataEntry} instance.
     */
    public static TiffDataEntry readEntry(BinaryStreamBase dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        BinaryStreamBase reader = dataStream;

        // Reads in this order: a 16-bit tag, a 16-bit type and a 64-bit count. The value field
        // follows.
        int tagCode = reader.readUInt16();
        int dataType = reader.readUInt16();
        long count = reader.readInt64();

        // A null result means the factory has no entry class for this type and tag pair.
        TiffDataEntry dataEntry = TagValueFactory.create(dataType, tagCode);

        if (dataEntry == null)
        {
            // The 64-bit value field is read here so the stream ends up past this entry even when
            // its values are never parsed.
            long offset = reader.readInt64();
            dataEntry = (TiffDataEntry) (new UnsupportedValue(dataStream, dataType, tagCode, count, offset));
        }

        // The tag is set after creation so that both factory-made and unsupported entries carry
        // the code read from the stream.
        dataEntry.tag = tagCode;

        // Unsupported entries keep only the offset. Every other entry reads its own value field
        // through readValues.
        if (!TypeHelper.isInstanceOf((TiffDataEntry) dataEntry, UnsupportedValue.class))
        {
            dataEntry.readValues(dataStream, count);
        }

        return dataEntry;
    }

    /**
     * Reads entry values from given stream.
     *
     * @param dataStream Stream, associated with TIFF data.
     * @param count      Amount of data in currently read entry.
     */
    protected abstract void readValues(BinaryStreamBase dataStream, long count);

    /**
     * Writes the values.
     *
     * @param dataStream  Writing destination
     * @param valueOffset Offset value to actual data or actual data.
     */
    protected abstract void writeValues(BinaryStreamBase dataStream, long valueOffset);

    /**
     * Writes the entry data to the given stream.
     *
     * @param dataStream Writing destination.
     * @return long The result value.
     */
    public abstract long writeData(BinaryStreamBase dataStream);

    /**
     * Compares the current instance with another entry by tag code.
     *
     * @param obj An object to compare with current instance.
     * @return int A value that indicates the relative order of the objects being compared.
     */
    @Override
    public int compareTo(Object obj)
    {
        int result;
        // Comparing with anything but an entry throws instead of returning an order.
        if (!TypeHelper.isInstanceOf(obj, TiffDataEntry.class))
        {
            throw new InvalidEnumValueException("Expected TiffDataType type.");
        }
        TiffDataEntry o = (TiffDataEntry) obj;
        // Plain subtraction. For the 16-bit codes read by readEntry (0 to 65535) the difference
        // cannot overflow an int.
        result = TypeHelper.castToInt(Integer.valueOf(tag), 8) - TypeHelper.castToInt(Integer.valueOf(o.tag), 8);
        return result;
    }

    /**
     * Creates new TiffDataEntry filled with values and parameters from current entry.
     *
     * @return TiffDataEntry copy.
     */
    public TiffDataEntry copy()
    {
        // createCopy supplies the values and copyAttributesTo the tag. An override of
        // copyAttributesTo has to call this one to keep the tag.
        TiffDataEntry result = createCopy();
        copyAttributesTo(result);
        return result;
    }

    /**
     * Writes current entry in given stream. Failures are rethrown as {@link ImagingException}.
     *
     * @param dataStream  Writing destination.
     * @param offsetValue First payload to actual data or the data itself.
     */
    public void write(BinaryStreamBase dataStream, long offsetValue)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        try
        {

            // The field order must match readEntry: tag, type, count, then the value or its
            // offset.
            dataStream.writeUInt16(tag);
            dataStream.writeUInt16(getType());
            dataStream.writeInt64(getCount());
            writeValues(dataStream, offsetValue);
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure, including one from writeValues, surfaces as an ImagingException
            // that names the data type and the original message.
            throw new ImagingException(StringHelper.concat(new String[]{"Unable to Write values for ", EnumHelper.getName(TiffDataType.class, getType()), " Message : ", ex.getMessage()}));
        }
    }

    /**
     * Gets a string representation of the entry.
     *
     * @return String representation of current entry.
     */
    @Override
    public String toString()
    {
        String valueString = null;
        Object val = getValue();
        // Array values are printed as "{a, b, c}", with the closing brace written after the last
        // element.
        if (TypeHelper.isInstanceOf(val, Array2.class))
        {
            final TextBuilder sb = new TextBuilder();
            sb.appendChar('{');
            Array2 arr = (Array2) TypeHelper.asInstanceOf(val, Array2.class);
            for (int i = 0; i < arr.getLength(); i++)
            {
               if (i < arr.getLength() - 1) {
                   sb.appendFormat("{0}, ", new Object[]{arr.getValueChecked(i)});
               }
               else{
                   sb.append(arr.getValueChecked(i));
                   sb.appendChar('}');
               }
            }
            valueString = sb.toString();
        }
        else if (getValue() != null)
        {
            valueString = getValue().toString();
        }


        return StringHelper.concat(new String[]{"Tag: ", EnumHelper.getName(TiffTag.class, getTagCode()), " Type: ", EnumHelper.getName(TiffDataType.class, getType()), " Count: ", UInt32.Format(getCount()), " Value: ", valueString});
    }

    /**
     * Creates a new entry instance used by {@link #copy()}.
     *
     * @return TiffDataEntry copy.
     */
    protected abstract TiffDataEntry createCopy();

    /**
     * Copies the attributes to other entry.
     *
     * @param other The other entry.
     */
    protected void copyAttributesTo(TiffDataEntry other)
    {
        // Only the tag lives in this class. Subclasses copy their own state in their overrides.
        other.tag = tag;
    }

}
