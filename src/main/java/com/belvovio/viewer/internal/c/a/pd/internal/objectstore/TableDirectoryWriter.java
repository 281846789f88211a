/*
 * Collects font tables keyed by int tag and serializes them into one byte array. The array holds a
 * 12-byte header, then a 16-byte directory entry per table in sorted tag order, then each table's
 * data padded to a 4-byte boundary. serialize first adds the table built by the TableDirectory
 * under TableTag.HEAD, so callers should finish adding tables and editing getTableDirectory()
 * before calling it. All multi-byte values are written big-endian by the writeShort and writeInt
 * helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectstore;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Table directory serialization
 **/
public class TableDirectoryWriter
{
    private static int signature = 0x00010000;
    private static int headerLength = 12;
    private static int entrySize = 16;
    private static int alignment = 4;

    /**
     * Tables by tag. A null value still gets a directory entry, with offset and length zero, but
     * no data.
     */
    private Dictionary2<Integer, TableBlob> tables;
    private TableDirectory directory;

    /**
     * Stores the low 16 bits of value, high byte first; larger values wrap, so 65537 becomes 1.
     */
    private static void writeShort(byte[] bytes, int offset, int value)
    {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    private static void writeInt(byte[] bytes, int offset, int value)
    {
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
    }

    // Returns the highest power of two not greater than the value.
    public static int roundUpPowerOfTwo(int value)
    {
        // The shifts copy the top set bit into every lower position, so smear5 is all ones from
        // that bit down, and subtracting its half leaves only the top bit. For 5 (binary 101),
        // smear5 is 7 and 7 - 3 gives 4; 0 stays 0.
        int smear1 = value | (value >> 1);
        int smear2 = smear1 | (smear1 >> 2);
        int smear3 = smear2 | (smear2 >> 4);
        int smear4 = smear3 | (smear3 >> 8);
        int smear5 = smear4 | (smear4 >> 16);
        return smear5 - (int) ((smear5 & 0xFFFFFFFFL) >> 1);
    }

    /**
     * Halves the search: each test that finds the top 16, 8, 4 or 2 bits zero adds that many and
     * shifts them out. For 1, count reaches 31 after all four shifts, and the final step subtracts
     * the top bit, which is 0, giving 31.
     */
    public static int countLeadingZeros(int value)
    {
        if (value == 0)
        {
            return 32;
        }
        int count = 1;
        if ((int) ((value & 0xFFFFFFFFL) >> 16) == 0)
        {
            count += 16;
            value <<= 16;
        }
        if ((int) ((value & 0xFFFFFFFFL) >> 24) == 0)
        {
            count += 8;
            value <<= 8;
        }
        if ((int) ((value & 0xFFFFFFFFL) >> 28) == 0)
        {
            count += 4;
            value <<= 4;
        }
        if ((int) ((value & 0xFFFFFFFFL) >> 30) == 0)
        {
            count += 2;
            value <<= 2;
        }
        return count - (int) ((value & 0xFFFFFFFFL) >> 31);
    }

    private static int highestOneBit(int value)
    {
        return roundUpPowerOfTwo(value);
    }

    /**
     * Floor of log base 2 for positive values: log2(8) is 31 - 28 = 3, while 0 gives -1.
     */
    private static int log2(int value)
    {
        return 31 - countLeadingZeros(value);
    }

    public TableDirectoryWriter()
    {
        tables = new Dictionary3<Integer, TableBlob>();
        directory = new TableDirectory();
    }

    public TableDirectory getTableDirectory()
    {
        return directory;
    }

    public void addTable(int key, TableBlob table)
    {
        tables.addItem(key, table);
    }

    public void addTableBytes(int key, byte[] bytes)
    {
        addTable(key, TableBlob.wrap(bytes));
    }

    public byte[] serialize()
    {
        // Adding the built table before the keys and the size are read makes it count in the
        // directory and the data like any other table.
        addTable(TableTag.HEAD, directory.build());

        IGenericList list = new GenericList();
        Iterator iterator = tables.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                list.addItem(TypeHelper.unbox(iterator.next(), int.class).intValue());
            }
        }
        finally
        {
            // Iterators that implement Disposable are released in finally blocks, here and in both
            // loops below, even if a loop throws.
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        ((GenericList) list).sort();

        int size = tables.size();
        int total = headerLength + entrySize * size;

        Iterator iterator1 = tables.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator1.next();
                if ((TableBlob) entry.getValue() != null)
                {
                    // Plus binds tighter than &, so this is (length + 3) & -4, the length rounded
                    // up to a multiple of 4: 13 becomes 16, and 16 stays 16.
                    total += ((TableBlob) entry.getValue()).getLength() + alignment - 1 & -alignment;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator1, Disposable.class))
            {
                ((Disposable) iterator1).dispose();
            }
        }

        // A new array starts zeroed, so the padding bytes between tables stay zero.
        byte[] bytes = new byte[total];
        writeInt(bytes, 0, signature);
        writeShort(bytes, 4, size);

        // These three fields come from the table count alone: with 9 tables, buckets is 8, giving
        // 128, 3 and 16.
        int buckets = highestOneBit(size);
        writeShort(bytes, 6, buckets * entrySize);
        writeShort(bytes, 8, log2(buckets));
        writeShort(bytes, 10, (size - buckets) * entrySize);

        int entryPos = headerLength;
        int dataPos = headerLength + entrySize * size;

        Iterator iterator2 = list.iterator();
        try
        {
            while (iterator2.hasNext())
            {
                int intValue = TypeHelper.unbox(iterator2.next(), int.class).intValue();
                TableBlob table = tables.containsKey(intValue) ? tables.get_Item(intValue) : null;
                writeInt(bytes, entryPos, intValue);
                // The per-entry checksum slot is always written as zero.
                writeInt(bytes, entryPos + 4, 0);
                if (table == null)
                {
                    writeInt(bytes, entryPos + 8, 0);
                    writeInt(bytes, entryPos + 12, 0);
                }
                else
                {
                    // The offset counts from the start of the returned array. The length field
                    // holds the unpadded size, while dataPos advances by the padded size.
                    writeInt(bytes, entryPos + 8, dataPos);
                    int length = table.getLength();
                    writeInt(bytes, entryPos + 12, length);
                    table.copyTo(0, bytes, dataPos, length);
                    dataPos += length + alignment - 1 & -alignment;
                }
                entryPos += entrySize;
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator2, Disposable.class))
            {
                ((Disposable) iterator2).dispose();
            }
        }

        return bytes;
    }
}
