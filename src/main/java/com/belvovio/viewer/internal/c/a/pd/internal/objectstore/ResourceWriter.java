/*
 * Packs every table of a FontSource2 into one TableWriter buffer: a 44-byte header, then one
 * 20-byte record per table, then each table's bytes, with each block padded to a multiple of 4.
 * serialize first builds the entries in ascending key order, each holding either the table's raw
 * bytes or a deflated copy. It sizes the buffer from the header, record and padded data sizes,
 * then writes the header, records and data in that order. writeEntries predicts each data offset
 * with the same 4-byte padding that writeData later uses, so the two must advance identically.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectstore;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonttable.TableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.DeflatedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.HeaderTable;

import java.util.Iterator;

public class ResourceWriter {
    private static final long headerSignature = 2001684038L;
    /**
     * Matches writeHeader's output of nine 32-bit and four 16-bit fields (36 + 8 = 44);
     * writeHeader returns this constant rather than counting the bytes it advanced.
     */
    private static final int headerSize = 44; // bytes

    /**
     * Read only in compressResource, where true makes tables under 100 bytes or tagged RAW be
     * stored uncompressed.
     */
    protected boolean compress = false;

    private static int getMajorVersion(FontSource2 source) {
        // The header table version holds the major part in its high 16 bits and the minor part in
        // its low 16, so 0x00010002 gives major 1 and minor 2.
        return ((HeaderTable) source.getTable(TableTag.HEADER)).getVersion() >> 16
                & 0xFFFF;
    }

    private static int getMinorVersion(FontSource2 source) {
        return ((HeaderTable) source.getTable(TableTag.HEADER)).getVersion() &
                0xFFFF;
    }

    // smallest multiple of 4 greater than or equal to value
    private static int alignTo4(int value) {
        // Adding 3 and clearing the low two bits rounds up, so 13 gives 16 and 16 stays 16.
        return (value + 3) & 0xFFFFFFFC;
    }

    // each entry record holds id, data offset, data length, inflated length and flags
    private static int getEntryTableSize(IGenericList<Entry> list) {
        return Entry.RECORD_SIZE * list.size();
    }

    /**
     * Uses each entry's stored byte count, which may be deflated, so the total matches how far
     * writeData advances and the buffer serialize allocates is large enough.
     */
    private static int sumAlignedDataSizes(IGenericList<Entry> list) {
        int total = 0;
        Iterator<Entry> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                total += alignTo4(entry.getDataSize());
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so the
            // list's iterators release any resources even if iteration throws; the other loops
            // follow the same pattern.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return total;
    }

    private static int writeHeader(TableWriter out, int offset, IGenericList<Entry> list, int numFace, int length, int majorVersion, int minorVersion) {
        int bPos = offset;
        bPos += out.writeUInt32(bPos, headerSignature);
        bPos += out.writeUInt32(bPos, numFace);
        bPos += out.writeUInt32(bPos, length);
        bPos += out.writeUInt16(bPos, list.size());
        bPos += out.writeUInt16(bPos, 0);
        // Built from each entry's original length rather than its stored size, padded to 4, plus
        // getIndexSize's 12 bytes and 16 per entry; for three entries that adds 60.
        bPos += out.writeUInt32(bPos, getTotalDataLength(list) + getIndexSize(list));
        bPos += out.writeUInt16(bPos, 1);
        bPos += out.writeUInt16(bPos, 1);
        bPos += out.writeUInt32(bPos, 0L);
        bPos += out.writeUInt32(bPos, 0L);
        bPos += out.writeUInt32(bPos, 0L);
        bPos += out.writeUInt32(bPos, 0L);
        bPos += out.writeUInt32(bPos, 0L);
        return headerSize;
    }

    private static int getIndexSize(IGenericList<Entry> list) {
        return 12 + list.size() * 16;
    }

    private static int getTotalDataLength(IGenericList<Entry> list) {
        int total = 0;
        Iterator<Entry> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                total += alignTo4((int) entry.getLength());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return total;
    }

    private static int writeEntries(TableWriter out, int offset, IGenericList<Entry> list) {
        int bPos = offset;
        // The first data offset comes right after the record table; with the 44-byte header and 3
        // records that is alignTo4(44 + 60) = 104.
        int dataPos = alignTo4(bPos + getEntryTableSize(list));

        Iterator<Entry> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                bPos += entry.writeEntryHeader(out, dataPos, bPos);
                // Advances by the padded stored size, just as writeData does; with sizes 10 and 7
                // the offsets are 104 and 116.
                dataPos = alignTo4(dataPos + entry.getDataSize());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return getEntryTableSize(list);
    }

    private static int writeData(TableWriter out, int offset, IGenericList<Entry> list) {
        // Starts at the same padded position writeEntries used as its first data offset, so the
        // bytes land where the records point.
        int bPos = alignTo4(offset);
        Iterator<Entry> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                bPos = alignTo4(bPos + entry.writeEntryData(out, bPos));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The returned count includes the padding after the last entry.
        return bPos - offset;
    }

    public TableWriter serialize(FontSource2 source) {
        IGenericList<Entry> list = buildEntries(source);
        // With stored sizes 10 and 7 this gives 44 + 40 + 12 + 8 = 104 bytes.
        int contentLength = headerSize + getEntryTableSize(list) + sumAlignedDataSizes(list);
        TableWriter out = TableWriter.allocate(contentLength);
        int pos = 0;
        pos += writeHeader(out, pos, list, source.getFaceCount(), contentLength,
                getMajorVersion(source), getMinorVersion(source));
        pos += writeEntries(out, pos, list);
        pos += writeData(out, pos, list);
        return out;
    }

    private IGenericList<Entry> buildEntries(FontSource2 source) {
        IGenericList<Entry> list = new GenericList<>();
        // Sorting the table keys makes records appear in ascending id order whatever order
        // getTables returns them in.
        Iterator<Integer> iterator = new SortedList<>(source.getTables()).getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                int gid = TypeHelper.castTo(iterator.next(), int.class).intValue();
                TableEntry tableEntry = source.getTable(gid);
                Entry entry = new Entry();
                entry.setId(gid);
                entry.setLength(tableEntry.getLength());
                // The length is the table's uncompressed size, kept so a reader can tell how large
                // the deflated data will be once inflated.
                entry.setFlags(tableEntry.getLength7());

                compressResource(entry, tableEntry);

                list.addItem(entry);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
        return list;
    }

    private void compressResource(Entry entry, TableEntry tableEntry) {
        int inflatedSize = tableEntry.getLength();
        byte[] inflated = new byte[inflatedSize];
        tableEntry.getBuffer().readBytes(0, inflated, 0, inflatedSize);

        // Data is stored raw only when compress is set and the table is small or tagged RAW; every
        // other case, including compress being false, tries deflating.
        if (this.compress && (inflatedSize < 100 ||
                tableEntry.getTag() == TableTag.RAW)) {
            entry.setData(inflated);
        } else {
            byte[] deflated; {
                MemoryStream2 stream = new MemoryStream2();
                try {
                    DeflatedStream gzip = new DeflatedStream(stream, 0, 9);
                    try {
                        gzip.write(inflated, 0, inflated.length);
                    } finally {
                        if (gzip != null) {
                            gzip.dispose();
                        }
                    }
                    // The array is taken only after gzip is disposed, so it includes anything the
                    // deflating stream writes when closed.
                    deflated = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }

            if (deflated.length >= inflatedSize) {
                // keep the raw data when deflating does not make it smaller
                deflated = inflated;
            }

            entry.setData(deflated);
        }
    }

    /**
     * Holds one table's record fields and the bytes to store; data must be set before any size or
     * write method is called, since those read data.length.
     */
    private static class Entry {
        public static final int RECORD_SIZE = 20;

        private long id;
        private long length;
        private long flags;

        private byte[] data;

        public void setId(int value) {
            id = value;
        }

        public void setLength(int value) {
            length = value;
        }

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public void setData(byte[] bytes) {
            data = bytes;
        }

        public int getDataSize() {
            return data.length;
        }

        public long getLength() {
            return length;
        }

        /**
         * Writes id, data offset, stored size, original length and flags, five 32-bit fields, and
         * returns the fixed RECORD_SIZE.
         */
        public int writeEntryHeader(TableWriter out, int dataOffset, int offset) {
            int bPos = offset;
            bPos += out.writeUInt32(bPos, id);
            bPos += out.writeUInt32(bPos, dataOffset);
            bPos += out.writeUInt32(bPos, data.length);
            bPos += out.writeUInt32(bPos, length);
            bPos += out.writeUInt32(bPos, flags);
            return RECORD_SIZE;
        }

        public int writeEntryData(TableWriter out, int offset) {
            int bPos = offset;
            // Empty data writes nothing and reports zero bytes, leaving the caller's position
            // unchanged apart from padding.
            if (data.length == 0) {
                return 0;
            }
            out.writeBytes(bPos, data, 0, data.length);
            bPos += getDataSize();
            return bPos - offset;
        }
    }
}
