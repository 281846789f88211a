/*
 * Parses a thumbnail block: a 28-byte header of six ints and two shorts, followed by either raw
 * colour planes or an embedded JPEG. parse first checks the header against the data length; for
 * raw data it also checks the stride and size fields against what the record reports and unpacks
 * three colour planes through parsePixels, otherwise it decodes the remaining bytes as a JPEG.
 * createInfo and parsePixels are the hooks subclasses override to change the record type and the
 * unpacking.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.ThumbnailRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class ThumbnailParser implements ResourceParser {
    @Override
    public int getId() {
        return 1036;
    }

    /**
     * Header size: six 4-byte ints plus two 2-byte shorts, so offs reaches exactly 28 after the
     * header reads.
     */
    public static final int minLength = 28;

    @Override
    public ImageResourceBlock parse(byte[] data) {
        // Created before the length check so that every exception, even the first, carries the
        // record type chosen by the subclass.
        ThumbnailRecord info = createInfo();
        if (data.length < minLength)
            throw new ResourceDataException("The thumbnail resource data is corrupted.", info);
        int offs = 0;
        info.setCompression(ByteConverter2.readInt(data, offs));
        offs += 4;
        info.setWidth(ByteConverter2.readInt(data, offs));
        offs += 4;
        info.setHeight(ByteConverter2.readInt(data, offs));
        offs += 4;
        int widthBytes = ByteConverter2.readInt(data, offs);
        offs += 4;
        int totalSize = ByteConverter2.readInt(data, offs);
        offs += 4;
        int sizeAfterCompression = ByteConverter2.readInt(data, offs);
        offs += 4;
        info.setBitsPerPixel(ByteConverter2.readShort(data, offs));
        offs += 2;
        info.setPlanes(ByteConverter2.readShort(data, offs));
        offs += 2;
        // Rejects a compressed size larger than the bytes left after the header, e.g. 100 when
        // only 90 bytes follow.
        if (sizeAfterCompression > data.length - offs)
            throw new ResourceDataException("The size after compression overflows the resource data size.", info);
        // compression 0 means raw pixel data, anything else is an embedded JPEG
        if (info.getCompression() == 0) {
            // The stored width-bytes and total-size values must equal what the record reports once
            // width, height, bit depth and planes are set.
            if (widthBytes != info.getRowStride())
                throw new ResourceDataException("The width bytes value is incorrect.", info);
            if (totalSize != info.getImageSize())
                throw new ResourceDataException("The total size value is incorrect.", info);
            // Multiplied as long so width × height cannot overflow int; a match with colorBytes /
            // 3 also bounds it, so the int cast below fits.
            long pixelTotal = (long) info.getWidth() * info.getHeight();
            // Raw data is three equal planes of one byte per pixel that fill the rest of the block
            // exactly: a 2×2 thumbnail needs 12 bytes after the header, 40 in all.
            int colorBytes = data.length - offs;
            if (colorBytes % 3 != 0 || pixelTotal != colorBytes / 3)
                throw new ResourceDataException("The thumbnail color data is corrupted.", info);
            int pixelCount = (int) pixelTotal;
            info.setPixels(parsePixels(data, pixelCount));
        } else {
            // The stream is positioned at offset 28, where the JPEG data begins, and the slice is
            // taken from there.
            MemoryStream2 ms = new MemoryStream2(data);
            ms.seek(offs, 0);
            try {
                OffsetStream slice = OffsetStream.createSlice(ms, ms.getPosition(), true);
                try {
                    JpegLoader2 loader = new JpegLoader2();
                    LoadOptions2 opts = new LoadOptions2();
                    opts.setFlag(true);
                    // The cast expects a JpegImage; a ClassCastException, like any runtime failure
                    // while decoding, is rewrapped as a ResourceDataException below.
                    JpegImage jpeg = (JpegImage) loader.load(slice, opts);
                    try {
                        info.setPixels(jpeg.loadArgb32Pixels(jpeg.getBounds()));
                        info.setPixelColors(jpeg.getPalette());
                        jpeg.restoreStream(slice);
                    } finally {
                        jpeg.close();
                    }
                } finally {
                    slice.close();
                }
            } catch (RuntimeException e) {
                throw new ResourceDataException("The contained resource data is not in Jpeg format.", info, e);
            }
        }
        return info;
    }

    /**
     * Needs at least 28 + 3 × pixelCount bytes, which parse checks first. The first plane fills
     * the low byte, the second bits 8–15, the third bits 16–23, with alpha fixed at 0xFF; bytes
     * 0x10, 0x20 and 0x30 give 0xFF302010.
     */
    protected int[] parsePixels(byte[] data, int pixelCount) {
        int[] top = new int[pixelCount];
        for (int i = 0; i < pixelCount; i++) {
            int clr2 = data[28 + i] & 0xFF;
            int clr1 = data[28 + i + pixelCount] & 0xFF;
            int clr0 = data[28 + i + pixelCount * 2] & 0xFF;
            top[i] = 0xFF000000 | (clr0 << 16) | (clr1 << 8) | clr2;
        }
        return top;
    }

    /**
     * Called first in parse; subclasses return a more specific record that then receives every
     * field.
     */
    protected ThumbnailRecord createInfo() {
        return new ThumbnailRecord();
    }
}
