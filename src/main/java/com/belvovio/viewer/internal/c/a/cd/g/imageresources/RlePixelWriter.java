/*
 * Compresses pixel planes with one RleEncoder per channel, each writing its RLE table and its
 * compressed data into a separate pair of BufferSinks. The base class passes raw plane bytes to
 * writeBytes, and pendingBytes counts down the uncompressed total of all channels. When it reaches
 * zero, every channel's table and then every channel's data are copied to the stream at the data
 * offset, and the end position becomes the data length. Each sink is held in a byte array when
 * memory allows, otherwise in a BufferCache stream, and releaseResources disposes both sinks of
 * each channel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.api.codepages.ByteStream;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteSink;
import com.belvovio.viewer.internal.core.api.codepages.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codec.deflate.RleEncoder;
import com.belvovio.viewer.internal.core.api.codepages.exceptions.imaging.ImageException;

/**
 * Rle data writer.
 */
public final class RlePixelWriter extends PixelStreamBase {
    private RleEncoder[] rowWriters;
    private int pendingBytes;
    private long endPosition;

    public RlePixelWriter(ByteStream stream, long dataOffset,
                          PsdHeader header, ChannelRowWriter converter) {
        super(stream, dataOffset, header, converter);
        // Total bytes expected across all channels.
        this.pendingBytes = this.getBytesPerRow() * header.getHeight() * header.getChannels();
    }

    @Override
    public long getDataLength() {
        // Stays 0 until writeBytes has written the full compressed output.
        return this.endPosition;
    }

