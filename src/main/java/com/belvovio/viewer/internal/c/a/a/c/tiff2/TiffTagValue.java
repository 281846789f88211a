/*
 * Base for one TIFF directory entry: a 16-bit tag, a field type, a count, and a value that
 * subclasses read and write. readEntry parses an entry at a given offset and lets TagValueFactory
 * pick the subclass, falling back to an undefined value. write emits the same layout back. Entries
 * sort by tag number, and duplicate copies through createCopy plus copyTo.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.imaging.color.PaddingCalc;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpTypeException;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.core.lib.factories.TagValueFactory;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.imaging.engine.core.lib.misc.EnumUtils;
import com.belvovio.viewer.internal.imaging.engine.core.lib.misc.Int64Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.tiff.tagvalues.UndefinedValue;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffFieldType;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffTag;

public abstract class TiffTagValue implements Comparable {
    /**
     * Stored as an int but filled from an unsigned 16-bit read, so it ranges from 0 to 65535 for
     * parsed entries.
     */
    private int tag;

    public abstract long getCount();

    public abstract int getType();

    public abstract long getRawValue();

    public abstract Object getValue();

    public abstract void setValue(Object obj);

    protected abstract void readValue(DataReader dataReader, long offset, long count);

    public abstract long writeData(DataWriter dataWriter);

    protected abstract void writeBody(DataWriter dataWriter, long offset);

    protected TiffTagValue(int tag) {
        this.tag = tag;
    }

    public final int getRawTag() {
        return this.tag;
    }

    public final int getTag() {
        // Masks to the low 16 bits, so a stored value of 70000 reads as 4464.
        return this.tag & 65535;
    }

    public final long getValueSize() {
        return PaddingCalc.alignToFour(getRawValue());
    }

    public final boolean hasCount() {
        // The count is treated as unsigned 32-bit. A count of 5 gives true, and 0x100000000 gives
        // false because only its low 32 bits are tested.
        return (getCount() & 4294967295L) > 0;
    }

    public static TiffTagValue readEntry(DataReader dataReader, long offset) {
        if (dataReader == null) {
            throw new ArgumentNullException2("dataStream");
        }
        // The entry begins with two unsigned 16-bit values, the tag and then the field type, in
        // the same order write emits them.
        int[] readUnsignedShorts = dataReader.readUnsignedShorts(offset, 2L);
        long position = offset + 4;
        int i = readUnsignedShorts[0];
        int i2 = readUnsignedShorts[1];
        // The count follows at offset + 4, and the value field four bytes after that, at offset +
        // 8.
        long readLong = dataReader.readLong(position);
        position += 4;
        try {
            // The factory is asked by type and then tag. A null result sends the entry to the
            // fallback below.
            TiffTagValue value = TagValueFactory.create(i2, i);
            if (value == null) {
                // The fallback keeps the raw count and the raw contents of the value field at
                // offset + 8 instead of parsing them.
                value = new UndefinedValue(dataReader, i2, i, readLong, dataReader.readLong(position));
            }
            // The parsed tag is assigned after construction, whichever path produced the value.
            value.tag = i;
            if (!CharFactory.isInstance(value, UndefinedValue.class)) {
                // Only factory-built values parse their data. They get the position of the value
                // field and the count read as unsigned 32-bit.
                value.readValue(dataReader, position, 4294967295L & readLong);
            }
            return value;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    public final int compareTo(Object obj) {
        if (CharFactory.isInstance(obj, TiffTagValue.class)) {
            // Both tags lie within 0..65535, so the difference cannot overflow. Tag 256 against
            // 257 gives -1.
            return (this.tag & 65535) - (((TiffTagValue) obj).tag & 65535);
        }
        throw new JpegCodeException("Expected TiffDataType type.");
    }

    public TiffTagValue duplicate() {
        // The base copyTo copies only the tag. Any further state reaches the copy through
        // createCopy or an override of copyTo.
        TiffTagValue createCopy = createCopy();
        copyTo(createCopy);
        return createCopy;
    }

    protected void copyTo(TiffTagValue tiffTagValue) {
        tiffTagValue.tag = this.tag;
    }

    protected abstract TiffTagValue createCopy();

    public final void write(DataWriter dataWriter, long offset) {
        if (dataWriter == null) {
            throw new ArgumentNullException2("dataStream");
        }
        try {
            // The layout mirrors readEntry: tag, type, count, then the body, which writeBody lays
            // out using the given offset.
            dataWriter.writeUnsignedShort(this.tag);
            dataWriter.writeUnsignedShort(getType() & 65535);
            dataWriter.writeLong(getCount());
            writeBody(dataWriter, offset);
        } catch (RuntimeException e) {
            // Any runtime failure in these writes is rethrown as XmpTypeException, naming the
            // field type and the original message.
            throw new XmpTypeException(StringUtils.concat(new String[]{"Unable to Write values for ", EnumUtils.nameOf(TiffFieldType.class, getType()), " Message : ", e.getMessage()}));
        }
    }

    @Override
    public String toString() {
        String stringBuilder;
        Object value = getValue();
        // Array values print as a braced, comma-separated list, e.g. values 1, 2, 3 become "{1, 2,
        // 3}". Other values use their own toString.
        if (CharFactory.isInstance(value, SystemArray.class)) {
            TextBuffer stringBuilder2 = new TextBuffer();
            stringBuilder2.appendChar('{');
            SystemArray systemArray = CharFactory.asType(value, SystemArray.class);
            for (int i = 0; i < systemArray.getLength(); i++) {
                if (i < systemArray.getLength() - 1) {
                    stringBuilder2.appendFormat("{0}, ", new Object[]{systemArray.getValueAt(i)});
                } else {
                    stringBuilder2.appendObject(systemArray.getValueAt(i));
                    stringBuilder2.appendChar('}');
                }
            }
            stringBuilder = stringBuilder2.toString();
        } else {
            stringBuilder = getValue() != null ? getValue().toString() : null;
        }
        return StringUtils.concat(new String[]{"Tag: ", EnumUtils.nameOf(TiffTag.class, getTag()), " Type: ", EnumUtils.nameOf(TiffFieldType.class, getType()), " Count: ", Int64Utils.toUnsignedString(getCount()), " Value: ", stringBuilder});
    }
}
