package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// Base class for OpenType layout tables such as GPOS.
/// </summary>
/// <seealso cref="FontTable" />
abstract class ContextSubtableBase extends FontTable implements Loadable
{
    protected float value;
    protected ScriptListTable classDef;
    protected FeatureList coverage;

    /**
     * Reported by isLoaded; set only after every part of parseContent has succeeded.
     */
    protected boolean loaded3 = false;

    ContextSubtableBase(TrueTypeFont3 font, TrueTypeFont fontFile) {
        super(font, fontFile);

    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ContextSubtableBase" /> class.
    /// </summary>
    /// <param name="owner">The owner.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    /// <param name="checkSum">The check sum.</param>
    ContextSubtableBase(PathNode owner, long offset, long length, long checkSum) {
        super(owner, offset, length, checkSum);

    }

    public float getChecksum(){

        return value;
    }
    public ScriptListTable getClassDef(){
        return classDef;
    }
    public FeatureList getCoverage(){
        return coverage;
    }
    @Override
    public boolean isLoaded(){
        return loaded3;
    }
    /// <summary>
    /// Parses the content stream.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    void parseContent(FontDataReader reader)
    {
        // The header is a Fixed value followed by three 16-bit offsets, each relative to the table
        // start.
        reader.seek(TypeHelper.castToLong(getOffset(), 10));

        try
        {
            value = reader.readFixed();
            int classDefOffset = reader.readUInt16();
            int coverageOffset = reader.readUInt16();
            int rulesOffset = reader.readUInt16();

            // E.g. a table at 1000 with classDefOffset 10 loads the class table at 1010.
            classDef = OpenTypeTable.loadTable( new ScriptListTable(TypeHelper.castToLong(TypeHelper.toLong(getOffset(), 10) + TypeHelper.toLong(classDefOffset, 8), 10)), reader);
            coverage = OpenTypeTable.loadTable( new FeatureList(TypeHelper.castToLong(TypeHelper.toLong(getOffset(), 10) + TypeHelper.toLong(coverageOffset, 8), 10)), reader);

            // Subclasses read their rules only after classDef and coverage are loaded.
            readRules(rulesOffset, reader);

            super.parseContent(reader);
            // If any listed exception is thrown, this is skipped and the table stays unloaded,
            // though fields read before the failure remain set.
            loaded3 = true;
        }
        catch (FontReadException | FontFormatException2 | FormatException2 e)
        {
            // A malformed table is left unloaded.
        }
    }

    /// <summary>
    /// Reads the rules records
    /// </summary>
    /// <param name="rulesOffset">The rules table offset.</param>
    /// <param name="reader">The reader.</param>
    abstract void readRules(int rulesOffset, FontDataReader reader);
}
