package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

//
// Represents a TTF CFF table.
//
public class CffTable extends FontTableEntry
{
    /**
     * Table open type tag
     */
    static final String TAG = "cff";

    /**
     * This tag has a trailing space, giving the four characters an OpenType tag has. TAG and
     * LEGACY_TAG have three.
     */
    static final String ALT_TAG = "cff ";
    static final String LEGACY_TAG = "cff";

    public static String getTableTag()
    {
        return TAG;
    }

    private DataStream stream;

    //
    // Initializes a new instance of the CffTable class.
    //
    CffTable(FontTableSource source, long offset, long actualLength, long length)
    {
        super(source, offset, actualLength, length);
    }

    // CFF data stream.
    public DataStream getStream()
    {
        this.load();
        return this.stream;
    }

    //
    // Reads the table content.
    //
    @Override
    void readContent(BinaryReader reader)
    {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader)
    {
        super.readData(reader);
        reader.seek(this.getOffset() & 0xffffffffL);
        // The stream comes from the font source and is positioned at this table's offset. Reading
        // also flags the options as having CFF.
        this.stream = (DataStream) this.getSource().getOpenTypeFontAlias().getFontData();
        this.stream.setOffset(this.getOffset());
        this.getSource().getOptions().setHasCff(true);
    }
}