    /**
     * Fills the two one-element arrays with new sinks; each is tried first as an in-memory array
     * and, after OutOfMemoryError, as a BufferCache stream, and if that also fails an
     * ImageException is thrown.
     */
    public static void allocateBuffers(int rleBufferSize, int dataBufferSize, BufferSink[] rleBufferProcessor, BufferSink[] dataBufferProcessor) {
        BufferSink[] rleBufferProcessorRef = rleBufferProcessor;
        BufferSink[] dataBufferProcessorRef = dataBufferProcessor;
        BufferSink rleBufferProcessorInM;
        BufferSink dataBufferProcessorInM;
        // Cleared first, so the cleanup below sees only sinks created by this call.
        rleBufferProcessorRef[0] = null;
        dataBufferProcessorRef[0] = null;
        boolean isSucceeded = true;
        try {
            try {
                rleBufferProcessorInM = new MemoryBufferSink(new byte[rleBufferSize]);
            } catch (OutOfMemoryError ex) {
                rleBufferProcessorInM = null;
            }

            if (rleBufferProcessorInM != null) {
                rleBufferProcessorRef[0] = rleBufferProcessorInM;
            } else {
                try {
                    rleBufferProcessorRef[0] = new StreamBufferSink(BufferCache.allocate(rleBufferSize));
                } catch (OutOfMemoryError ex) {
                    throw new ImageException("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }


            try {
                dataBufferProcessorInM = new MemoryBufferSink(new byte[dataBufferSize]);
            } catch (OutOfMemoryError ex) {
                dataBufferProcessorInM = null;
            }

            if (dataBufferProcessorInM != null) {
                dataBufferProcessorRef[0] = dataBufferProcessorInM;
            } else {
                try {
                    dataBufferProcessorRef[0] = new StreamBufferSink(BufferCache.allocate(dataBufferSize));
                } catch (OutOfMemoryError ex) {
                    throw new ImageException("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }

            // The flag becomes false only after both sinks exist; an exception leaves it true, so
            // the finally disposes whatever was already created.
            isSucceeded = false;
        } finally {
            if (isSucceeded) {
                if (rleBufferProcessorRef[0] != null) {
                    rleBufferProcessorRef[0].dispose();
                }
                if (dataBufferProcessorRef[0] != null) {
                    dataBufferProcessorRef[0].dispose();
                }
            }
        }
    }

    @Override
    protected void allocateWriters() {
        PsdHeader header = this.getHeader();
        final int imageHeight = header.getHeight();

        // One sink holds compressed data of the size RleEncoder.calcBufferSize gives; the other
        // holds the RLE table.
        int bufferSize = RleEncoder.calcBufferSize(this.getBytesPerRow(), imageHeight);
        // Two bytes per row, four for version 2; 100 rows give 200 or 400 bytes.
        int rleBufferSize = imageHeight * 2; // for 1 channel

        if (this.getHeader().getVersion() == 2) {
            rleBufferSize *= 2;
        }

        short channelsCount = header.getChannels();
        this.rowWriters = new RleEncoder[channelsCount];

        BufferSink[] rleBufferProcessor = {null};
        BufferSink[] dataBufferProcessor = {null};

        // The out arrays are reused for each channel, so their sinks are taken before the next
        // call overwrites them.
        for (int i = 0; i < channelsCount; i++) {
            RlePixelWriter.allocateBuffers(rleBufferSize, bufferSize, rleBufferProcessor, dataBufferProcessor);

            BufferSink tmpDataBufferProcessor = dataBufferProcessor[0];
            BufferSink tmpRleBufferProcessor = rleBufferProcessor[0];
            this.rowWriters[i] = new RleEncoder(bufferSize, this.getBytesPerRow(),
                    this.getHeader().getHeight(), this.getHeader().getHeight(),
                    tmpDataBufferProcessor, tmpRleBufferProcessor,
                    this.getHeader().getVersion() == 2);
        }
    }

    @Override
    protected void writeBytes(int planeIndex, long streamPosition, byte[] pixels, int bytesCount) {
        ByteStream stream = this.getStream();
        synchronized (stream.getSyncRoot()) {
            // The encoder sends its output to its own sinks; the target stream is touched only
            // once the last uncompressed byte has arrived.
            this.rowWriters[planeIndex].encode(pixels, 0, bytesCount);

            this.pendingBytes -= bytesCount;
            // For example 3 channels, 100 bytes per row and 10 rows start at 3000; only the call
            // that brings the count to zero writes the output.
            if (this.pendingBytes == 0) {
                // All channels are written so we know RLE data is available.
                stream.seek(this.getDataOffset(), 0);

                // All tables come first in channel order, then all compressed data in the same
                // order.
                int channelsCount = this.getHeader().getChannels();
                for (int i = 0; i < channelsCount; i++) {
                    ((BufferSink) this.rowWriters[i].getRleBufferProcessor()).copyTo(stream);
                }

                for (int i = 0; i < channelsCount; i++) {
                    ((BufferSink) this.rowWriters[i].getDataBufferProcessor()).copyTo(stream);
                }

                // The stream position after the last copy marks the end of the written image data.
                this.endPosition = stream.getPosition();
            }
        }
    }

    @Override
    protected void releaseResources() {
        int channelsCount = this.getHeader().getChannels();
        for (int i = 0; i < channelsCount; i++) {
            // Each dispose has its own try, so a failure is logged as a warning and the other
            // sinks are still released.
            try {
                ((Disposable) this.rowWriters[i].getDataBufferProcessor()).dispose();
            } catch (RuntimeException ee) {
                Logger2.logWarning(Strings.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", ee.toString()}));
            }

            try {
                ((Disposable) this.rowWriters[i].getRleBufferProcessor()).dispose();
            } catch (RuntimeException ee) {
                Logger2.logWarning(Strings.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ", ee.toString()}));
            }
        }

        super.releaseResources();
    }

    /**
     * Write provider. Use stream as an underlying buffer.
     */
    private static class StreamBufferSink extends BufferSink {
        private final ByteStream stream;
        private long bytesWritten;

        StreamBufferSink(ByteStream stream) {
            this.stream = stream;
        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            this.stream.write(buffer, 0, count);
            this.bytesWritten += count;
        }

        @Override
        public void copyTo(ByteStream targetStream) {
            // Rewinds the temporary stream and copies exactly the bytes recorded as written.
            this.stream.seekBegin();
            this.stream.writeTo(targetStream, this.bytesWritten);
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Write provider. Use memory buffer in underlying level.
     */
    private static class MemoryBufferSink extends BufferSink {
        private final byte[] data;
        private int length;

        MemoryBufferSink(byte[] data) {
            this.data = data;
        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            // Appends after the bytes already stored, so the array must be large enough for
            // everything written to it.
            System.arraycopy(buffer, 0, this.data, this.length, count);
            this.length += count;
        }

        @Override
        public void copyTo(ByteStream targetStream) {
            targetStream.write(this.data, 0, this.length);
        }
    }

    /**
     * Combines the ByteSink write side with copyTo for the final output and with disposal from
     * ResourceBase.
     */
    public static abstract class BufferSink extends ResourceBase implements ByteSink {

        public abstract void copyTo(ByteStream targetStream);
    }
}
