/*
 * Property value for a file moniker, stored as an unsigned 32-bit part count followed by that many
 * MonikerPart entries. readValue builds the parts from the stream, and writeValue writes the count
 * and then each part. getSize adds the parts' sizes to the 4-byte count, and getName joins each
 * part's moniker name.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.ArrayList;
import java.util.List;

public final class FileMoniker extends PropertyValue {
    private long partCount;
    private MonikerPart[] parts;

    public final long getPartCount() {
        return partCount;
    }

    public final void setPartCount(long value) {
        partCount = value;
    }

    public final MonikerPart[] getParts() {
        return parts;
    }

    public final void setParts(MonikerPart[] value) {
        parts = value;
    }

    @Override
    public StyleGuid getClassId() {
        return MonikerFactory.fileMonikerId;
    }

    @Override
    public long getSize() {
        // A zero count gives just the 4-byte count field and skips the loop over parts, which may
        // be null in that case.
        if ((partCount & 0xffffffffL) == 0L) {
            return 4L;
        }

        long result = 4L;
        for (MonikerPart x : parts) {
            // The sum is kept to unsigned 32 bits; for example, two parts of 10 and 6 bytes give 4
            // + 10 + 6 = 20.
            result = ((result & 0xffffffffL)
                    + (x.getSize() & 0xffffffffL)) & 0xffffffffL;
        }

        return result;
    }

    @Override
    public void readValue(BinaryReader reader) {
        partCount = reader.readUInt32();
        List<MonikerPart> list = new ArrayList<MonikerPart>();
        // The count is compared unsigned, so a word with its high bit set is taken as a count of
        // over two billion parts.
        for (long i = 0; i < (partCount & 0xffffffffL); i++) {
            list.add(new MonikerPart(reader));
        }
        parts = list.toArray(new MonikerPart[list.size()]);
    }

    @Override
    public void writeValue(RecordWriter writer) {
        // The count written comes from partCount, not parts.length, so callers keep the two in
        // step for the output to read back correctly.
        writer.writeUInt32(getPartCount());
        if (getParts() != null) {
            for (MonikerPart x : getParts()) {
                x.write(writer);
            }
        }
    }

    @Override
    public String getName() {
        // Returns an empty string for null or empty parts; otherwise the names are joined with no
        // separator.
        if (parts != null && parts.length != 0) {
            MutableString sb = new MutableString();
            for (MonikerPart x : parts) {
                sb.appendString(x.getMoniker().getName());
            }
            return sb.toString();
        } else
            return "";
    }

}
