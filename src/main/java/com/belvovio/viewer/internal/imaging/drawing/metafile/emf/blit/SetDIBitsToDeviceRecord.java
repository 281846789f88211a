/*
 * Parses a record that places an embedded bitmap at a device position. It reads bounds, a
 * destination origin, an extent rectangle, a transform, a scan-line start and count and usage,
 * then decodes the bitmap. Drawing places the image in a rectangle built from destOrigin and the
 * extent's size, under a fixed raster-operation code.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetDIBitsToDeviceRecord extends RecordParser {
    Rectangle bounds;
    BmpImage image;
    int scanCount;
    int startScan;
    AffineTransform transform;
    int usage;
    Rectangle extentRect;
    Point destOrigin;

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public int getType() {
        return 80;
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    public void readData(byte[] data, int cursor, int size) throws StreamException, IOException {
        // Record-relative offsets start 8 bytes before the data cursor.
        int baseIndex = cursor - 8;
        this.bounds = ByteReader.readRectInt(data, cursor);
        int cursor2 = cursor + 16;
        this.destOrigin = ByteReader.readPointInt(data, cursor2);
        int cursor3 = cursor2 + 8;
        Point xyExt = ByteReader.readPointInt(data, cursor3);
        int cursor4 = cursor3 + 8;
        Dimension cxyExt = ByteReader.readDimension(data, cursor4);
        int cursor5 = cursor4 + 8;
        this.extentRect = new Rectangle(xyExt, cxyExt);
        this.transform = ByteReader.readAffineTransform(data, cursor5);
        int cursor6 = cursor5 + 24;
        int offsetBmiSource = ByteReader.readInt(data, cursor6);
        int cursor7 = cursor6 + 4;
        int sizeBmiSource = ByteReader.readInt(data, cursor7);
        int cursor8 = cursor7 + 4;
        int offsetBmisrc = ByteReader.readInt(data, cursor8);
        int cursor9 = cursor8 + 4;
        int sizeBmisrc = ByteReader.readInt(data, cursor9);
        int cursor10 = cursor9 + 4;
        // In the layout, the scan-line fields come after the bitmap offsets rather than next to
        // the extent.
        this.startScan = ByteReader.readInt(data, cursor10);
        int cursor11 = cursor10 + 4;
        this.scanCount = ByteReader.readInt(data, cursor11);
        int cursor12 = cursor11 + 4;
        this.usage = ByteReader.readInt(data, cursor12);
        int cursor13 = cursor12 + 4;
        // Both blocks must lie inside the array before BmpImage reads them; otherwise IOException
        // is thrown.
        checkBlock(data, baseIndex, offsetBmiSource, sizeBmiSource);
        checkBlock(data, baseIndex, offsetBmisrc, sizeBmisrc);
        this.image = new BmpImage();
        this.image.readBlock(data, baseIndex + offsetBmiSource, sizeBmiSource, baseIndex + offsetBmisrc, sizeBmisrc);
    }

    /**
     * Widens to long so large offsets cannot wrap, and rejects negative lengths and blocks that
     * end past the array.
     */
    private static void checkBlock(byte[] data, int base, int offset, int length) throws IOException {
        long start = (long) base + offset;
        if (start < 0 || length < 0 || start + length > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override // com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int offset) throws StreamException {
        // Only the extent's size is used; its own x and y play no part in the target. Example:
        // destOrigin (5,7) and extent (2,3,20,10) give the target (5,7,20,10), and no source
        // rectangle is passed.
        graphics.drawBitmap(13369376, this.image.getImage(), new Rectangle(this.destOrigin, this.extentRect.getSize()), null);
    }
}
