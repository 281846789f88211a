package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// Represents the 'GPOS' table
/// </summary>
public class GposTable extends ContextSubtableBase
{
    /// <summary>
    /// The tag
    /// </summary>
    final static String TAG = "GPOS";
    final static String lowerTag = "gpos";

    /**
     * TAG is the table tag used for this table.
     */
    public static String getTag()
    {
        return TAG;
    }

    private LookupList<CmapSubtableWriter> records;

    /// <summary>
    /// Gets the records.
    /// </summary>
    /// <value>
    /// The records.
    /// </value>
    public LookupList<CmapSubtableWriter> getRecords() {return records;}

    /// <summary>
    /// Initializes a new instance of the <see cref="GposTable" /> class.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <param name="fontFile">The font file.</param>
    GposTable(TrueTypeFont3 font, TrueTypeFont fontFile) {
        super(font, fontFile);
    }

    GposTable(PathNode owner, long offset, long length, long checkSum) {
        super(owner, offset, length, checkSum);
    }

    /// <summary>
    /// Reads the rules records
    /// </summary>
    /// <param name="rulesOffset">The rules table offset.</param>
    /// <param name="reader">The reader.</param>
    @Override
    void readRules(int rulesOffset, FontDataReader reader)
    {
        // The rules offset is relative to the table start, like the class and coverage offsets; a
        // failure here leaves the table unloaded.
        records = OpenTypeTable.loadTable(new LookupList<CmapSubtableWriter>(TypeHelper.castToLong(TypeHelper.toLong(getOffset(), 10) + TypeHelper.toLong(rulesOffset, 8), 10)), reader, new CmapSubtableWriter());
    }
}
