/*
 * Reads a length-prefixed block of bytes from a record body and keeps its own copy of it. It also
 * stores the first four bytes as an int so that isSignatureValid can compare them with a fixed
 * constant. The list of nested items stays null until loadItems passes this record to
 * ContentParser.parse. Rendering draws nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.gdicomment;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.containers.ContentParser;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;
import java.util.List;

public final class GdiCommentRecord extends Record {
    int size;

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    private int signature;
    private List<StyleBase> _items;

    public List<StyleBase> getItems() {
        return this._items;
    }

    /**
     * True only when the stored first four bytes equal the fixed constant. It is false before
     * readBody runs, because signature starts at 0.
     */
    public boolean isSignatureValid() {
        return this.signature == 0x2B464D45;
    }

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        size = BinaryUtils.readInt(data, pos);
        pos += 4;
        // Rejects a negative length and any length that would run past the end of data from pos,
        // so the arraycopy cannot read out of range; e.g. data.length 20 with pos 12 allows a size
        // of at most 8.
        if (size < 0 || size > endPos - 4 || pos < 0 || pos > data.length || size > data.length - pos) {
            throw new IOException("Error reading GDI Comment record");
        }
        this.data = new byte[size];
        System.arraycopy(data, pos, this.data, 0, size);
        // first four bytes of the comment data as a little-endian int
        if (size >= 4) {
            // Each byte is masked to 0..255 before shifting so that a negative byte does not
            // sign-extend into the higher bits.
            signature = this.data[0] & 0xFF | (this.data[1] & 0xFF) << 8 | (this.data[2] & 0xFF) << 16
                    | (this.data[3] & 0xFF) << 24;
        } else {
            // With fewer than four bytes there is no signature to read, so 0 is stored and
            // isSignatureValid returns false.
            signature = 0;
        }
    }

    @Override
    public int getRecordCount() {
        return 70;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
    }

    /**
     * getItems returns null until this runs, and it should run only after readBody has filled
     * data.
     */
    public void loadItems() {
        this._items = ContentParser.parse(this);
    }
}
