/*
 * Parses a record with an object id, a header of sizes and offsets, a fill mode, a rule, a fill
 * style and a counted list of integers, plus an optional bitmap. Rendering bundles all of these
 * into a Pen and stores it in the renderer under the id. Fields are read in a fixed order, each
 * int taking four bytes. The fill style's length is known only after it is read, so it sets where
 * the index count starts.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing11.FillStyle;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.paint3.Pen;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class ClipPathRecord extends Record {
    int id;
    int fillMode;
    int rule;
    FillStyle region;
    int[] indices;
    BmpImage clip;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        int i2 = i - 8;
        this.id = BinaryUtils.readInt(buf, i);
        int i3 = i + 4;
        int clipSize = BinaryUtils.readInt(buf, i3);
        int i4 = i3 + 4;
        int width = BinaryUtils.readInt(buf, i4);
        int i5 = i4 + 4;
        int offset = BinaryUtils.readInt(buf, i5);
        int i6 = i5 + 4;
        int height = BinaryUtils.readInt(buf, i6);
        int i7 = i6 + 4;
        this.fillMode = BinaryUtils.readInt(buf, i7);
        int i8 = i7 + 4;
        this.rule = BinaryUtils.readInt(buf, i8);
        int i9 = i8 + 4;
        this.region = new FillStyle();
        int i10 = i9 + this.region.readExtended(buf, i9);
        int size = BinaryUtils.readInt(buf, i10);
        int i11 = i10 + 4;
        // The check rejects negative counts and counts with more four-byte values than the buffer
        // has left. It multiplies in long so it cannot overflow: a count of 0x40000000 times 4
        // wraps to 0 in int arithmetic, but in long it gives 4294967296, which exceeds any
        // remaining length.
        if (size < 0 || (long) size * 4 > (long) buf.length - i11) {
            throw new IOException("Invalid clip index count: " + size);
        }
        this.indices = new int[size];
        for (int j = 0; j < size; j++) {
            this.indices[j] = BinaryUtils.readInt(buf, i11);
            i11 += 4;
        }
        // A positive clipSize both signals that a bitmap is present and, added to the record
        // start, gives the first position passed to copyBitmap; offset is made record-relative the
        // same way. When clipSize is zero or negative, clip stays null and the Pen receives null.
        if (clipSize > 0) {
            this.clip = new BmpImage();
            this.clip.copyBitmap(buf, i2 + clipSize, width, i2 + offset, height);
        }
    }

    @Override
    public int getTypeCode() {
        return 95;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        // The Pen is built from the parsed state at render time.
        Pen pen = new Pen(this.fillMode, this.rule, this.region, this.indices, this.clip);
        renderer.putObject(this.id, pen);
    }
}
