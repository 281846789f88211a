package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class FontCollection2 extends Record {
    private RectangleBounds header6;
    private final ItemList<IdClusterRecord> fontEntries;

    /**
     * Constructs the record and sets the default record type.
     */
    public FontCollection2() {
        super(61446, (byte) 0);
        header6 = new RectangleBounds();
        fontEntries = new ItemList<>();
    }

    /**
     * Reads this record from the specified {@link BinaryReader}.<br>
     *
     * @param reader A reader to use when reading this record.
     */
    @Override
    protected void readBody(BinaryReader reader) {
        header6.readFrom(reader);
        for (int i = 1; i < (header6.getTop() & 0xffffffffL); i++) {
            fontEntries.addItem(new IdClusterRecord(reader));
        }
    }

    /**
     * Writes this record into the specified {@link RecordWriter}.<br>
     *
     * @param writer A writer to use when saving this record.
     */
    @Override
    public void writeBody(RecordWriter writer) {
        header6.setTop((fontEntries.size() & 0xffffffffL) + 1 & 0xffffffffL);
        header6.writeTo(writer);
        for (int i = 0; i < fontEntries.size(); i++) {
            fontEntries.get_Item(i).write(writer);
        }
    }

    /**
     * Gets size of this record data.<br>
     *
     * @return An integer value which represents size of this record data.
     */
    @Override
    public int getDataSize() {
        int len = header6.getByteSize();
        for (int i = 0; i < fontEntries.size(); i++) {
            len += fontEntries.get_Item(i).getRecordSize();
        }

        return len;
    }

    public final void setSpidMax(long value) {
        header6.setLeft(value);
    }

    public final long getCspSaved() {
        return header6.getRight();
    }

    public final void setCspSaved(long value) {
        header6.setRight(value);
    }

    public final long getCdgSaved() {
        return header6.getBottom();
    }

    public final void setCdgSaved(long value) {
        header6.setBottom(value);
    }

    public final ItemList<IdClusterRecord> getFontEntries() {
        return fontEntries;
    }

    /**
     * Returns a string that represents this instance.<br>
     */
    @Override
    public String toString() {
        MutableString txt = new MutableString();
        txt.appendFormat("{0}\n", super.toString());
        txt.appendFormat("SpidMax:{0}, FidclCount:{1}, CspSaved:{2}, CdgSaved:{3}\n", header6.getLeft(), fontEntries.size(), header6.getRight(), header6.getBottom());
        for (int i = 0; i < fontEntries.size(); i++) {
            txt.appendFormat("{0}\n", fontEntries.get_Item(i));
        }

        return txt.toString();
    }
}
