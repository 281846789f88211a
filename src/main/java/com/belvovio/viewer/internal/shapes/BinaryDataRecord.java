/*
 * Holds the byte-array payloads of a record and writes them as tagged blocks. Tag 431 carries
 * data1 and tag 444 carries data2, each after its length. writeExtraTo emits one tag-2148 block
 * per extra value. copyFrom duplicates every array, so two records never share buffers. The
 * version starts at 14 and is replaced only by setVersion or copyFrom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.collections.ListUtils;

import java.util.ArrayList;

class BinaryDataRecord {
    private int version;
    private ArrayList values;
    private ArrayList extraValues;
    private byte[] data1;
    private byte[] data2;
    ArrayList entries;

    void setVersion(int version) {
        this.version = version;
    }

    ArrayList getValues() {
        return this.values;
    }

    void setValues(ArrayList values) {
        this.values = values;
    }

    ArrayList getExtraValues() {
        // The list is created on first access, so callers can add to it without a null check.
        if (this.extraValues == null) {
            this.extraValues = new ArrayList();
        }

        return this.extraValues;
    }

    void setData1(byte[] data) {
        this.data1 = data;
    }

    void setData2(byte[] data) {
        this.data2 = data;
    }

    void copyFrom(BinaryDataRecord source) {
        this.version = source.version;
        // A null or empty source list leaves this record's values as they were, instead of
        // clearing them.
        if (source.values != null && source.values.size() != 0) {
            this.values = new ArrayList();

            for (int i = 0; i < source.values.size(); ++i) {
                byte[] original = (byte[]) source.values.get(i);
                byte[] copy = new byte[original.length];
                System.arraycopy(original, 0, copy, 0, original.length);
                ListUtils.add(this.values, copy);
            }
        }

        if (source.data1 != null) {
            this.data1 = new byte[source.data1.length];
            System.arraycopy(source.data1, 0, this.data1, 0, source.data1.length);
        }

        if (source.extraValues != null && source.extraValues.size() > 0) {
            this.extraValues = new ArrayList();

            for (int i = 0; i < source.extraValues.size(); ++i) {
                byte[] original = (byte[]) source.extraValues.get(i);
                byte[] copy = new byte[original.length];
                System.arraycopy(original, 0, copy, 0, original.length);
                ListUtils.add(this.extraValues, copy);
            }
        }

        // Unlike data1, an empty data2 is not copied, so the current data2 is kept.
        if (source.data2 != null && source.data2.length > 0) {
            this.data2 = new byte[source.data2.length];
            System.arraycopy(source.data2, 0, this.data2, 0, this.data2.length);
        }

    }

    void writeTo(RecordWriter13 writer) throws Exception {
        writer.writeShort(431);
        // A missing payload is written as a length of 2 followed by a zero short, so the block
        // still has a two-byte body.
        if (this.data1 == null) {
            writer.writeShort(2);
            writer.writeShort(0);
        } else {
            // The length is narrowed to a short, so a payload must fit in 16 bits to be written
            // with the right length.
            writer.writeLength((short) this.data1.length);
            writer.writeBytes(this.data1);
        }

        writer.writeShort(444);
        if (this.data2 == null) {
            writer.writeShort(2);
            writer.writeShort(0);
        } else {
            writer.writeLength((short) this.data2.length);
            writer.writeBytes(this.data2);
        }

    }

    void writeExtraTo(RecordWriter13 writer) throws Exception {
        // Each extra value gets its own tag and length, in list order. A null or empty list writes
        // nothing.
        if (this.extraValues != null && this.extraValues.size() > 0) {
            for (int i = 0; i < this.extraValues.size(); ++i) {
                writer.writeShort(2148);
                byte[] value = (byte[]) this.extraValues.get(i);
                writer.writeLength((short) value.length);
                writer.writeBytes(value);
            }
        }

    }

    BinaryDataRecord() {
        this.version = 14;
    }
}
