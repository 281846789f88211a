/*
 * Font table that exposes an embedded CFF font program as its own FontStream, which starts at the
 * table's offset. getFontProgram calls load() first, so the stream exists only once readContent
 * has run. readContent also marks the owning directory's state as containing CFF data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class CffTable extends FontTable {
    static final String TYPE_NAME = "cff";
    /**
     * The same tag padded with a trailing space to four characters.
     */
    static final String TYPE_NAME_PADDED = "cff ";
    static final String TAG = "cff";

    private FontStream fontProgram;

    CffTable(PathNode parent, long length, long deferredOffset, long checksum) {
        super(parent, length, deferredOffset, checksum);
    }

    public static String getFontTag() {
        return TAG;
    }

    public FontStream getFontProgram() {
        load();
        return this.fontProgram;
    }

    @Override
    void parseContent(FontDataReader reader) {
        super.parseContent(reader);
    }

    @Override
    void readContent(FontDataReader reader) {
        super.readContent(reader);
        // The offset is masked so that it is treated as an unsigned 32-bit position.
        reader.seek(getOffset() & 0xffffffffL);
        // The font program gets a clone of the directory's stream whose offset is set to the table
        // start, keeping it apart from the directory's reader.
        fontProgram = (FontStream) getDirectory().getStream().cloneStream();
        fontProgram.setOffset(getOffset());
        this.getDirectory().getState().setHasCff(true);
    }
}
