/*
 * Shared parsing steps for WOFF table directories: reading the header, reading directory entries,
 * validating them, and reading each table's bytes. Subclasses call readHeader, then readTableEntry
 * once per table, then validateTableEntries, then readTableData for each entry. readHeader expects
 * the reader to sit just after the signature, and the first entry directly follows the header.
 * Offset and length arithmetic goes through TypeHelper unsigned casts throughout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

abstract class WoffReaderBase
{
    /**
     * Reads 20 bytes: a 4-character tag followed by offset, compressed length, original length and
     * checksum, each an unsigned 32-bit value.
     */
    protected TableEntry readTableEntry(BinaryReader reader)
    {
        TableEntry entry = new TableEntry();
        entry.setTag(reader.readDefaultString(4));
        entry.setOffset(reader.readUInt32());
        entry.setCompLength(reader.readUInt32());
        entry.setOrigLength(reader.readUInt32());
        entry.setChecksum(reader.readUInt32());

        return entry;
    }

    /**
     * Entries are checked in index order, and the first failure throws a WoffException. Only
     * indexes below numTables are examined, so the array must hold at least that many entries.
     * Each pair is compared once, because j starts at i+1.
     */
    protected void validateTableEntries(TableEntry[] entries, WoffHeader header)
    {
        for (int i = 0; i < TypeHelper.castToUInt32(header.getNumTables(), 10); i++)
        {
            if (TypeHelper.castToUInt32(entries[i].getCompLength(), 10) > TypeHelper.castToUInt32(entries[i].getOrigLength(), 10))
            {
                throw new WoffException(StringHelper.format(StringHelper.concat(new String[]{"Incorrect compressed length for woff table '{0}'.", "Compressed length is greater than original length, what is incorrect"}), new Object[]{entries[i].getTag()}));
            }
            // The table may end exactly at the header length: offset 400 with compLength 100 in a
            // 500-byte file passes, while offset 401 would fail.
            if (TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(entries[i].getOffset(), 10) + TypeHelper.castToUInt32(entries[i].getCompLength(), 10), 10), 10) > TypeHelper.castToUInt32(header.getLength(), 10))
            {
                throw new WoffException(StringHelper.format(StringHelper.concat(new String[]{"Incorrect offset or compressed length for woff table '0'.", "Table byte range extends beyond the end of the file"}), new Object[]{entries[i].getTag()}));
            }
            for (int j = i + 1; j < TypeHelper.castToUInt32(header.getNumTables(), 10); j++)
            {
                // Ranges use inclusive ends (offset + compLength - 1). Tables at 100 with length
                // 20 and at 120 span 100..119 and 120.., so they are adjacent and pass.
                if (rangesOverlap(entries[i].getOffset(), TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(entries[i].getOffset(), 10) + TypeHelper.castToUInt32(entries[i].getCompLength(), 10), 10) - 1L, 10), entries[j].getOffset(), TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(entries[j].getOffset(), 10) + TypeHelper.castToUInt32(entries[j].getCompLength(), 10), 10) - 1L, 10)))
                {
                    throw new WoffException(StringHelper.format("Byte ranges for woff tables '0' and '{1}' are overlapped.", new Object[]{entries[i].getTag(), entries[j].getTag()}));
                }
            }
        }
    }

    protected SfntWriter.TableRecord readTableData(BinaryReader reader, TableEntry entry)
    {
        SfntWriter.TableRecord record = new SfntWriter.TableRecord();
        record.tag = entry.getTag();
        // The checksum is copied from the entry as it stands, not recomputed from the data.
        record.checksum = entry.getChecksum();
        // The seek is absolute, so entries can be read in any order regardless of the reader's
        // current position.
        reader.seek(TypeHelper.castToInt64(entry.getOffset(), 10));
        // Equal lengths mean the table is stored uncompressed and its bytes are copied as they
        // are; otherwise compLength bytes are read and inflated.
        if (TypeHelper.castToUInt32(entry.getCompLength(), 10) == TypeHelper.castToUInt32(entry.getOrigLength(), 10))
        {
            record.data = reader.readBytes(TypeHelper.castToInt32(entry.getOrigLength(), 10));
        }
        else
        {
            record.data = decompressTable(reader.readBytes(TypeHelper.castToInt32(entry.getCompLength(), 10)));
            // A null result and a wrong length raise the same exception. For example, origLength
            // 1200 with 1196 inflated bytes throws.
            if (record.data == null || TypeHelper.castToUInt32(record.data.length, 9) != TypeHelper.castToUInt32(entry.getOrigLength(), 10))
            {
                throw new WoffException(StringHelper.format("Decompressed length of woff table '{0}' does not match its original length", new Object[]{entry.getTag()}));
            }
        }
        record.length = TypeHelper.castToUInt32(record.data.length, 9);
        return record;
    }

    /**
     * Reads the fields in file order after the 4-byte signature, which the caller has already
     * consumed. That is 40 bytes in all, with numTables, reserved and the two version fields read
     * as 16-bit values.
     */
    protected void readHeader(BinaryReader reader, WoffHeader header)
    {
        header.setFlavor(reader.readUInt32());
        header.setLength(reader.readUInt32());
        header.setNumTables(TypeHelper.castToUInt32(reader.readUInt16(), 8));
        header.setReserved(reader.readUInt16());
        header.setTotalSfntSize(reader.readUInt32());
        header.setMajorVersion(TypeHelper.castToUInt32(reader.readUInt16(), 8));
        header.setMinorVersion(TypeHelper.castToUInt32(reader.readUInt16(), 8));
        header.setMetaOffset(reader.readUInt32());
        header.setMetaLength(reader.readUInt32());
        header.setMetaOrigLength(reader.readUInt32());
        header.setPrivOffset(reader.readUInt32());
        header.setPrivLength(reader.readUInt32());
    }

    /**
     * Both ranges are inclusive at each end, so ranges sharing one byte overlap: [10,19] and
     * [19,25] give 10 <= 25 and 19 <= 19, which is true.
     */
    protected boolean rangesOverlap(long rangeStart1, long rangeEnd1, long rangeStart2, long rangeEnd2)
    {
        return TypeHelper.castToUInt32(rangeStart1, 10) <= TypeHelper.castToUInt32(rangeEnd2, 10) && TypeHelper.castToUInt32(rangeStart2, 10) <= TypeHelper.castToUInt32(rangeEnd1, 10);
    }

    /**
     * Overridable hook. By default it uses WoffCompression.inflateKnownLength, and readTableData
     * then checks the result against origLength.
     */
    protected byte[] decompressTable(byte[] tableData)
    {
        return WoffCompression.inflateKnownLength(tableData);
    }

    /**
     * Holds one directory entry as read by readTableEntry, with the unsigned 32-bit fields widened
     * to long.
     */
    protected static class TableEntry
    {
        private String tag;

        public String getTag()
        {
            return tag;
        }

        public void setTag(String value)
        {
            tag = value;
        }

        private long offset;

        public long getOffset()
        {
            return offset;
        }

        public void setOffset(long value)
        {
            offset = value;
        }

        private long compLength;

        public long getCompLength()
        {
            return compLength;
        }

        public void setCompLength(long value)
        {
            compLength = value;
        }

        private long origLength;

        public long getOrigLength()
        {
            return origLength;
        }

        public void setOrigLength(long value)
        {
            origLength = value;
        }

        private long checksum;

        public long getChecksum()
        {
            return checksum;
        }

        public void setChecksum(long value)
        {
            checksum = value;
        }
    }
}
