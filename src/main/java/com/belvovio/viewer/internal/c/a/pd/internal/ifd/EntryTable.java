/*
 * Wraps a font table's bytes together with the directory entry that located it, and forwards the
 * entry's tag, count and offsets to callers. The nested abstract builder keeps that entry
 * alongside the parser state it inherits from SavedParserState. createBuilder picks a concrete
 * builder from the entry's tag. After a build, onTableBuilt swaps in a fresh entry carrying the
 * table's new data size when data or model changed, which is why the table's entry field is
 * protected and not final.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ifd;

import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteSlice;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.PostScriptTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.HorizontalHeaderTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.HorizontalMetricsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.CMapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.MaxpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.FontHeaderTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.HorizontalDeviceMetricsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tags.TableTags;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.ControlValueTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontProgramTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.LocaTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Describes the data of a table referenced by a particular 'Entry'.
/// </summary>
public class EntryTable extends Blend
{
    /**
     * Directory entry that located this table; the nested builder's onTableBuilt assigns it
     * directly after a rebuild.
     */
    protected IfdEntry entry;

    /**
     * The chunk is handed to the Blend constructor, and getStreamOffset later reads its offset
     * through the inherited data field.
     */
    public EntryTable(IfdEntry entry, ByteChunk dataStream)
    {
        super(dataStream);
        this.entry = entry;
    }

    public long getStreamOffset()
    {
        return this.data.getStreamOffset();
    }

    public IfdEntry getEntry()
    {
        return this.entry;
    }

    /// <summary>
    /// Returns the 'Entry' tag value.
    /// </summary>
    public int getTag()
    {
       return this.getEntry().getTag();
    }

    /// <summary>
    /// Returns the 'Entry' count value.
    /// </summary>
    public int getCount()
    {
        return this.getEntry().getCount();
    }

    /// <summary>
    /// Returns the 'Entry' value offset.
    /// </summary>
    public int getValueOffset()
    {
        return this.getEntry().getValueOffset();
    }

    /// <summary>
    /// Returns the 'Entry' data offset value.
    /// </summary>
    public long getDataOffset()
    {
        return this.getEntry().getDataOffset();
    }

    /// <summary>
    /// Returns the string value representing this entry table.
    /// </summary>
    @Override
    public String toString()
    {
        // Built from the entry's tag name, then its data offset, count and value offset in that
        // order, each written in hex through StringHelper.format with the {0:x} pattern.
        TextBuilder tb = new TextBuilder();
        tb.append("[");

        tb.append(TableTags.toName(this.entry.getTag()));

        tb.append(", cs=0x");
        tb.append(StringHelper.format("{0:x}", this.entry.getDataOffset()));

        tb.append(", ");
        tb.append("offset=0x");
        tb.append(StringHelper.format("{0:x}", this.entry.getCount()));

        tb.append(", ");
        tb.append("size=0x");
        tb.append(StringHelper.format("{0:x}", this.entry.getValueOffset()));

        tb.append("]");

        return tb.toString();
    }

    /**
     * Base for the per-tag table builders; beyond its inherited parser state it only holds the
     * entry, and concrete builders are obtained through createBuilder.
     */
    public static abstract class EntryTableBuilder extends SavedParserState
    {
        private IfdEntry builderEntry;

        protected EntryTableBuilder(IfdEntry entry, ByteSlice slice)
        {
            super(slice);
            this.builderEntry = entry;
        }

        protected EntryTableBuilder(IfdEntry entry, ByteChunk stream)
        {
            super(stream);
            this.builderEntry = entry;
        }

        protected EntryTableBuilder(IfdEntry entry)
        {
            // The cast picks the ByteSlice overload, since a bare null would match both the slice
            // and the stream constructors and not compile.
            this(entry, (ByteSlice)null);
        }

        @Override
        public String toString()
        {
            return StringHelper.concat(new String[] { "Table Builder for - ", this.builderEntry.toString() });
        }

        public IfdEntry getEntry()
        {
            return this.builderEntry;
        }

        /**
         * The cast assumes every table produced by these builders is an EntryTable. The
         * replacement comes from the two-argument IfdEntry constructor, so it keeps the tag and
         * puts the size in its value offset, with no data offset or count (hasDataOffsetValue and
         * hasCountValue are false). When neither flag is set the table keeps the entry it already
         * has.
         */
        @Override
        protected void onTableBuilt(Blend table)
        {
            //Replace the table's 'Entry' so that it carries the built table's size.
            if (this.dataChanged() || this.modelChanged())
            {
                //Create a new 'Entry'.
                IfdEntry newEntry = new IfdEntry(this.getEntry().getTag(), table.getDataSize());

                //Assign the new entry to the table.
                ((EntryTable)table).entry = newEntry;
            }
        }

        /**
         * Compares the tag against the TableTags constants in order, and the first match wins. OS2
         * is served by the FontTables builder, and BHED reuses the FontHeaderTable builder just
         * like HEAD. EBDT, EBLC, EBSC and BLOC, as well as any tag not listed, all get
         * DefaultTable's generic builder. A new table type needs its own branch before the final
         * return, or it silently falls through to the default.
         */
        public static EntryTableBuilder createBuilder(IfdEntry entry, ByteSlice slice)
        {
            int tagType = entry.getTag();

            if (tagType == TableTags.HEAD)
            {
                return FontHeaderTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.MAXP)
            {
                return MaxpTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.HHEA)
            {
                return HorizontalHeaderTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.HMTX)
            {
                return HorizontalMetricsTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.CMAP)
            {
                return CMapTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.NAME)
            {
                return NameTable.Builder.create(entry, slice);
            }
            else if (tagType == TableTags.OS2)
            {
                return FontTables.Builder.create(entry, slice);
            }
            else if (tagType == TableTags.POST)
            {
                return PostScriptTable.Builder.create(entry, slice);
            }
            else if (tagType == TableTags.GLYF)
            {
                return GlyphTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.LOCA)
            {
                return LocaTable.Builder.create(entry, slice);
            }
            else if (tagType == TableTags.CVT)
            {
                return ControlValueTable.Builder.create(entry, slice);
            }
            else if (tagType == TableTags.FPGM)
            {
                return FontProgramTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.EBDT)
            {
                return DefaultTable.createDefaultBuilder(entry, slice);
            }

            else if (tagType == TableTags.EBLC)
            {
                return DefaultTable.createDefaultBuilder(entry, slice);
            }

            else if (tagType == TableTags.EBSC)
            {
                return DefaultTable.createDefaultBuilder(entry, slice);
            }

            else if (tagType == TableTags.HDMX)
            {
                return HorizontalDeviceMetricsTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.BHED)
            {
                return FontHeaderTable.Builder.create(entry, slice);
            }

            else if (tagType == TableTags.BLOC)
            {
                return DefaultTable.createDefaultBuilder(entry, slice);
            }

            // Unknown tags are not an error: they get the generic builder, so their bytes are kept
            // even though their content is not parsed into a specific table type.
            return DefaultTable.createDefaultBuilder(entry, slice);
        }
    }
}
