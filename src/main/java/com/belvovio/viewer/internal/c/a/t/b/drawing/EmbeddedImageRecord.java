/*
 * Parses a record body made of an object id, a FontRecord header and a trailing byte block that
 * runs to the end of the record. Rendering builds a TextFont from the renderer and the header and
 * stores it under the id.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing11.FontRecord;
import com.belvovio.viewer.internal.drawing11.TextFont;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class EmbeddedImageRecord extends Record {
    int id;
    FontRecord header;
    byte[] data;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.id = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        this.header = new FontRecord();
        // The header's read returns how many bytes it used, and that count moves the position to
        // the start of the trailing block.
        int i3 = i2 + this.header.read(buf, i2);
        // recordSize is measured from the body start i, so the remaining length is i + recordSize
        // - i3. For example, i=100, recordSize=60 and a 20-byte header give i3=124 and a 36-byte
        // block.
        this.data = new byte[i + recordSize - i3];
        System.arraycopy(buf, i3, this.data, 0, i + recordSize - i3);
    }

    @Override
    public int getTypeCode() {
        return 82;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        TextFont font = new TextFont(renderer, this.header);
        renderer.putObject(this.id, font);
    }
}
