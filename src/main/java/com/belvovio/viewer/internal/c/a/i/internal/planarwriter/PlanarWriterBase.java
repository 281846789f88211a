/*
 * Writes an image region as an item fragment made of separately encoded planes. Subclasses return
 * raw planes from getPlanes. save encodes each plane in place through PlaneEncoder, then writes
 * the item tag with the total size, a 64-byte block table, and the encoded planes in list order.
 * The size and the offsets both depend on the encoded plane lengths, so encoding must finish
 * before any header bytes are written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.planarwriter;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imagewriter.ImageWriterBase;
import com.belvovio.viewer.internal.c.a.i.internal.planeencoding.PlaneEncoder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public abstract class PlanarWriterBase extends ImageWriterBase {
    protected PlanarWriterBase(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    public void save(Rectangle2 rectangle) {
        ObjectList<byte[]> planes = filterPlanes(rectangle);
        writeTaggedInt(totalDataSize(planes));
        writeBlockTable(planes);
        writePlanes(planes);
    }

    protected abstract ObjectList<byte[]> getPlanes(Rectangle2 area);

    private ObjectList<byte[]> filterPlanes(Rectangle2 area) {
        ObjectList<byte[]> planes = getPlanes(area);

        final int planesCount = planes.size();
        for (int i = 0; i < planesCount; i++) {
            // Each raw plane is replaced by its encoded form, so every later length and offset
            // describes encoded bytes.
            planes.set_Item(i, PlaneEncoder.encode(planes.get_Item(i), area));
        }

        return planes;
    }

    private static int totalDataSize(ObjectList<byte[]> planes) {
        // Starts at 64 to count the block table written ahead of the planes. For example, encoded
        // planes of 100, 40 and 40 bytes give 244.
        var total = 64;
        Iterator iterator = planes.iterator();
        try {
            while (iterator.hasNext()) {
                total += ((byte[]) iterator.next()).length;
            }
        } finally {
            // The iterator is disposed only if it supports disposal, and this happens even when
            // iteration throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return total;
    }

    // 64-byte header: plane count followed by 15 offsets, unused entries written as zero.
    private void writeBlockTable(ObjectList<byte[]> planes) {
        writeInt32(planes.size());

        // The 4-byte count plus fifteen 4-byte offsets make the 64 bytes. Offsets count from the
        // start of the table, so planes of 100 and 40 bytes give the entries 2, 64 and 164, then
        // thirteen zeros.
        var backOffset = 64;
        for (int i = 0; i < 15; i++) {
            if (i < planes.size()) {
                writeInt32(backOffset);
                backOffset += planes.get_Item(i).length;
            } else {
                writeInt32(0);
            }
        }
    }

    private void writePlanes(ObjectList<byte[]> planes) {
        Iterator iterator = planes.iterator();
        try {
            while (iterator.hasNext()) {
                byte[] plane = (byte[]) iterator.next();
                getStream().write(plane, 0, plane.length);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
