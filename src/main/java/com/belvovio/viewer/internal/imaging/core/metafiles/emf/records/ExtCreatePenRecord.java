/*
 * Reads and writes a pen definition and, when rendered, builds a Pen from it and stores it in the
 * context under the record's index. The data holds the index, four ints locating an optional
 * bitmap and its palette relative to the record start, the style and width, a FillSpec, a counted
 * list of style entries, and the bitmap bytes. readData and writeTo use the same field order, and
 * getDataSize must agree with what writeTo emits.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.bitmap2.Pen;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FillSpec;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.io.IOException;

import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeInt;

//0x5f
public final class ExtCreatePenRecord extends Record {
    int index;
    int style;
    int width;
    FillSpec fillSpec;
    int[] styleEntries;
    BmpImage bitmap;


    @Override
    public void readData(byte[] buffer, int offset, int length)
            throws GraphicsException, IOException {

        // bitmap offsets are relative to the record start, 8 bytes before the data
        int sectionOffset = offset - 8;

        index = readInt(buffer, offset);
        offset += 4;
        int bitmapOffset = readInt(buffer, offset);
        offset += 4;
        int bitmapSize = readInt(buffer, offset);
        offset += 4;
        int paletteOffset = readInt(buffer, offset);
        offset += 4;
        int paletteSize = readInt(buffer, offset);
        offset += 4;
        style = readInt(buffer, offset);
        offset += 4;
        width = readInt(buffer, offset);
        offset += 4;
        this.fillSpec = new FillSpec();
        // readFull returns the number of bytes it consumed, so it is added to offset rather than
        // assigned.
        offset += this.fillSpec.readFull(buffer, offset);
        int count = readInt(buffer, offset);
        offset += 4;
        // Rejects a negative count, or one whose 4-byte entries would overrun the buffer, before
        // the array is allocated; with buffer.length 200 and offset 60, at most 35 entries pass.
        if (count < 0 || count > (buffer.length - offset) / 4) {
            throw new IOException("Invalid style entry count: " + count);
        }
        this.styleEntries = new int[count];
        for (int i = 0; i < count; i++) {
            this.styleEntries[i] = readInt(buffer, offset);
            offset += 4;
        }

        // A zero bitmap offset means no bitmap; both offsets are shifted by sectionOffset, so a
        // data start of 108 and a bitmapOffset of 80 read the bits at 180.
        if (bitmapOffset > 0) {
            bitmap = new BmpImage();
            bitmap.read(buffer, sectionOffset + bitmapOffset, bitmapSize, sectionOffset + paletteOffset, paletteSize);
        }
    }

    @Override
    public int getType() {
        return 0x005f;
    }

    @Override
    public int getDataSize() {
        // The seven 4-byte header fields make 28 bytes; a 12-byte FillSpec, the count and two
        // style entries bring the total to 52, before any bitmap bytes.
        int size = 4 + 4 + 4 + 4 + 4 + 4 + 4
                + (fillSpec != null ? fillSpec.fullSize() : 0)
                + 4
                + (styleEntries != null ? 4 * styleEntries.length : 0);

        if (bitmap != null) {
            size += bitmap.getSize();
        }

        return size;
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        int sectionOffset = offset - 8;

        writeInt(buffer, offset, index);
        offset += 4;
        // These stay zero when there is no bitmap, which readData treats as absent.
        int bitmapOffset = 0;
        int bitmapSize = 0;
        int paletteOffset = 0;
        int paletteSize = 0;

        if (bitmap != null) {
            // header fields + fillspec + entries count + entries + the 8-byte record header
            bitmapOffset = 4 + 4 + 4 + 4 + 4 + 4 + 4
                    + (fillSpec != null ? fillSpec.fullSize() : 0)
                    + 4
                    + (styleEntries != null ? 4 * styleEntries.length : 0)
                    + 8;
            bitmapSize = bitmap.getBitmapSize();
            // The palette follows the bitmap bits directly, so a bitmapOffset of 60 and a
            // bitmapSize of 400 give a paletteOffset of 460.
            paletteOffset = bitmapOffset + bitmapSize;
            paletteSize = bitmap.getPaletteSize();
        }

        writeInt(buffer, offset, bitmapOffset);
        offset += 4;
        writeInt(buffer, offset, bitmapSize);
        offset += 4;
        writeInt(buffer, offset, paletteOffset);
        offset += 4;
        writeInt(buffer, offset, paletteSize);
        offset += 4;
        writeInt(buffer, offset, style);
        offset += 4;
        writeInt(buffer, offset, width);
        offset += 4;

        // writeFull returns the new offset, not a byte count, so its result is assigned rather
        // than added.
        offset = fillSpec.writeFull(buffer, offset);

        if (styleEntries != null) {
            writeInt(buffer, offset, styleEntries.length);
            offset += 4;
            for (int i = 0; i < styleEntries.length; i++) {
                writeInt(buffer, offset, styleEntries[i]);
                offset += 4;
            }

            if (bitmapOffset > 0) {
                // sectionOffset plus bitmapOffset lands on the current offset when writeFull has
                // advanced by fullSize(), so the bitmap follows the style entries with no gap.
                offset = bitmap.write(buffer, sectionOffset + bitmapOffset);
            }
        } else {
            writeInt(buffer, offset, 0);
            offset += 4;
        }
        return offset;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int flags) throws GraphicsException {
        // Nothing is drawn here; the Pen is built from the parsed fields and stored under index.
        Pen pen = new Pen(style, width, fillSpec, styleEntries, bitmap);
        context.storeObject(index, pen);
    }
}
