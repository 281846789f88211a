/*
 * Record of type 1039 that keeps its body as raw bytes, converting to and from String through
 * Encoding.getDefault() only when getText or setText is called.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;
import com.belvovio.viewer.internal.core.lib.slides.common.text.Encoding;

/**
 * Holds the raw bytes of a text string.
 */
public class TextBytesAtom extends Record {
    private byte[] data;

    /**
     * Creates new instance of the class.
     */
    public TextBytesAtom() {
        getHeader().setRecordType(1039);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Reads exactly the header's length, so the body size round-trips unchanged.
        data = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        if (data != null)
            writer.writeBytes(data);
    }

    @Override
    public int getDataSize() {
        // Before any read or setText, data is null: the size is 0 and writeBody writes nothing.
        if (data == null)
            return 0;
        return data.length;
    }

    /**
     * Text decoded from the stored bytes.
     */
    public final String getText() {
        return Encoding.getDefault().getString(data);
    }

    public final void setText(String value) {
        data = Encoding.getDefault().getBytes(value);
    }
}
