/*
 * Parses a header body made of two rectangles, a fixed signature, the version and the size and
 * count fields, an optional UTF-16LE description, a palette entry count and two sizes. Bytes
 * between the fixed fields and the description go into extraBytes, and bytes after the description
 * go into trailingBytes. Rendering uses the two sizes: the window becomes the device pixel size,
 * the viewport becomes a copy of the current clip, and each unit scale is the pixel size divided
 * by the reference size.
 */
package com.belvovio.viewer.internal.c.a.t.b.header2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

public class EmfHeaderRecord extends Record {

    public Rectangle bounds;
    public Rectangle deviceBounds;
    public int fileSize;
    public int paletteEntryCount;
    public Dimension devicePixelSize;
    public Dimension referenceSize;
    public short handleCount;
    public int recordCount;
    public int version;
    public String description;
    byte[] extraBytes = null;
    byte[] trailingBytes = null;
    String[] strings = new String[3];

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        // bodyStart lies eight bytes before pos, so bodyStart + 8 + endPos marks the end of the
        // body and the description offset is measured from bodyStart.
        int bodyStart = pos - 8;
        // Bodies shorter than 80 bytes are refused before any field is read.
        if (endPos < 80) {
            throw new ImageException2("This is not EMF file");
        }

        this.bounds = BinaryUtils.readRect(data, pos);
        pos += 4 * 4; // sizeof(RectL);
        this.deviceBounds = BinaryUtils.readRect(data, pos);
        pos += 4 * 4; // sizeof(RectL);
        int recordSignature = BinaryUtils.readInt(data, pos);
        pos += 4;
        if (recordSignature != 1179469088) {
            throw new ImageException2("This is not EMF file");
        }

        this.version = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.fileSize = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.recordCount = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.handleCount = BinaryUtils.readShort(data, pos);
        // Only the first short is kept, and the two bytes after it are skipped.
        pos += 2 * 2; // sizeof(uint16) + sizeof(uint16)

        // tmpVar is the description length in two-byte units and offset is its start relative to
        // bodyStart.
        int tmpVar = BinaryUtils.readInt(data, pos);
        pos += 4;
        int offset = BinaryUtils.readInt(data, pos);
        pos += 4;

        // If there is no usable description, both indexes stay at the body end, so extraBytes
        // takes everything after the fixed fields and trailingBytes stays null.
        int extraIndex = bodyStart + 8 + endPos;
        int paletteIndex = bodyStart + 8 + endPos;
        // The description is used only if its length is positive, it starts at offset 88 or later,
        // and its bytes end inside the body; e.g. tmpVar 5 with offset 100 needs bodyStart + 110
        // to be no more than the body end.
        if (tmpVar > 0 && offset >= 88 && offset + bodyStart + tmpVar * 2 <= bodyStart + 8 + endPos) {
            this.description = new String(data, offset + bodyStart, tmpVar * 2, "UTF-16LE");
            extraIndex = offset + bodyStart;
            paletteIndex = offset + bodyStart + tmpVar * 2;
        }

        this.paletteEntryCount = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.devicePixelSize = BinaryUtils.readDimension(data, pos);
        pos += 2 * 4; // sizeof(SizeL)
        this.referenceSize = BinaryUtils.readDimension(data, pos);
        pos += 2 * 4; // sizeof(SizeL)

        // extraBytes is filled only when the description, or the body end, lies beyond the fixed
        // fields.
        if (pos < extraIndex) {
            extraBytes = new byte[extraIndex - pos];
            System.arraycopy(data, pos, extraBytes, 0, extraBytes.length);
        }

        if (paletteIndex < bodyStart + 8 + endPos) {
            trailingBytes = new byte[bodyStart + 8 + endPos - paletteIndex];
            System.arraycopy(data, paletteIndex, trailingBytes, 0, trailingBytes.length);
        }
    }

    @Override
    public int getRecordCount() {
        return 1;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        renderer.getState().setWindow(new java.awt.Rectangle(0, 0, this.devicePixelSize.width, this.devicePixelSize.height)); // win
        // The clip is cloned so that later changes to the viewport do not alter the clip rectangle
        // held in the renderer state.
        renderer.getState().setViewport((java.awt.Rectangle) renderer.getState().getClip().clone()); // vp
        // The division is done in double; e.g. 800 pixels over a 200 reference gives a scale of
        // 4.0.
        renderer.setUnitScaleX(this.devicePixelSize.getWidth() / this.referenceSize.getWidth());
        renderer.setUnitScaleY(this.devicePixelSize.getHeight() / this.referenceSize.getHeight());

        renderer.setPageSize(this.devicePixelSize);
        renderer.setZoomSize(this.referenceSize);
    }
}
