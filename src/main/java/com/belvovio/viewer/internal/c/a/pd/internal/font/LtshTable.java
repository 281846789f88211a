package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * The LTSH table holds one byte per glyph. Every getter calls load() first, so the data is read on
 * first access.
 */
public class LtshTable extends FontTable {

    /** Version number of the LTSH table */
    private int version;

    /** Number of glyphs */
    private int numGlyphs;

    /** The threshold per glyph for when it's preferred to scale linearly (no hinting) to the target resolution */
    private byte[] yPels;

    /** The tag of LTSH table. */
    static final String TAG = "LTSH";

    /** The tag of LTSH table with lower case letters. */
    static final String TAG_LOWER = "ltsh";

    LtshTable(PathNode directory, long offset, long length, long checkSum) {
		super(directory, offset, length, checkSum);
	}

    public static String getTag() {
        return TAG;
    }
    
    public int getVersion() {

        load();
        return version;
    }

    public int getNumGlyphs() {

        load();
        return numGlyphs;
    }

    /**
     * Returns the threshold per glyph for when it's preferred to scale linearly (no hinting) to the target resolution
     * @param glyphIndex
     */
    public byte getYPel(int glyphIndex) {

        load();

        // An index past the last glyph returns 0 instead of throwing. With numGlyphs = 3, index 3
        // returns 0.
        if (glyphIndex > numGlyphs - 1)
            return 0;

        return yPels[glyphIndex];
    }


    /** {@inheritDoc} */
    @Override void parseContent(FontDataReader reader) {
        super.parseContent(reader);
    }


    /** {@inheritDoc} */
    @Override void readContent(FontDataReader reader) {

        super.readContent(reader);

        // Fields are decoded only when the table is not raw. In the raw case they are reset, so
        // numGlyphs reads 0 and every getYPel returns 0.
        if (!this.isRawData()) {
            reader.seek(getOffset() & 0xFFFFFFFFL);

            this.version = reader.readUInt16();
            this.numGlyphs = reader.readUInt16();

            // The array size comes from numGlyphs in the data. A count of 0 gives an empty array.
            this.yPels = new byte[numGlyphs];

            for (int i = 0; i < numGlyphs; i++)
                this.yPels[i] = reader.readByteChecked();

        } else {
            clearData();
        }
    }


    /** {@inheritDoc} */
    @Override void readDecoded(byte[][] buffers, long[] offsets, long[] lengths) {

        if (this.isRawData()) {

            MemoryStream2 stream = new MemoryStream2();
            try {
				FontDataWriter writer = new FontDataWriter(stream, true);
				try {

                    // The layout is two uint16 values followed by one byte per glyph. With
                    // numGlyphs = 3 this is 4 + 3 = 7 bytes.
                    writer.writeUInt16(version);
                    writer.writeUInt16(numGlyphs);

                    for (int i = 0; i < numGlyphs; i++)
                        writer.writeByte(yPels[i]);

                    finishStream(writer, stream, buffers, offsets, lengths);

                } finally {
                    if (writer != null) writer.dispose();
                }
            } finally {
                if (stream != null) stream.dispose();
            }

        } else {
            super.readDecoded(buffers, offsets, lengths);
        }
    }


    private void clearData() {

        version = 0;
        numGlyphs = 0;
        yPels = new byte[0];
    }

    /** {@inheritDoc} */
    @Override void copyFrom(FontTable srcTable) {

        // A null source leaves this table unchanged. A source that is not an LtshTable throws
        // FontException2.
        if (srcTable == null)
			return;
		
        LtshTable table = TypeHelper.cast(srcTable, LtshTable.class);

        if (table == null)
            throw new FontException2("Incorrect table  passed to copy in 'LTSH' table");

        this.version = table.version;
        this.numGlyphs = table.numGlyphs;

        // yPels is cloned so the tables do not share an array. A null source array leaves this
        // table's array as it was.
        if (table.yPels != null) {
            this.yPels = table.yPels.clone();
        }
    }
}
