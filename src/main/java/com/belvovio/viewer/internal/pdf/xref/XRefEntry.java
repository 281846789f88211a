/*
 * Holds one cross-reference record (object number, generation, byte offset or object-stream
 * position, free-list link and a free or in-use flag) and converts it to and from two written
 * forms. parse reads a fixed-width text row, toXrefString writes one back, and toBytes writes a
 * binary row with field widths chosen by the caller. The nested comparer orders entries by object
 * number and then generation.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.io.Serializable;
import java.util.Comparator;

public class XRefEntry implements Cloneable {
    private long offset;
    private int objectNumber;
    private int generation;
    private int streamObjectId;
    private int indexInStream;
    private int nextFreeId;
    /**
     * 0 marks an in-use entry (text "n", type byte 1) and 1 a free one (text "f", type byte 0);
     * parse sets only these two values.
     */
    private int inUse;
    /**
     * When true, toBytes writes a type 2 row from indexInStream and streamObjectId, whatever inUse
     * holds.
     */
    private boolean compressed;
    private long storedLength;

    public XRefEntry() {
    }

    /**
     * Takes number and generation from the reference and starts as an in-use entry at offset 0.
     */
    public XRefEntry(PdfReference ref) {
        setObjectNumber(ref.getObjectNumber());
        setGeneration(ref.getGeneration());
        setOffset(0);
        setInUse(0);
    }

    /**
     * inUse keeps its default 0, so the entry counts as in use.
     */
    public XRefEntry(int objectNumber, int generation, long offset) {
        setObjectNumber(objectNumber);
        setGeneration(generation);
        setOffset(offset);
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumberCopy(int value) {
        objectNumber = value;
    }

    public void setObjectNumber(int value) {
        objectNumber = value;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int value) {
        generation = value;
    }

    public int getStreamObjectId() {
        return streamObjectId;
    }

    public void setStreamObjectId(int value) {
        streamObjectId = value;
    }

    public int getIndexInStream() {
        return indexInStream;
    }

    public void setIndexInStream(int value) {
        indexInStream = value;
    }

    public int getNextFreeId() {
        return nextFreeId;
    }

    public void setNextFreeId(int value) {
        nextFreeId = value;
    }

    public int getInUse() {
        return inUse;
    }

    public void setInUse(int value) {
        inUse = value;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }

    /**
     * Characters 0 to 9 are the offset, 11 to 15 the generation and 17 the type, while 10 and 16
     * are not checked. Leading zeros are skipped and every remaining character must be a digit, or
     * FormatException2 is thrown. Example: "0000012345 00002 n" gives offset 12345, generation 2,
     * inUse 0. A type other than n or f leaves inUse unchanged, and the caller passes the object
     * number because the row does not hold it.
     */
    public void parse(char[] line, int objectNumber) {
        offset = 0;
        generation = 0;
        int i = 0;
        final int limit_of_offset = 10;
        final char char_0 = '0';
        for (; i < limit_of_offset && line[i] == char_0; ++i) {
        }
        for (; i < limit_of_offset; ++i) {
            int digit = line[i] - char_0;
            if (digit < 0 || digit > 9) {
                throw new FormatException2();
            }
            offset = offset * 10 + digit;
        }

        final int limit_of_generation = 16;
        for (i = limit_of_offset + 1; i < limit_of_generation && line[i] == char_0; ++i) {
        }
        for (; i < limit_of_generation; ++i) {
            int digit = line[i] - char_0;
            if (digit < 0 || digit > 9) {
                throw new FormatException2();
            }
            generation = generation * 10 + digit;
        }

        switch (line[17]) {
            case 'n':
                inUse = 0;
                break;
            case 'f':
                inUse = 1;
                break;
        }
        this.objectNumber = objectNumber;
    }

    /**
     * The format yields 10 offset digits, a space, 5 generation digits, a space, the type letter
     * and CRLF, exactly 20 characters; a longer offset or generation makes the row longer and
     * throws. Example: offset 12345, generation 0, in use gives "0000012345 00000 n" plus CRLF.
     */
    public String toXrefString() {
        String result = StringHelper.format("{0:D10} {1:D5} {2}\r\n", offset, generation, getInUse() == 0 ? "n" : "f");
        if (result.length() > 20) {
            throw new InvalidOperationException2("Length of reference item longer then 20 bytes.");
        }
        return result;
    }

    /**
     * Writes offset plus streamLength without changing the stored offset, under the same
     * 20-character limit.
     */
    public String toXrefString(long streamLength) {
        String result = StringHelper.format("{0:D10} {1:D5} {2}\r\n", offset + streamLength, generation,
                getInUse() == 0 ? "n" : "f");
        if (result.length() > 20) {
            throw new InvalidOperationException2("Length of reference item longer then 20 bytes.");
        }
        return result;
    }

    /**
     * The row is one type byte, then a middle field of middleIntegerLength bytes, then a last
     * field of lastIntegerLength bytes; the first parameter is the last field's width. Type is 2
     * when compressed, else 1 for in use and 0 for free. Compressed rows write indexInStream then
     * streamObjectId, free rows nextFreeId then generation, and in-use rows offset then
     * generation.
     */
    public byte[] toBytes(int lastIntegerLength, int middleIntegerLength) {
        byte[] bytes = new byte[1 + middleIntegerLength + lastIntegerLength];
        int bytesIndex = 0;

        if (isCompressed()) {
            bytes[bytesIndex++] = (byte) 2;
        } else {
            bytes[bytesIndex++] = (byte) (getInUse() == 0 ? 1 : 0);
        }
        byte[] middleInt = new byte[middleIntegerLength];
        for (int i = 0; i < middleIntegerLength; i++) {
            if (compressed) {
                // Byte i takes the bits at shift (width - 1 - i) * 8, so the most significant byte
                // comes first and bytes above the width are dropped. Example: offset 0x1234 with
                // width 3 gives 00 12 34.
                middleInt[i] = (byte) ((indexInStream >> (((middleIntegerLength - i) - 1) * 8))
                        & ((long) 0xFF));
            } else if (getInUse() == 1) {
                middleInt[i] = (byte) ((nextFreeId >> (((middleIntegerLength - i) - 1) * 8))
                        & ((long) 0xFF));
            } else {
                middleInt[i] = (byte) ((offset >> (((middleIntegerLength - i) - 1) * 8)) & ((long) 0xFF));
            }
        }

        for (int i = 0; i < middleInt.length; i++) {
            bytes[bytesIndex] = middleInt[i];
            bytesIndex++;
        }

        byte[] lastInt = new byte[lastIntegerLength];
        for (int i = 0; i < lastIntegerLength; i++) {
            if (compressed) {
                lastInt[i] = (byte) ((streamObjectId >> (((lastIntegerLength - i) - 1) * 8)) & ((long) 0xFF));
            } else if (getInUse() == 1) {
                lastInt[i] = (byte) ((generation >> (((lastIntegerLength - i) - 1) * 8)) & ((long) 0xFF));
            } else {
                lastInt[i] = (byte) ((generation >> (((lastIntegerLength - i) - 1) * 8)) & ((long) 0xFF));
            }
        }

        for (int i = 0; i < lastInt.length; i++) {
            bytes[bytesIndex] = lastInt[i];
            bytesIndex++;
        }

        return bytes;
    }

    /**
     * Field-by-field copy through Object.clone; every field is a primitive, so the copy shares no
     * state with the original.
     */
    public XRefEntry copy() {
        return (XRefEntry) cloneObject();
    }

    @Override
    public String toString() {
        return StringHelper.format(
                "ID:{0}, Generation:{1}, Offset:{2}, IsCompressed:{3}, NextFeedId:{4}, StreamObjectID:{5}, IndexInStream:{6}, InUse:{7}",
                getObjectNumber(), getGeneration(), getOffset(), isCompressed(), getNextFreeId(), getIndexInStream(),
                getStreamObjectId(), getInUse() == 0 ? "n" : "f");
    }

    public long getStoredLength() {
        return storedLength;
    }

    public void setStoredLength(long value) {
        storedLength = value;
    }

    /**
     * The class implements Cloneable, so the checked exception is not expected; it is wrapped so
     * callers need not handle it.
     */
    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Orders entries by object number, then by generation; compare casts both arguments, so only
     * XRefEntry values may be passed. Example: (5, 0) against (5, 2) returns -2, so generation 0
     * sorts first.
     */
    public static class XRefEntryComparer implements Serializable, Comparator {

        @Override
        public int compare(Object e1, Object e2) {
            return compareEntries((XRefEntry) e1, (XRefEntry) e2);
        }

        public int compareEntries(XRefEntry e1, XRefEntry e2) {
            // Compare the object numbers first.
            int diff = e1.getObjectNumber() - e2.getObjectNumber();
            if (diff == 0) {
                // Then compare the generations.
                int diff2 = e1.getGeneration() - e2.getGeneration();
                return diff2;
            }
            return diff;
        }
    }
}
