/*
 * Reads bitmap pixel data laid out by an already parsed bitmap header. An optional palette comes
 * first when a pixel-format bit is set, then height rows whose byte length is the row's bits
 * rounded up to whole bytes, with the stride padding after each row skipped.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.BitmapObjectData;
import com.belvovio.viewer.internal.brush.PaletteData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.gdiplus.enums2.GdiPlusFlags;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeSixteenReader extends RecordReader {
    /**
     * Header supplying pixel format, width, height and stride; it stays fixed for the reader's
     * lifetime.
     */
    private final BitmapData2 header;

    public ObjectTypeSixteenReader(BitmapData2 header) {
        this.header = header;
    }
        @Override
        public SizedRecord parse(BinaryReader binaryReader) {
            BitmapObjectData bitmap = new BitmapObjectData();
            if (GdiPlusFlags.hasBit16Set(this.header.getPixelFormat())) {
                bitmap.setBitmap(((PaletteData) (new PaletteEntryParser().parse(binaryReader))));
            }

            int pixelSize = GdiPlusFlags.extractSecondByte(this.header.getPixelFormat());
            int height = this.header.getHeight();
            // Computed in long so a large width does not overflow int; for example pixelSize 24
            // and width 3 give (72 + 7) / 8 = 9 bytes, and a stride of 12 leaves 3 bytes to skip.
            long rowLength = ((long) pixelSize * this.header.getWidth() + 7) / 8;
            // A negative height or width, or a row longer than an int, is rejected before any
            // pixel bytes are read; height 0 yields an empty row array.
            if (height < 0 || rowLength < 0 || rowLength > Integer.MAX_VALUE) {
                throw new MetafileStateException("Invalid bitmap dimensions.");
            }
            int originalWidth = (int) rowLength;
            int diff2Length = this.header.getStride() - originalWidth;

            List<byte[]> rows = new ArrayList<byte[]>();
            for (int i = 0; i < height; i++) {
                byte[] row = binaryReader.readBytes(originalWidth);
                if (row == null || row.length < originalWidth) {
                    throw new MetafileStateException("Bitmap pixel data is shorter than the bitmap size.");
                }
                rows.add(row);
                // skip the rest of the stride after the row's pixel bytes
                binaryReader.getBaseStream().seek(diff2Length, 1);
            }
            bitmap.setPixelRows(rows.toArray(new byte[rows.size()][]));

            return bitmap;
        }


    }
