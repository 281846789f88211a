/*
 * Container record with type code 4080 whose body is a ParagraphCollection. Reading, writing and
 * sizing all delegate to that collection. The constructor builds it with this section and the
 * style list, so parsing and serializing go through the same object.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public final class ParagraphSection extends EscherContainer {
    private ParagraphCollection paragraphs;
    private final ItemList<RecordSet> styles;
    public static final byte[] defaultHeader = new byte[]{(byte)0, (byte)0, (byte)-13, (byte)3, (byte)20, (byte)0, (byte)0, (byte)0, (byte)6, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
    public static final byte[] defaultFooter = new byte[]{(byte)6, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};

    public ParagraphSection() {
        this.paragraphs = null;
        this.getHeader().setCode(4080);
        this.styles = new ItemList();
        // The style list must be created first, because the collection is given that list when it
        // is built.
        this.paragraphs = new ParagraphCollection(this, this.styles);
    }

    public final ParagraphCollection getParagraphs() {
        return this.paragraphs;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The header's length tells the collection how many body bytes belong to it.
        this.paragraphs.read(reader, this.getHeader().getLength());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        this.paragraphs.write(writer);
    }

    @Override
    public int getDataSize() {
        // Taking the size from the collection keeps it in step with what writeBody emits.
        return this.paragraphs.getSize();
    }
}
