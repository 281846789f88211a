/*
 * Reads a multiple substitution subtable: read places the reader 2 bytes past offset, takes a
 * 16-bit coverage offset and a list of sequence offsets, then loads the coverage table and one
 * GlyphIdTable per sequence offset, each relative to offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class MultipleSubstitutionFormat1 extends SubstitutionFormat
{
    private CoverageTable2 coverage;
    /**
     * Null until read runs, so getCount and getSequences need read first; each read builds a new
     * list.
     */
    private GenericList<GlyphIdTable> sequences;

    public MultipleSubstitutionFormat1(long offset, int format)
    {
        super(offset, format);
    }

    public CoverageTable2 getCoverage()
    {
        return coverage;
    }

    public int getCount()
    {
        return (sequences.size());
    }

    public GlyphIdTable[] getSequences()
    {
        return sequences.toArray(new GlyphIdTable[0]);
    }

    @Override
    public String getDescription()
    {
        return ("Multiple substitution Format1");
    }

    @Override
    public void read(FontDataReader reader)
    {
        // With offset 40 the reader is repositioned unless it already sits at 42.
        if (reader.getPosition() != TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(offset), 10) + 2L), 10))
        {
            reader.seek(TypeHelper.convert(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(offset), 10) + 2L), 10));
        }

        int coverageOffset = TypeHelper.parseIntValue(reader.readUInt16(), 8);
        GenericList<Integer> sequenceOffsets = readIntList(reader);
        coverage = OpenTypeTable.loadTable(new CoverageTable2(TypeHelper.convert(Long.valueOf(offset), 10), coverageOffset), reader);
        sequences = new GenericList<GlyphIdTable>();
        for (int sequenceOffsetArray : sequenceOffsets)
        {
            // This subtable is handed to each GlyphIdTable as its third constructor argument.
            sequences.addItem(OpenTypeTable.loadTable(new GlyphIdTable(TypeHelper.convert(Long.valueOf(offset), 10),
                    TypeHelper.convert(Integer.valueOf(sequenceOffsetArray), 8), this), reader));
        }
    }
}
