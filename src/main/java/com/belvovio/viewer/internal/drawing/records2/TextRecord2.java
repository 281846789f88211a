/*
 * Record whose setFlags accepts only zero. It holds a Guid2 limited to ids that KnownClassIds
 * accepts, a length, a raw payload and a ContentElement.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.drawing.nodes.ContentElement;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.guid.Guid2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.types.KnownClassIds;

public final class TextRecord2 extends AbstractRecord {
    /**
     * Allocated once and never reassigned; setText copies into it, so getText returns the same
     * instance every time.
     */
    private Guid2 text = new Guid2();
    /**
     * Set apart from payload; nothing here ties it to payload.length.
     */
    private int length;
    private byte[] payload;
    private ContentElement encoding;

    public TextRecord2(BaseRecord source) {
        super(source);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setFlags(value);
        }
    }

    public Guid2 getText() {
        return this.text;
    }

    public void setText(Guid2 value) {
        // The id is checked through its toString form. An id that is not accepted throws
        // ArgumentOutOfRangeException2 before anything is copied, and a null value throws
        // NullPointerException.
        if (!KnownClassIds.isKnownClassId(value.toString())) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            value.copyTo(this.text);
        }
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setPayload(byte[] value) {
        this.payload = value;
    }

    /**
     * The encoding is only written here; no getter returns it.
     */
    public void setEncoding(ContentElement value) {
        this.encoding = value;
    }
}
