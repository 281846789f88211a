/*
 * Record of type 4004 whose whole body is one TextCharacterProperties table; read, write and size
 * all delegate to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class LookupTableRecord extends Record {
    private TextCharacterProperties table = new TextCharacterProperties();

    public LookupTableRecord() {
        getHeader().setRecordType((int) 4004);
    }

    public final TextCharacterProperties getTable() {
        return this.table;
    }

    /**
     * The constructor does not call this. It sets flag 6 to 1 and the font size to 65535, so
     * callers that need these values call it after construction.
     */
    public final void initDefaults() {
        this.table.setFlag6((byte) 1);
        this.table.setFontSize(new Nullable<>(Integer.valueOf(65535)));
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.table.read(reader);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        this.table.write(writer);
    }

    @Override
    public int getDataSize() {
        return this.table.getRecordSize();
    }
}
