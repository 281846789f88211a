package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Subtable of an Alternate substitution lookup
/// </summary>
class AlternateSubstSubtable extends SubstitutionFormat
{
    private CoverageTable2 coverage;
    /**
     * Entry i belongs to coverage index i; an entry may be an empty list.
     */
    private GenericList<GenericList<Integer>> alternateSets = new GenericList<GenericList<Integer>>();

    /// <summary>
    /// Gets the coverage used for identifying the glyphs to be substituted.
    /// </summary>
    public CoverageTable2 getCoverage(){
        return coverage;

    }

    /// <summary>
    /// Gets the lists of Glyph IDs representing the substitutions for each found glyph.
    /// </summary>
    public GenericList<GenericList<Integer>> getAlternateSets(){
        return alternateSets;
    }

    /// <summary>
    /// Creates a new instance of this class.
    /// </summary>

    AlternateSubstSubtable(long offset, int format) {
        super(offset, format);
    }

    /// <summary>
    /// Gets the name of the subtable, for error and debugging messages
    /// </summary>
    @Override
    String getSubtableName()
    {
        return "Alternate substitution subtable";
    }

    /// <summary>
    /// Reads the coverage table and the alternate sets.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    void read(FontDataReader reader)
    {
        // The subtable starts at offset with a 2-byte format field in front, so reading resumes 2
        // bytes in, e.g. offset 100 gives 102; seek only if the reader is elsewhere.
        if (reader.getPosition() != TypeHelper.toLong(TypeHelper.toLong(offset, 10) + 2L, 10))  
            reader.seek(TypeHelper.castToLong(TypeHelper.toLong(offset, 10) + 2L, 10));

        // This and the set offsets are relative to the subtable start (offset), not to the current
        // position.
        int coverageOffset = TypeHelper.toInt(reader.readUInt16(), 8);

        GenericList setOffsets = readIntList(reader);
        // Loading the coverage moves the reader, which is why every set below is reached by an
        // absolute seek.
        coverage = OpenTypeTable.loadTable( new CoverageTable2(TypeHelper.castToLong(offset, 10), coverageOffset), reader);

        // Coverage index i selects alternate set i, so the two counts must be equal or a covered
        // glyph could index past the list.
        if (coverage.getCount() != setOffsets.size())
            throw new FontFormatException2(StringHelper.format(StringHelper.join(new String[]{ "Incorrect format of {0} data.", "Number of alternate sets = {1} differs from size of Coverage table = {2}", " but must be the same." }), new Object[]{getSubtableName(), TypeHelper.toText(setOffsets.size()), TypeHelper.toText(coverage.getCount())}));

        for (int i = 0;i < setOffsets.size(); i++)
        {
            // E.g. subtable at 100 with a set offset of 30 reads the set at 130.
            reader.seek(TypeHelper.castToLong(TypeHelper.toLong(offset, 10) + TypeHelper.toLong(setOffsets.get_Item(i), 8), 10));
            GenericList set = readIntList(reader);
            alternateSets.addItem(set);
        }
    }
}
