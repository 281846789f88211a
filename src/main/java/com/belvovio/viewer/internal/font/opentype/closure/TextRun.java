/*
 * Gathers a font's descriptor and its raw byte tables into one record. Callers set a
 * FontDescriptor and add RawTable subclasses. addTable files every table by id in the table map,
 * and files IndexTable instances by index in the index map as well, so the two maps share the same
 * table objects. getName reads through the descriptor, so setDescriptor must be called first.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.core.engine.document.model.collections.AttributeMap;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.core.engine.document.model.records.RecordContent;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextRun extends Record
{
    /**
     * Holds tables keyed by IndexTable index. Only addTable fills it, and it holds a subset of the
     * table map's values.
     */
    private AttributeMap indexMap = new AttributeMap();
    /**
     * Holds every added table, keyed by its id.
     */
    private AttributeMap tableMap = new AttributeMap();
    private FontDescriptor descriptor;

    @Override
    public String getName() {
        // Throws NullPointerException if no descriptor has been set.
        return getDescriptor().getName();
    }

    public TextRun()
    {
        // Passes 0 and no record content to Record; the descriptor and tables are supplied
        // afterwards.
        super(0, (RecordContent) null);
    }

    public final FontDescriptor getDescriptor()
    {
        return this.descriptor;
    }

    public final void setDescriptor(FontDescriptor value)
    {
        this.descriptor = value;
    }

    public final void addTable(RawTable table)
    {
        // Keying by id here means an IndexTable can be reached both by its id and, below, by its
        // index.
        this.tableMap.add(table.getId(), table);
        // A null result means the table is not an IndexTable, so it stays only in the id map.
        IndexTable indexTable = TypeHelper.as(table, IndexTable.class);
        if (indexTable != null)
            this.indexMap.add(indexTable.getIndex(), table);
    }

    public final AttributeMap getIndexMap()
    {
        return this.indexMap;
    }

    final AttributeMap getTableMap()
    {
        return this.tableMap;
    }

    /**
     * Base class for the metrics that both descriptor kinds share; only name and ascent have
     * getters.
     */
    public static abstract class FontDescriptor
    {
        public FontDescriptor(String name, float ascent, float descent, float leading, float italicAngle)
        {
            this.name = name;
            this.ascent = ascent;
            this.leading = leading;
            this.italicAngle = italicAngle;
            this.descent = descent;
        }

        private String name;
        private float ascent;
        private float descent;
        private float leading;
        private float italicAngle;

        public final String getName()
        {
            return this.name;
        }

        public final float getAscent()
        {
            return this.ascent;
        }
    }

    public static class EmbeddedFontDescriptor extends FontDescriptor
    {
        /**
         * Keeps the fontData array reference as passed. getFontData returns that same array, so a
         * change made by either side is seen by both.
         */
        public EmbeddedFontDescriptor(boolean embedded, String name, float ascent, float descent, float leading, float italicAngle, byte[] fontData)
        {
            super(name, ascent, descent, leading, italicAngle);
            this.embedded = embedded;
            this.fontData = fontData;
        }

        private boolean embedded;
        private byte[] fontData;

        public final byte[] getFontData()
        {
            return fontData;
        }
    }

    public static class ScaledFontDescriptor extends FontDescriptor
    {
        /**
         * weight and style arrive as short and are stored widened to int, so getWeight returns the
         * same number, e.g. 700 stays 700.
         */
        public ScaledFontDescriptor(String name, float ascent, float descent, float leading, float italicAngle, short weight, short style)
        {
            super(name, ascent, descent, leading, italicAngle);
            this.weight = weight;
            this.style = style;
        }

        private int weight;
        private int style;

        public final int getWeight()
        {
            return weight;
        }
    }

    /**
     * Pairs an integer id with a table's raw bytes; TextRun.addTable uses the id as its key.
     */
    public static abstract class RawTable
    {
        private byte[] data;
        private int id;

        public RawTable(int id, byte[] data)
        {
            this.data = data;
            this.id = id;
        }

        public final byte[] getData()
        {
            return this.data;
        }

        public final int getId()
        {
            return this.id;
        }
    }

    public static class IndexTable extends RawTable
    {
        /**
         * index is the key for TextRun's index map; level is stored alongside it and read back
         * through getLevel.
         */
        public IndexTable(int id, int index, byte[] data, short level)
        {
            super(id, data);
            this.index = index;
            this.level = level;
        }

        private int index;
        private short level;

        public final int getIndex()
        {
            return this.index;
        }

        public final short getLevel()
        {
            return this.level;
        }
    }

    public static class MetricsTable extends RawTable
    {
        /**
         * Carries seven short header values alongside the raw bytes passed to RawTable.
         */
        public MetricsTable(int id, short version, short width, short height, short depth, short flags, short weight, short style, byte[] data)
        {
            super(id, data);
            this.version = version;
            this.width = width;
            this.height = height;
            this.depth = depth;
            this.flags = flags;
            this.weight = weight;
            this.style = style;
        }

        private short version;
        private short width;
        private short height;
        private short depth;
        private short flags;
        private short weight;
        private short style;

        public final short getWidth()
        {
            return this.width;
        }

        public final short getHeight()
        {
            return this.height;
        }

        public final short getDepth()
        {
            return this.depth;
        }

        public final short getFlags()
        {
            return this.flags;
        }

        public final short getWeight()
        {
            return this.weight;
        }
    }
}
