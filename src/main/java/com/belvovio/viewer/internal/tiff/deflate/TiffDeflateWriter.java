/*
 * Collects image bytes through a deflate stream into an in-memory buffer and, once finish is
 * called, emits the compressed result as a series of PNG compressed-image-data chunks on the given
 * PngDataWriter. All write calls belong before finish, because finish ends and closes the deflate
 * stream before it splits the buffered output into chunks.
 */
package com.belvovio.viewer.internal.tiff.deflate;

import com.belvovio.viewer.internal.buffers.ByteArrays;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.imaging.writers.ImageDataWriter;
import com.belvovio.viewer.internal.png.chunks.PngCompressedImageDataChunk;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.SchemaException;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.png.PngDataWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class TiffDeflateWriter implements ImageDataWriter {
    private final PngDataWriter output;
    private ByteArrayOutputStream buffer;
    private DeflaterOutputStream deflaterStream;
    private int level;

    public TiffDeflateWriter(PngDataWriter output, int level) {
        this.output = output;
        this.level = level;
        buffer = new ByteArrayOutputStream();
        // The level goes straight to java.util.zip.Deflater, which accepts 0 to 9, or -1 for its
        // default, and rejects other values with IllegalArgumentException.
        Deflater deflater = new Deflater(level);
        deflaterStream = new DeflaterOutputStream(buffer, deflater);
    }

    @Override
    public void finish() {
        try {
            deflaterStream.finish();
            deflaterStream.close();
        } catch (IOException e) {
            throw new SchemaException("Could not close DeflaterOutputStream");
        }

        ByteArrayStream byteStream = new ByteArrayStream(buffer.toByteArray());
        byteStream.seekWithOrigin(0L, 0);

        // Compressed data is split into chunks of at most 32767 bytes
        byte[] chunk = ByteArrays.allocate(32767L);
        int count;
        while ((count = byteStream.read(chunk, 0, chunk.length)) > 0) {
            // The read buffer is reused, so each chunk is copied to exactly count bytes; 70000
            // compressed bytes give chunks of 32767, 32767 and 4466, and the last one carries no
            // leftover bytes from the previous read.
            byte[] chunkCopy = new byte[count];
            System.arraycopy(chunk, 0, chunkCopy, 0, count);
            PngCompressedImageDataChunk record = new PngCompressedImageDataChunk();
            record.setData(chunkCopy);
            record.write(output);
        }

        byteStream.close();
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 point, Point2 point1) {
        try {
            // Only the data array is used; the rectangle and both points are ignored, and the
            // whole array is compressed.
            deflaterStream.write(data, 0, data.length);
        } catch (IOException e) {
            throw new SchemaException("Could not write data");
        }
    }
}
