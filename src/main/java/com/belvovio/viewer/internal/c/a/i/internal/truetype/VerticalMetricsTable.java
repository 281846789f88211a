/*
 * Reads, copies and writes the vmtx table. The table is a run of records, each an unsigned 16-bit
 * advance height and a signed 16-bit top side bearing, one per vertical metric counted by vhea.
 * These are followed by bare 16-bit top side bearings for the remaining glyphs up to maxp's glyph
 * count. readData reads both parts from the font unless the table is standalone, and linkTo copies
 * them from another table. readPaddedData writes the in-memory data back out for standalone
 * tables, and the getters call load() first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.engine.lib.util.io.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for vmtx (Vertical Metrics) font table support
 */
public class VerticalMetricsTable extends FontTableEntry
{
    /**
     * Value pair with field-wise equality; copy and clone both return a new instance with the same
     * two fields.
     */
    public static class VerticalMetric
    {
        /**
         * Held in an int so the full unsigned 16-bit range 0 to 65535 fits.
         */
        private int advanceHeight;    // uint16
        private short topSideBearing; // fword

        public VerticalMetric()
        {
        }

        public int getAdvanceHeight() 
        {
            return advanceHeight;
        }
        
        public short getTopSideBearing()
        {
            return topSideBearing;
        }

        VerticalMetric(int advanceHeight, short topSideBearing)
        {
            this.advanceHeight = advanceHeight;
            this.topSideBearing = topSideBearing;
        }

        private void copyTo(VerticalMetric vm2)
        {
            vm2.advanceHeight = advanceHeight;
            vm2.topSideBearing = topSideBearing;
        }

        public VerticalMetric copy()
        {
            VerticalMetric result = new VerticalMetric();
            copyTo(result);
            return result;
        }

        private boolean hasSameValues(VerticalMetric obj)
        {
            return obj.advanceHeight == advanceHeight && obj.topSideBearing == topSideBearing;
        }

        @Override
        public boolean equals(Object obj)
        {
            // With assertions enabled, a null argument raises AssertionError here; without them,
            // the next check returns false.
            assert obj != null;
            if (TypeNames.referenceEquals(null, obj))
                return false;
            if (TypeNames.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof VerticalMetric))
                return false;

            return hasSameValues((VerticalMetric) obj);
        }

        public static boolean areEqual(VerticalMetric left, VerticalMetric right)
        {
            // A null left argument throws NullPointerException, because equals is called on it.
            return left.equals(right);
        }

        @Override
        public Object clone()
            throws CloneNotSupportedException
        {
            // Builds a new instance through copy() without calling super.clone, so nothing here
            // throws CloneNotSupportedException.
            return copy();
        }
    }

    static final String TAG = "vmtx";
    static final String TagName = "vmtx";
    private List<VerticalMetric> glyphMetrics;
    private short[] trailingBearings;

    VerticalMetricsTable(OpenTypeFont font, FontDictionary fontDictionary)
    {
        super(font, fontDictionary);

    }

    VerticalMetricsTable(FontTableSource dataSource, long offset, long length, long checkSum)
    {
        super(dataSource, offset, length, checkSum);
    }

    public static String tag()
    {
        return TAG;
    }

    public VerticalMetric[] getChecksum()
    {
        // Returns a new array on each call, but its elements are the same VerticalMetric objects
        // held in the list.
        load();
        return glyphMetrics.toArray(new VerticalMetric[0]);
    }

    public short[] getTrailingBearings()
    {
        load();
        // Returns the internal array itself, so changes made by a caller affect the table.
        return trailingBearings;
    }

    @Override
    void readContent(BinaryReader reader)
    {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader)
    {
        super.readData(reader);
        if (!isStandalone())
        {
            // Reading starts at this table's offset, whatever position earlier reads left the
            // reader at.
            reader.seek(getOffset());

            // The metric count comes from the font's vhea table.
            int numberOfVMetrics = getFont().getVhea().getNumberOfVMetrics();

            glyphMetrics = new ArrayList<VerticalMetric>();
            for (int i = 0; i < numberOfVMetrics; i++)
            {
                int advanceHeight = reader.readUInt16();
                short topSideBearing = reader.readInt16();
                glyphMetrics.add(new VerticalMetric(advanceHeight, topSideBearing));
            }

            // For example, 300 glyphs and 280 metrics leave 20 trailing bearings; if vhea counts
            // more metrics than there are glyphs, the array is left empty.
            int trailingBearingsCount = getFont().getMaxp().getNumGlyphs() - getFont().getVhea().getNumberOfVMetrics();
            if (trailingBearingsCount >= 0) 
            {
                trailingBearings = new short[trailingBearingsCount];
                for (int i = 0; i < trailingBearingsCount; i++)
                    trailingBearings[i] = reader.readInt16();
            }
            else
                trailingBearings = new short[0];
        }
        else
        {
            glyphMetrics = new ArrayList<VerticalMetric>();
            trailingBearings = new short[0];
        }
    }

    @Override
    void readPaddedData(byte[][] targetStorage, long[] targetStorageOffset, long[] targetStorageLength)
    {
        if (isStandalone())
        {
            // A standalone table is written from memory in big-endian order, 4 bytes per metric
            // and 2 per trailing bearing; 280 metrics and 20 bearings give 1160 bytes.
            MemoryStream2 tableStorage = new MemoryStream2();
            try
            {
                BigEndianWriter writer = new BigEndianWriter(tableStorage, true);
                try
                {
                    for (int i = 0; i < glyphMetrics.size(); i++)
                    {
                        VerticalMetric vm = glyphMetrics.get(i).copy();
                        writer.writeUShort(vm.getAdvanceHeight());
                        writer.writeShort(vm.getTopSideBearing());
                    }
                    for (int i = 0; i < trailingBearings.length; i++)
                        writer.writeShort(trailingBearings[i]);

                    completeRead(writer, tableStorage, targetStorage, targetStorageOffset, targetStorageLength);
                }
                finally
                {
                    // The writer is disposed in the inner finally, before the stream it writes to
                    // is disposed in the outer one.
                    if (writer != null)
                    {
                        writer.dispose();
                    }
                }
            }
            finally
            {
                if (tableStorage != null)
                {
                    tableStorage.dispose();
                }
            }
        }
        else
            super.readPaddedData(targetStorage, targetStorageOffset, targetStorageLength);
    }

    @Override
    void linkTo(FontTableEntry otherTable)
    {
        // A null source leaves this table unchanged, and a source that is not a vmtx table throws
        // FontException2.
        if (otherTable == null)
            return;
        VerticalMetricsTable vmTable = TypeHelper.<VerticalMetricsTable>cast(otherTable, VerticalMetricsTable.class);
        if (vmTable == null)
            throw new FontException2("Incorrect table  passed to copy in 'vmtx' table");

        int trailCount = vmTable.glyphMetrics.size();
        glyphMetrics = new ArrayList<VerticalMetric>();

        // New VerticalMetric objects are created for each entry, so the two tables share no metric
        // instances.
        for (int i = 0; i < trailCount; i++)
        {
            VerticalMetric vm = vmTable.glyphMetrics.get(i).copy();
            glyphMetrics.add(new VerticalMetric(vm.getAdvanceHeight(), vm.getTopSideBearing()));
        }
        // Cloning a short array gives an independent copy, since the elements are primitives.
        trailingBearings = (short[])vmTable.trailingBearings.clone();
    }
}
