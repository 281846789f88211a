/*
 * Holds a TIFF BYTE tag value as a raw byte array and uses 4 bytes as the limit between inline and
 * out-of-line storage. Up to 4 values are read from, and written into, the entry itself through
 * readValue and writeValues, with padding to 4 bytes. Longer arrays are read through a stored
 * 32-bit offset and written separately by writeData. copyTo gives each copy its own array.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public final class ByteTagValue extends TiffArrayValue {
    private byte[] bytes;

    public ByteTagValue(int tag) {
        // The tag is masked to its low 16 bits, the width of a TIFF tag number.
        super(tag & 0xffff);
    }

    public final void setBytes(byte[] value) {
        this.bytes = value;
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(bytes);
    }

    @Override
    public long getUnitSize() {
        return 1L;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && !CharFactory.isInstance(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        bytes = CharFactory.cast(value, byte[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long writen = 0L;
        // A null array counts as zero values and writes nothing.
        long valuesCount = (bytes == null) ? 0L : SystemArray.wrapVector(bytes).getLongLength();

        // Arrays of 4 bytes or fewer live inline, so this returns 0 for them and the full length
        // otherwise, e.g. 10 for ten bytes.
        if ((bytes != null) && (valuesCount > 4)) {
            dataStream.writeArray(bytes);
            writen = valuesCount;
        }

        return writen;
    }

    @Override
    protected void readValue(DataReader reader, long startPos, long valueCount) {
        if (valueCount <= 4) {
            bytes = reader.readBytes(startPos, valueCount);
        } else {
            // The stored offset is masked to an unsigned 32-bit value so that large offsets do not
            // turn negative.
            long pos = reader.readLong(startPos) & 0xffffffffL;
            // Out-of-range data is skipped, which keeps the previous bytes.
            if ((pos + valueCount) <= reader.getLength()) {
                bytes = reader.readBytes(pos, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new ByteTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((ByteTagValue) target).bytes = ArrayUtils.copyBytes(bytes);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeArray(bytes);

        // Pads inline data to the 4-byte slot, e.g. 3 bytes get 1 zero byte.
        byte[] add = new byte[4 - bytes.length];
        dataStream.writeArray(add);
    }
}
