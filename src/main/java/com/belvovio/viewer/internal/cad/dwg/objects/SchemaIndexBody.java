/*
 * Reads a schema index body: a counted list of three-uint descriptors, a skipped marker, then a
 * counted list of three-uint entries. SchemaDataBody later finds this body by type 3. It uses the
 * descriptor count to size its offset table, and each entry's offset and length to choose and
 * place its slots. Counts are checked against the bytes left before any array is allocated.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class SchemaIndexBody extends RecordBody {
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Descriptors
     */
    private SchemaIndexBody.Descriptor[] descriptors;

    public final SchemaIndexBody.Descriptor[] getDescriptors() {
        return descriptors;
    }

    public final void setDescriptors(SchemaIndexBody.Descriptor[] value) {
        descriptors = value;
    }

    /**
     * Entries
     */
    private SchemaIndexBody.Entry[] entries;

    public final SchemaIndexBody.Entry[] getEntries() {
        return entries;
    }

    public final void setEntries(SchemaIndexBody.Entry[] value) {
        entries = value;
    }

    /**
     * Read record body
     */
    @Override
    public void read(ByteReader input, Record.ParseContext context) {
        // Numbers
        long descriptorCount = input.readUInt();
        input.skip(TypeHelper.convert(4, 9));

        // Each descriptor reads three uints, 12 bytes, which is the item size passed to the count
        // check.
        SchemaIndexBody.Descriptor[] descriptors = new SchemaIndexBody.Descriptor[checkCount(input, descriptorCount & 0xFFFFFFFFL, 12)];

        for (int i = 0; i < descriptors.length; i++) {
            SchemaIndexBody.Descriptor descriptor = new SchemaIndexBody.Descriptor();

            // Values
            descriptor.setStart(input.readUInt());
            descriptor.setEnd(input.readUInt());
            descriptor.setStep(input.readUInt());

            // Store
            descriptors[i] = descriptor;
        }

        // Unknown marker
        input.skip(TypeHelper.convert(8, 9));

        // Numbers
        long entryCount = input.readUInt();
        input.skip(TypeHelper.convert(4, 9));

        // Entries are also three uints, so the same 12-byte item size applies.
        SchemaIndexBody.Entry[] entries = new SchemaIndexBody.Entry[checkCount(input, entryCount & 0xFFFFFFFFL, 12)];

        for (int i = 0; i < entries.length; i++) {
            SchemaIndexBody.Entry entry = new SchemaIndexBody.Entry();

            // Values
            entry.setOffset(input.readUInt());
            entry.setLength(input.readUInt());
            entry.setIndex(input.readUInt());

            // Store
            entries[i] = entry;
        }

        // Set fields
        setDescriptors(descriptors);
        setEntries(entries);
    }

    /**
     * Rejects a count that could not fit in the remaining bytes. Remaining runs from the position
     * through the limit inclusive, so with limit 999 and position 900 it is 100, and at most 8
     * items of 12 bytes pass.
     */
    private static int checkCount(ByteReader input, long count, int itemSize) {
        long remaining = Math.max(0L, input.getLimit() - input.getPosition() + 1);
        if (count < 0 || count > remaining / itemSize) {
            throw new IllegalStateException("Item count exceeds available data");
        }
        return (int) count;
    }

    /**
     * Descriptor
     */
    public static class Descriptor {
        /**
         * Start
         */
        private long start;

        public final void setStart(long value) {
            start = value;
        }

        /**
         * End
         */
        private long end;

        public final void setEnd(long value) {
            end = value;
        }

        /**
         * Step
         */
        private long step;

        public final void setStep(long value) {
            step = value;
        }
    }

    /**
     * Entry
     */
    public static class Entry {
        /**
         * Offset
         */
        private long offset;

        public final long getOffset() {
            return offset;
        }

        /**
         * SchemaDataBody compares this with the record header's count to choose which entries to
         * read.
         */
        public final void setOffset(long value) {
            offset = value;
        }

        /**
         * Length
         */
        private long length;

        public final long getLength() {
            return length;
        }

        /**
         * SchemaDataBody adds this to the position after its offset table to seek to the slot.
         */
        public final void setLength(long value) {
            length = value;
        }

        private long index;

        public final void setIndex(long value) {
            index = value;
        }
    }
}
