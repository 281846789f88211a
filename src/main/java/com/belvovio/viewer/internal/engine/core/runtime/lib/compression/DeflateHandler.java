/*
 * Compresses region data with Deflate and writes the result as size-limited chunks. Each process
 * call appends its byte array to a Deflater stream that writes into an in-memory buffer.
 * writeChunks finishes and closes that stream, then splits the compressed bytes into DataChunks
 * written to the output container. Call process for all data first; writeChunks closes the
 * compressor, so later writes fail with ImagingException.
 */
package com.belvovio.viewer.internal.engine.core.runtime.lib.compression;

import com.belvovio.viewer.internal.engine.core.runtime.lib.chunks.DataChunk;
import com.belvovio.viewer.internal.engine.core.runtime.lib.errors.ImagingException;
import com.belvovio.viewer.internal.engine.core.runtime.lib.imaging.ArrayHelper;
import com.belvovio.viewer.internal.engine.core.runtime.lib.imaging.PixelPoint;
import com.belvovio.viewer.internal.engine.core.runtime.lib.imaging.PixelRegion;
import com.belvovio.viewer.internal.engine.core.runtime.lib.io.MemoryStream;
import com.belvovio.viewer.internal.engine.core.runtime.lib.processing.RegionDataHandler;
import com.belvovio.viewer.internal.engine.core.runtime.lib.streams.StreamContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateHandler implements RegionDataHandler {

    private final StreamContainer output;
    private ByteArrayOutputStream buffer;
    private DeflaterOutputStream deflaterStream;
    private int level;

    public DeflateHandler(StreamContainer output, int level) {
        this.output = output;
        this.level = level;
        this.buffer = new ByteArrayOutputStream();
        // Deflater takes levels 0 to 9 or -1 for the default, and throws IllegalArgumentException
        // for other values.
        Deflater deflater = new Deflater(level);
        deflaterStream = new DeflaterOutputStream(buffer, deflater);
    }

    public void writeChunks() {
        try {
            // finish flushes the remaining compressed data and the stream trailer into the buffer;
            // without it the copied bytes would be incomplete.
            deflaterStream.finish();
            deflaterStream.close();
        } catch (IOException e) {
            throw new ImagingException("Could not close DeflaterOutputStream");
        }
        // This uses the field buffer, holding the compressed bytes; the local byte array declared
        // below shadows it only from then on.
        MemoryStream tempStream = new MemoryStream(buffer.toByteArray());

        tempStream.seek(0L, 0);
        byte[] buffer = ArrayHelper.allocateBytes(32767L);

        // split the compressed data into chunks of at most 32767 bytes
        int readByteCount = 0;
        // Reading stops when read returns zero or less. Example: 70000 compressed bytes become
        // chunks of 32767, 32767 and 2466.
        while ((readByteCount = tempStream.read(buffer, 0, buffer.length)) > 0) {
            // Each chunk gets its own exact-length copy, because the read buffer is reused on the
            // next pass.
            byte[] data = new byte[readByteCount];
            System.arraycopy(buffer, 0, data, 0, readByteCount);
            DataChunk dataChunk = new DataChunk();
            dataChunk.setData(data);
            dataChunk.writeTo(this.output);
        }

        tempStream.dispose();
    }

    @Override
    public void process(PixelRegion region, byte[] data, PixelPoint sourcePoint, PixelPoint targetPoint) {
        try {
            // The region and points are ignored; the whole array is compressed in call order, and
            // a null array throws.
            deflaterStream.write(data, 0, data.length);
        } catch (IOException e) {
            throw new ImagingException("Could not write data");
        }
    }
}
