/*
 * Reads and writes a signature record: a 32-bit signature constant, a revision value that also
 * serves as the count, then that many 32-bit integers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.SignatureRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

import java.util.Arrays;

public final class SignedIntArrayCodec {
    private SignedIntArrayCodec() {
    }

    /**
     * When the signature does not match, only four bytes are consumed and the revision and values
     * stay unset; on a match, 8 + 4 * revision bytes are consumed.
     */
    public static SignatureRecord readSignedIntArray(BinaryReader reader) {
        SignatureRecord record = new SignatureRecord();
        int signature = reader.readInt32();
        // Without the expected signature the record is returned empty.
        if (signature != 0x08007664) {
            return record;
        }
        record.setRevision(reader.readInt32());
        record.setSignature(signature);
        // The revision is the array length, so revision 3 reads three ints after the two header
        // ints.
        int[] values = readInt32Values(reader, record.getRevision());
        record.setValues(values);
        return record;
    }

    /**
     * A negative count throws IllegalArgumentException. Growth is as in ImageEntryCodec: up to
     * 1024 slots first, then doubling capped at count.
     */
    private static int[] readInt32Values(BinaryReader reader, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Invalid value count: " + count);
        }
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, (long) values.length * 2));
            }
            values[i] = reader.readInt32();
        }
        return values;
    }

    /**
     * Writes exactly revision values, so the array must hold at least that many entries.
     */
    public static void writeSignedIntArray(BinaryWriter writer, SignatureRecord record) {
        int revision = record.getRevision();
        int[] values = record.getValues();
        writer.writeInt32(record.getSignature());
        writer.writeInt32(revision);
        for (int i = 0; i < revision; i++) {
            writer.writeInt32(values[i]);
        }
    }
}
