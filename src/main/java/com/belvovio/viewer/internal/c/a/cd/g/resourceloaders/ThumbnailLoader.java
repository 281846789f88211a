/*
 * Decodes thumbnail resource 1036 into a DibImage by parsing a 28-byte header, then either
 * unpacking uncompressed planar colours or decoding the rest of the bytes as JPEG. createDecoder
 * is final; subclasses change only the block type through createResource and the plane order
 * through readPlanarColors. Every size or format mismatch throws a ResourceException carrying the
 * partly filled block.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.psd.records.DibImage;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Loads the resource with the specified ID.
 */
public class ThumbnailLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1036;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        DibImage resource = createResource();
        // Six 32-bit and two 16-bit header fields fill offsets 0 through 27.
        if (dataBytes.length < 28) {
            throw new ResourceException("The thumbnail resource data is corrupted.", resource);
        }

        resource.setStorageType(ByteConverter2.toInt32(dataBytes, 0));
        resource.setWidth(ByteConverter2.toInt32(dataBytes, 4));
        resource.setHeight(ByteConverter2.toInt32(dataBytes, 8));
        int widthBytes = ByteConverter2.toInt32(dataBytes, 12);
        int totalSize = ByteConverter2.toInt32(dataBytes, 16);
        int sizeAfterCompression = ByteConverter2.toInt32(dataBytes, 20);
        resource.setBitsPerPixel(ByteConverter2.toInt16(dataBytes, 24));
        resource.setPlanes(ByteConverter2.toInt16(dataBytes, 26));
        if (sizeAfterCompression > dataBytes.length - 28) {
            throw new ResourceException("The size after compression overflows the resource data size.", resource);
        }

        if (resource.getStorageType() == 0) // uncompressed planar color data
        {
            // The header's width-bytes and total-size fields must equal the stride and image size
            // the block reports once width, height and bit depth are set.
            if (widthBytes != resource.getStride()) {
                throw new ResourceException("The width bytes value is incorrect.", resource);
            }

            if (totalSize != resource.getImageSize()) {
                throw new ResourceException("The total size value is incorrect.", resource);
            }

            // The product is taken in long so it cannot overflow. Each pixel needs one byte in
            // each of three planes, so a 4x2 thumbnail needs exactly 28 + 24 = 52 bytes; both
            // extra and missing bytes are rejected.
            long count = (long) resource.getWidth() * resource.getHeight();
            if (count < 0 || count * 3 != dataBytes.length - 28) {
                throw new ResourceException("The thumbnail color data is corrupted.", resource);
            }

            resource.setData(readPlanarColors(dataBytes, (int) count));
        } else {
            // The JPEG data starts right after the header, and that position is passed to the
            // stream container.
            ByteStream byteStream = new ByteStream(dataBytes);
            byteStream.seek(28L, 0);
            try {
                StreamContainer stream = StreamContainer.create(byteStream, byteStream.getPosition(), true);
                JpegLoader2 imageLoader = new JpegLoader2();
                ContextOptions dimageOptions = new ContextOptions();
                dimageOptions.setPaused(true);
                JpegImage2 image = (JpegImage2) imageLoader.create(stream, dimageOptions);
                try {
                    resource.setData(image.loadPixels(image.getBounds().getRectangle()));
                    resource.setCompressor(image.getJpegData());
                    image.setTiffMetadata(stream);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                throw new ResourceException("The contained resource data is not in Jpeg format.", resource, ex);
            }
        }
        return resource;
    }

    protected int[] readPlanarColors(byte[] data, int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // The planes lie back to back, each count bytes long, in red, green, blue order. &
            // 0xFF turns each signed byte into 0 to 255, and 0xff000000 sets full alpha in the
            // packed ARGB int.
            int r = (data[28 + i] & 0xFF);
            int g = (data[28 + i + count] & 0xFF);
            int b = (data[28 + i + count * 2] & 0xFF);
            colors[i] = 0xff000000 | r << 16 | g << 8 | b;
        }

        return colors;
    }

    /**
     * This is called before the length check, so even the first exception carries the block type
     * chosen by the subclass.
     */
    protected DibImage createResource() {
        return new DibImage();
    }

}
