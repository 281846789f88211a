/*
 * Models a 4-byte header that holds a 24-bit count and two flags, with a reserved value kept
 * alongside. toBytes packs the fields into a 32-bit buffer through a BitWriter over a BitArray and
 * copies the bits back into the returned array, and computeSize returns that same fixed length.
 * isEqualTo compares all four fields, and toString lists them as tags.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.notes.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.BitWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class ObjectSpaceObjectStreamHeader implements Serializable2 {
    private long count;
    /**
     * Stored, and compared by isEqualTo, but toBytes does not write it.
     */
    private long reserved;
    private boolean extendedStreamsPresent;
    private boolean osidStreamNotPresent;

    public ObjectSpaceObjectStreamHeader(long count, long reserved,
                                         boolean extendedStreamsPresent, boolean osidStreamNotPresent) {
        setCount(count);
        setReserved(reserved);
        setExtendedStreamsPresent(extendedStreamsPresent);
        setOsidStreamNotPresent(osidStreamNotPresent);
    }

    public long getCount() {
        return count;
    }

    private void setCount(long value) {
        count = value;
    }

    public long getReserved() {
        return reserved;
    }

    private void setReserved(long value) {
        reserved = value;
    }

    public boolean isExtendedStreamsPresent() {
        return extendedStreamsPresent;
    }

    private void setExtendedStreamsPresent(boolean value) {
        extendedStreamsPresent = value;
    }

    public boolean isOsidStreamNotPresent() {
        return osidStreamNotPresent;
    }

    private void setOsidStreamNotPresent(boolean value) {
        osidStreamNotPresent = value;
    }

    @Override
    public long computeSize() {
        // Fixed at 4 because toBytes writes 24 + 6 + 1 + 1 = 32 bits.
        return 4;
    }

    @Override
    public byte[] toBytes() {
        byte[] result = new byte[4];
        // The BitArray starts from the zero-filled result array, and the writer fills it in the
        // order below.
        BitArray bitArray = new BitArray(result);
        BitWriter bitWriter = new BitWriter(bitArray);
        // 24-bit count, 6 skipped bits, then the two flags
        bitWriter.writeBits(getCount(), 24);
        // Only count and the two flags carry data; the six skipped bits between them hold no field
        // of this class.
        bitWriter.skip(6);
        // extendedStreamsPresent takes the bit after the gap and osidStreamNotPresent takes the
        // last one, which completes the 32 bits.
        bitWriter.writeBit(isExtendedStreamsPresent());
        bitWriter.writeBit(isOsidStreamNotPresent());
        // Copies the written bits back into result, starting at index 0; result is the array
        // returned.
        bitArray.copyTo(CategoryList.wrapVector(result), 0);
        return result;
    }

    public boolean isEqualTo(ObjectSpaceObjectStreamHeader other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Count and reserved are compared as longs, then both flags; reserved counts toward
        // equality even though it is not serialized.
        return TypeCast.toLong(Long.valueOf(getCount()), 10) == TypeCast.toLong(Long.valueOf(other.getCount()), 10)
                && TypeCast.toLong(Long.valueOf(getReserved()), 10) == TypeCast.toLong(Long.valueOf(other.getReserved()), 10)
                && isExtendedStreamsPresent() == other.isExtendedStreamsPresent() && isOsidStreamNotPresent() == other.isOsidStreamNotPresent();
    }

    @Override
    public String toString() {
        MessageBuilder result = new MessageBuilder();
        String lineFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        // Each field becomes one tagged block, with the values rendered through TypeCast.toText.
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Count",
                        TypeCast.toText(Long.valueOf(getCount()))));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Reserved",
                        TypeCast.toText(Long.valueOf(getReserved()))));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "ExtendedStreamsPresent",
                        TypeCast.toText(Boolean.valueOf(isExtendedStreamsPresent()))));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "OsidStreamNotPresent",
                        TypeCast.toText(Boolean.valueOf(isOsidStreamNotPresent()))));
        return StringUtils.format(CultureInfo2.getCulture(), "<ObjectSpaceObjectStreamHeader>{0}\r\n</ObjectSpaceObjectStreamHeader>",
                result.indent("\r\n", "\r\n\t"));
    }
}
