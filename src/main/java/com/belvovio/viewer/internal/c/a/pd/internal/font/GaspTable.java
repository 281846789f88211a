/*
 * Models the gasp table as a version, a range count and a list of ranges, each pairing a maximum
 * ppem with behavior flags. readContent parses these fields from the table offset when the table
 * is not raw, and every getter calls load() first. readDecoded writes the same fields back out
 * when the table is raw; otherwise the base class supplies the bytes. copyFrom fills the fields
 * from another GaspTable through its getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class GaspTable extends FontTable
{
    // Different grayscale settings for different ranges of text size
    private int version;
    private int numRanges;
    private List<GaspRange> ranges = new ArrayList<GaspRange>();
    static final String TAG = "gasp";
    static final String TABLE_NAME = "gasp";

    GaspTable(TrueTypeFont3 fontTables, TrueTypeFont font)
    {
        super(fontTables, font);
    }

    GaspTable(PathNode owner, long tag, long offset, long length)
    {
        super(owner, tag, offset, length);
    }

    public static String getTableTag()
    {
        return "gasp";
    }

    public int getVersion()
    {
        // Version number
        load();
        return version;
    }

    public int getNumRanges()
    {
        // Number of ranges in the table
        load();
        return numRanges;
    }

    public List<GaspRange> getRanges()
    {
        load();
        return ranges;
    }

    @Override
    void parseContent(FontDataReader reader)
    {
        super.parseContent(reader);
    }

    @Override
    void readContent(FontDataReader reader)
    {
        super.readContent(reader);

        if (!(this.isRawData()))
        {
            reader.seek(this.getOffset());
            // Each 16-bit value is masked to the range 0 to 65535 before it is stored.
            this.version = reader.readUInt16() & 0xFFFF;
            this.numRanges = reader.readUInt16() & 0xFFFF;

            // A new list is created on each read, so reading again replaces the old ranges instead
            // of adding to them.
            this.ranges = new ArrayList<GaspRange>();
            for (int i = 0; i < this.numRanges; i++)
            {
                // Java evaluates arguments left to right, so maxPpem is read before the flags.
                // This matches their order in each 4-byte record.
                GaspRange range = new GaspRange((reader.readUInt16() & 0xFFFF), RangeGaspBehaviorFlags.fromBits(reader.readUInt16() & 0xFFFF));
                ranges.add(range);
            }
        }
    }

    @Override
    void readDecoded(byte[][] bytes, long[] lengths, long[] checksums)
    {
        if (this.isRawData())
        {
            MemoryStream2 newMem = new MemoryStream2();
            try
            {
                FontDataWriter newWriter = new FontDataWriter(newMem, true);
                try
                {
                    newWriter.writeUInt16(this.version);
                    newWriter.writeUInt16(this.numRanges);

                    // The loop is bounded by numRanges, not by ranges.size(), so the list must
                    // hold at least numRanges entries.
                    for (int i = 0; i < this.numRanges; i++)
                    {
                        newWriter.writeUInt16(this.ranges.get(i).getMaxPpem());
                        // toBits converts the flags back into the 16-bit value that fromBits
                        // decoded in readContent.
                        newWriter.writeUInt16(RangeGaspBehaviorFlags.toBits(this.ranges.get(i).getBehavior()));
                    }

                    finishStream(newWriter, newMem, bytes, lengths, checksums);
                }
                finally
                {
                    if (newWriter != null)
                    {
                        newWriter.dispose();
                    }
                }
            }
            finally
            {
                if (newMem != null)
                {
                    newMem.dispose();
                }
            }
        }
        else
        {
            super.readDecoded(bytes, lengths, checksums);
        }
    }

    @Override
    void copyFrom(FontTable table)
    {
        // A null source does nothing. A table that is not a GaspTable throws FontException2.
        if (table == null)
        {
            return;
        }

        GaspTable gasp = TypeHelper.tryCast(table, GaspTable.class);

        if (gasp == null)
        {
            throw new FontException2("Incorrect table  passed to copy in 'gasp' table");
        }

        this.version = gasp.getVersion();
        this.numRanges = gasp.getNumRanges();

        // Each range is rebuilt as a new GaspRange with the source's maxPpem and behavior, and
        // appended to this table's current list.
        for (int i = 0; i < this.numRanges; i++)
        {
            this.ranges.add(new GaspRange(gasp.getRanges().get(i).getMaxPpem(), gasp.getRanges().get(i).getBehavior()));
        }
    }
}
