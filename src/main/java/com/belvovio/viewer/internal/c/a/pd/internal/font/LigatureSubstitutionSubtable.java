/*
 * Reads a ligature substitution subtable from a font reader and then serves its parts. read places
 * the reader 2 bytes past offset, takes a 16-bit coverage offset and a list of set offsets, and
 * loads a coverage table plus one LigatureSet per listed offset, each built relative to offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LigatureSubstitutionSubtable extends SubstitutionFormat
{
    private CoverageTable2 coverage;
    /**
     * Filled only by read, in list order; the list is never cleared, so a second read appends
     * another batch.
     */
    private GenericList<LigatureSet> ligatureSets = new GenericList<LigatureSet>();

    LigatureSubstitutionSubtable(long offset, int format)
    {
        super(offset, format);
    }

    public CoverageTable2 getCoverage()
    {
        return coverage;
    }

    public int getCount()
    {
        return ligatureSets.size();
    }

    public LigatureSet getLigatureSet(int index)
    {
        return ligatureSets.get_Item(index);
    }

    public LigatureSet[] getLigatureSets()
    {
        // Returns a fresh array each call, while getLigatureSet indexes the live list.
        return ligatureSets.toArray(new LigatureSet[0]);
    }

    @Override
    String getDescription()
    {
        return "Ligature substitution subtable";
    }

    @Override
    void read(FontDataReader reader)
    {
        // Seeks only when needed: with offset 100 the reader must sit at 102.
        if (reader.getPosition() != TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(offset), 10) + 2L), 10))
        {
            reader.seek(TypeHelper.convert(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(offset), 10) + 2L), 10));
        }

        int coverageOffset = TypeHelper.parseIntValue(reader.readUInt16(), 8);
        GenericList<Integer> ligatureSetOffsets = readIntList(reader);
        coverage = OpenTypeTable.loadTable(new CoverageTable2(TypeHelper.convert(Long.valueOf(offset), 10), coverageOffset), reader);
        for (int i = 0; i < ligatureSetOffsets.size(); i++)
        {
            ligatureSets.addItem(OpenTypeTable.loadTable(new LigatureSet(TypeHelper.convert(Long.valueOf(offset), 10),
                    TypeHelper.convert(ligatureSetOffsets.get_Item(i), 8)), reader));
        }
    }
}
