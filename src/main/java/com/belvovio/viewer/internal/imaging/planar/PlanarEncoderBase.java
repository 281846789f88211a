/*
 * Writes a rectangle as a set of compressed planes behind a fixed-size offset table. decode asks
 * the subclass for raw planes and compresses each in place with ImageCompressor.compressPixels. It
 * then writes an item header sized from the compressed lengths, the table, and finally the plane
 * bytes in list order. The table and the plane bytes must follow the same order for the offsets to
 * point at the right planes.
 */
package com.belvovio.viewer.internal.imaging.planar;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.BaseDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.vendor.graphics.drawing.imaging.reflection2.Disposable;
import com.belvovio.viewer.internal.imaging.compression.ImageCompressor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

abstract class PlanarEncoderBase extends BaseDecoder {
    protected PlanarEncoderBase(OutputSink stream, RasterImageBase image, ColorSettings settings) {
        super(stream, image, settings);
    }

    @Override
    public void decode(Rectangle2 rect) {
        ItemList<byte[]> planes = preparePlanes(rect.copy());

        // The size is computed after compression, so it counts the compressed lengths plus the
        // 64-byte table. Example: compressed planes of 100, 80 and 90 bytes give 334.
        writeItemHeader(computeHeaderSize(planes));
        writeHeader(planes);
        writePlanes(planes);
    }

    protected abstract ItemList<byte[]> getPlanes(Rectangle2 rect);

    private ItemList<byte[]> preparePlanes(Rectangle2 rect) {
        ItemList<byte[]> planes = getPlanes(rect.copy());
        for (int i = 0; i < planes.size(); i++) {
            // Every plane is compressed with the full rectangle's width and height, so each raw
            // plane must hold one byte per pixel of rect.
            planes.set_Item(i, ImageCompressor.compressPixels(planes.get_Item(i), rect));
        }
        return planes;
    }

    private int computeHeaderSize(ItemList<byte[]> planes) {
        int total = 64;
        Iterator<byte[]> iter = planes.iterator();
        try {
            while (iter.hasNext()) {
                byte[] p = iter.next();
                total += p.length;
            }
        } finally {
            // An iterator that implements Disposable is released even if the loop throws.
            if (TypeHelper.isInstanceOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return total;
    }

    private void writeHeader(ItemList<byte[]> planes) {
        // The table is the plane count followed by exactly 15 offset slots, 16 writeUInt32 calls
        // in all. Planes past the fifteenth get no slot.
        writeUInt32(planes.size());
        int offset = 64;
        for (int i = 0; i < 15; i++) {
            if (i < planes.size()) {
                // Offsets start at 64, where the planes begin after the table. Planes of 100, 80
                // and 90 bytes get offsets 64, 164 and 244, and the remaining 12 slots get 0.
                writeUInt32(offset);
                offset += planes.get_Item(i).length;
            } else {
                writeUInt32(0);
            }
        }
    }

    private void writePlanes(ItemList<byte[]> planes) {
        Iterator<byte[]> iter = planes.iterator();
        try {
            while (iter.hasNext()) {
                byte[] p = iter.next();
                getStream().write(p, 0, p.length);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
    }
}
