/*
 * Writes a TrueType font file in sfnt form. collectTables decodes each table of the source font
 * into a TableEntry that holds its tag, bytes, length and checksum. writeTables writes the header
 * and directory, then the table bodies, builds the whole image in memory, patches the head table's
 * checksum adjustment and copies the image to the stream. save wraps this in onWriteStarted and
 * onWriteFinished, which set writtenLength to the number of bytes added to outputStream.
 * saveWithHinter and saveWithWriter pass the same source font, output stream and mode to other
 * writers and register this object as their listener.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Comparator;

class FontSaver extends FontStreamBase implements FontWriteListener
{
    /**
     * When mode is 0, GDEF, GSUB and GPOS are included, along with every table returned by
     * getTables(). Any other value leaves them out.
     */
    int mode;
    private long startPosition = 0L;

    @Override
    public void save()
    {
        writeTo(outputStream);
    }

    private void writeTo(Stream stream)
    {
        final TrueTypeFont font = (TrueTypeFont) sourceFont;
        onWriteStarted((FontWriteEventArgs) null);
        // The provider returns the head table's checksumOffset whatever entry it receives. The
        // header is built from 0x10000 and the table count.
        writeTables(collectTables(font, mode), new OffsetProvider()
        {
            @Override
            public long getOffset(TableEntry entry)
            {
                return font.getFontTables().getHead().checksumOffset;
            }
        }, 0x10000, stream);
        onWriteFinished(null);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * scheduleOffset runs getOffset through TaskRunner and pushes the value as the task result.
     * getResult waits for that task and unboxes the value as a long. writeTables calls getOffset
     * directly.
     */
    static abstract class OffsetProvider extends AbstractResultTask
    {
        public abstract long getOffset(TableEntry entry);

        public final AsyncResult scheduleOffset(final TableEntry entry, ScheduledAction action, Object asyncState)
        {
            return TaskRunner.run(new TaskAction(this, action, asyncState)
            {
                @Override
                public void execute()
                {
                    OffsetProvider.this.pushResult(OffsetProvider.this.getOffset(entry));
                }
            });
        }

        public final long getResult(AsyncResult result)
        {
            TaskRunner.waitAndThrow(this, result);
            return TypeHelper.unboxTo(peekResult(), long.class);
        }
    }

    protected void writeTables(GenericDictionary<String, TableEntry> tables, OffsetProvider offsets, long bound, Stream stream)
    {
        MemoryStream2 memory = new MemoryStream2();
        FontDataWriter writer = new FontDataWriter(memory, false);
        try
        {
            // The header takes 12 bytes and each directory entry 16, so the first body starts
            // after them. With 10 tables, for example, it starts at 16 * 10 + 12 = 172.
            long tableOffset = 16 * tables.size() + 12;

            final TableRecord header = FontHinter.createHeader(tables.size(), bound);

            // Write header
            writer.writeOffset32(header.getOffset());  // version
            writer.writeUInt16(tables.size());                  // numTables
            writer.writeUInt16(header.getLength());  // searchRange
            writer.writeUInt16(header.getFormat());  // entrySelector
            writer.writeUInt16(header.getFlags());  // rangeShift

            // The keys are recorded in directory order so the second loop writes bodies in the
            // same order. The offsets written here then match where each body lands.
            GenericList keys = new GenericList(tables.getKeys().size());
            for (String key : tables.getKeys()) {
                TableEntry entry = tables.get_Item(key);

                writer.writeString(padTag(entry.tag));
                writer.writeOffset32(entry.checksum);  // checksum
                writer.writeOffset32(tableOffset);  // offset
                writer.writeOffset32(entry.length);
                // The offset grows by the real byte count of data, not by entry.length. It is
                // masked to an unsigned 32-bit value before the addition.
                tableOffset = (tableOffset & 0xFFFFFFFFL) + entry.data.length;

                keys.add(key);
            }

            // Zero means no head table was written. A real head table cannot start at 0, because
            // the header comes first.
            long headOffset = 0L;

            for (Object k : keys) {
                TableEntry entry = tables.get_Item((String) k);
                if ("head".equals(entry.tag)) {
                    // Need to set the checksum manually
                    // The checksumOffset is relative to the start of the table
                    headOffset = writer.getPosition() + offsets.getOffset(entry);
                }

                writer.writeBytes(entry.data);
            }

            memory.close();
            // The array holds the complete file image: header, directory and every table body.
            byte[] bytes = memory.toArray();

            if (headOffset != 0L) {
                // Zero the sumAdjustment first
                for (int k = 0; k < 4; k++) {
                    // The four checksum adjustment bytes are cleared before the checksum is taken,
                    // so their old value does not affect it.
                    bytes[(int) (headOffset + k)] = 0;
                }

                // As the OpenType format specifies, the adjustment is 0xB1B0AFBA minus the
                // checksum of the whole file, with the adjustment field counted as zero.
                long checkSum = 0xB1B0AFBAL - (FontTable.computeChecksum(bytes) & 0xFFFFFFFFL);

                MemoryStream2 s = new MemoryStream2(bytes);
                try
                {
                    // This rewrites the four bytes in the same array in place, so no other part of
                    // the image moves.
                    s.setPosition(headOffset);
                    FontDataWriter fr = new FontDataWriter(s, false);
                    try
                    {
                        fr.writeUInt32(checkSum);
                    }
                    finally
                    {
                        if (fr != null)
                        {
                            fr.dispose();
                        }
                    }
                    s.close();
                }
                finally
                {
                    if (s != null)
                    {
                        s.dispose();
                    }
                }
            }

            // The finished image goes to the target stream in a single write after all patching is
            // done.
            stream.write(bytes, 0, bytes.length);
        }
        finally
        {
            if (writer != null)
            {
                writer.dispose();
            }
        }
    }

    protected GenericDictionary<String, TableEntry> collectTables(TrueTypeFont font, int mode)
    {

        GenericDictionary<String, TableEntry> tables = new GenericDictionary<String, TableEntry>();

        // Order is important here
        if (font.getFontTables().getCvt() != null)
        {
            // cvt is loaded only when it has a nonzero offset, and added only when it ends up with
            // a nonempty byte array. fpgm and prep below follow the same rule.
            if (TypeHelper.toUnsignedLong(font.getFontTables().getCvt().getOffset(), 10) != 0L)
            {
                font.getFontTables().getCvt().load();
            }

            if ((font.getFontTables().getCvt().data != null) && (font.getFontTables().getCvt().data.length > 0))
            {
                addTable(tables, ControlValueTable.getTableTag(), font.getFontTables().getCvt());
            }
        }

        if (font.getFontTables().getFpgm() != null)
        {
            if (TypeHelper.toUnsignedLong(font.getFontTables().getFpgm().getOffset(), 10) != 0L)
            {
                font.getFontTables().getFpgm().load();
            }

            if ((font.getFontTables().getFpgm().data != null) && (font.getFontTables().getFpgm().data.length > 0))
            {
                addTable(tables, FontProgramTable.getTableTag(), font.getFontTables().getFpgm());
            }
        }

        // addTable skips null tables, so a missing table is left out of the output.
        addTable(tables, GlyfTable.getTag(), font.getFontTables().getGlyf());

        addTable(tables, HeadTable2.getTag(), font.getFontTables().getHead());

        addTable(tables, HorizontalHeaderTable2.getTag(), font.getFontTables().getHhea());

        addTable(tables, HmtxTable.getTag(), font.getFontTables().getHmtx());

        addTable(tables, IndexToLocationTable.getTag(), font.getFontTables().getLoca());

        addTable(tables, MaxpTable.getTag(), font.getFontTables().getMaxp());

        if (font.getFontTables().getPrep() != null)
        {
            if (TypeHelper.toUnsignedLong(font.getFontTables().getPrep().getOffset(), 10) != 0L)
            {
                font.getFontTables().getPrep().load();
            }


            if ((font.getFontTables().getPrep().data != null) && (font.getFontTables().getPrep().data.length > 0))
            {
                addTable(tables, PrepTable.getTag(), font.getFontTables().getPrep());
            }
        }

        addTable(tables, NameTable.getTag(), font.getFontTables().getName());

        addTable(tables, CmapTable.getTableName(), font.getFontTables().getCmap());

        addTable(tables, PostTable.getTag(), font.getFontTables().getPost());

        //  Optional table - put after mandatory

        addTable(tables, Os2Table.getTag(), font.getFontTables().getOs2());

        // -- vertical layout tables
        addTable(tables, VheaTable.getTag(), font.getFontTables().getVhea());
        addTable(tables, VmtxTable.getTag(), font.getFontTables().getVmtx());

        // -- Device metrics for different resolutions
        addTable(tables, DeviceMetricsTable.getTag(), font.getFontTables().getDeviceMetrics());

        // -- Grid-fitting and Scan-conversion procedure for grayscale
        addTable(tables, GaspTable.getTableTag(), font.getFontTables().getExtraTable());

        if (mode == 0)
        {
            // -- Opentype layout tables (GDEF GSUB GPOS)
            addTable(tables, LookupFlagType.getGdefTag(), font.getFontTables().getGdef());
            addTable(tables, GsubTable.getTag(), font.getFontTables().getGsub());
            addTable(tables, GposTable.getTag(), font.getFontTables().getGpos());
        }

        // Optional table
        addTable(tables, CffTable.getFontTag(), font.getFontTables().getCff());
        addTable(tables, KerningTable.getTag(), font.getFontTables().getKern());

        if (mode == 0)
        {
            for (TrueTypeTable table : font.getFontTables().getTables())
            {
                TableEntry entry = new TableEntry();
                entry.tag = table.getTag();

                // Arrays of length one act as output parameters for readDecoded. They start with
                // the new entry's defaults: null data, zero length and zero checksum.
                byte[][] bytes = new byte[][]{entry.data};
                long[] lengths = new long[]{entry.length};
                long[] checksums = new long[]{entry.checksum};
                table.readDecoded(bytes, lengths, checksums);
                entry.data = bytes[0];
                entry.length = lengths[0];
                entry.checksum = checksums[0];
                tables.addItem(entry.tag, entry);  // It will be padded later
            }
        }
        return tables;
    }

    void saveWithHinter()
    {
        FontHinter.save(TypeHelper.tryCast(sourceFont, TrueTypeFont.class), outputStream, mode, this);
    }

    void saveWithWriter()
    {
        final TrueTypeFont font = TypeHelper.tryCast(sourceFont, TrueTypeFont.class);

        final TrueTypeFontWriter writer = new TrueTypeFontWriter(font, outputStream, mode, this);

        writer.write();
    }

    /**
     * Returns without doing anything when table is null. Otherwise it decodes the table and stores
     * it under the given tag, not under the table's own tag.
     */
    private void addTable(GenericDictionary<String, TableEntry> tables, String tag, FontTable table)
    {
        if (table != null)
        {
            TableEntry entry = new  TableEntry();
            entry.tag = tag;

            byte[][] bytes = new byte[][]{entry.data};
            long[] lengths = new long[]{entry.length};
            long[] checksums = new long[]{entry.checksum};
            table.readDecoded(bytes, lengths, checksums);
            entry.data = bytes[0];
            entry.length = lengths[0];
            entry.checksum = checksums[0];
            tables.addItem(tag, entry);  // It will be padded later
        }
    }

    /**
     * Pads tags shorter than four characters with trailing spaces, so "cvt" becomes "cvt ".
     * Four-character tags are returned unchanged.
     */
    private String padTag(String tag)
    {
        String padded = tag;

        if (padded.length() == 4)
        {
            return padded;
        }

        String padding = StringHelper.repeat(' ', 4 - padded.length());

        return padded + padding;
    }

    /**
     * Holds one table as it will be written. data is the body copied out in writeTables, length is
     * the value stored in the directory, and checksum is copied into the directory as is.
     */
    static class TableEntry
    {
        public String tag;
        public byte[] data;
        public long checksum = 0L;
        public long length = 0L;

        public TableEntry()
        {
            data = null;
            tag = null;
        }
    }

    /**
     * Compares two keys by casting both to String and calling StringHelper.compare. Any key that
     * is not a String throws on the cast.
     */
    private static class NameComparator implements Comparator
    {
        public int compareStrings(String a, String b)
        {
            return StringHelper.compare(a, b);
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareStrings((String) o1, (String) o2);
        }
    }

    @Override
    public void onWriteStarted(FontWriteEventArgs context)
    {
        // Records where writing begins so onWriteFinished can measure how many bytes were written.
        startPosition = outputStream.getPosition();
    }

    @Override
    public void onWriteFinished(FontWriteEventArgs context)
    {
        // Number of bytes written since onWriteStarted
        writtenLength = outputStream.getPosition() - startPosition;
    }
}
