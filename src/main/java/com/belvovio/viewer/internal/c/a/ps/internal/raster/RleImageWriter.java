/*
 * Compresses planar channel data into the PSD/PSB RLE layout. Each channel gets an RleEncoder that
 * writes into two BufferWriters: one for per-row compressed lengths and one for packed bytes. Each
 * buffer is a byte array, or a swap stream when that allocation runs out of memory. writeChannel
 * feeds the encoders. Once the total expected uncompressed bytes have arrived, it writes every
 * channel's length table and then every channel's data at the data offset, the layout the RLE
 * reader walks. allocateChannelBuffers must run before writeChannel, and releaseResources disposes
 * the buffers.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.BufferProcessor;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.rle.RleEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class RleImageWriter extends PsdPlanarRaster {

    /**
     * Static, so it affects every writer. When true, allocateBuffers throws OutOfMemoryException
     * in place of each in-memory allocation.
     */
    private static boolean forceOutOfMemory = false;
    private RleEncoder[] channelBuffers;
    /**
     * Uncompressed bytes still expected across all channels; 10 bytes per row, 4 rows and 3
     * channels give 120. Output is written only when this reaches exactly 0.
     */
    private int remainingBytes;
    /**
     * Stream position after the last written byte, set once the output has been written.
     */
    private long dataLength;

    public RleImageWriter(StreamContainer2 stream, long dataOffset, PsdHeader header, ScanlineWriter scanlineWriter) {
        super(stream, dataOffset, header, scanlineWriter);
        remainingBytes = getBytesPerRow() * header.getHeight() * header.getChannelCount();
    }

    public static boolean getForceOutOfMemory() {
        return forceOutOfMemory;
    }

    public static void setForceOutOfMemory(boolean value) {
        forceOutOfMemory = value;
    }

    @Override
    public long getEndPosition() {
        return dataLength;
    }

    /**
     * size1 sizes buffer1[0] and size2 sizes buffer2[0]. Both slots are cleared first, so the
     * cleanup below disposes only buffers created by this call.
     */
    public static void allocateBuffers(int size1, int size2, BufferWriter[] buffer1, BufferWriter[] buffer2) {
        // images can be so large, that even efficient RLE packing may not be allocated into memory
        // in such cases we use slower IO swap file ..
        buffer2[0] = null;
        buffer1[0] = null;

        try {
            try {
                if (forceOutOfMemory) {
                    throw new OutOfMemoryException();
                }
                // An in-memory array is tried first; an OutOfMemoryError leaves the slot null and
                // falls through to a swap stream.
                buffer1[0] = new MemoryBufferWriter(new byte[size1]);
            }
            catch (OutOfMemoryError ignored) {
            }
            if (buffer1[0] == null) {
                try {
                    buffer1[0] = new StreamBufferWriter(SwapStreamManager.createStream(size1));
                }
                catch (OutOfMemoryError ex) {
                    // Failing the swap stream as well ends the operation with an ImageException
                    // that wraps the error.
                    throw ImageException.create("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }
            try {
                if (forceOutOfMemory) {
                    throw new OutOfMemoryException();
                }
                buffer2[0] = new MemoryBufferWriter(new byte[size2]);
            }
            catch (OutOfMemoryError ignored) {
            }
            if (buffer2[0] == null) {
                try {
                    buffer2[0] = new StreamBufferWriter(SwapStreamManager.createStream(size2));
                }
                catch (OutOfMemoryError ex) {
                    throw ImageException.create("Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }
        }
        catch (RuntimeException ex) {
            if (buffer1[0] != null) {
                buffer1[0].dispose();
            }
            if (buffer2[0] != null) {
                buffer2[0].dispose();
            }
            throw ex;
        }
    }

    @Override
    protected void allocateChannelBuffers() {
        // size1 is the largest packed size the encoder can produce for one channel; size2 is the
        // length table at 2 bytes per row, so 100 rows take 200 bytes, or 400 at version 2.
        int size1 = RleEncoder.getMaxPackedSize(getBytesPerRow(), getHeader().getHeight());
        int size2 = getHeader().getHeight() * 2;

        // PSB stores the RLE byte counts in 4 bytes instead of 2
        if (getHeader().getVersion() == 2) {
            size2 *= 2;
        }
        channelBuffers = new RleEncoder[getHeader().getChannelCount()];
        for (int i = 0; i < getHeader().getChannelCount(); i++) {
            BufferWriter[] buffer1 = new BufferWriter[]{null};
            BufferWriter[] buffer2 = new BufferWriter[]{null};
            // size2 is passed first, so buffer1 becomes the lengths buffer and buffer2 the data
            // buffer.
            allocateBuffers(size2, size1, buffer1, buffer2);
            BufferWriter lengthsBuffer = buffer1[0];
            BufferWriter dataBuffer = buffer2[0];
            channelBuffers[i] = new RleEncoder(size1, getBytesPerRow(), getHeader().getHeight(), getHeader().getHeight(), dataBuffer, lengthsBuffer,
                    getHeader().getVersion() == 2);
        }
    }

    @Override
    protected void writeChannel(int channel, long pos, byte[] buffer, int count) {
        // The lock guards both the encoder writes and the final output to the shared stream.
        synchronized (getStream().getSyncRoot()) {
            channelBuffers[channel].write(buffer, 0, count);

            // all the data has been compressed
            remainingBytes -= count;
            if (remainingBytes == 0) {
                // Length tables for all channels come first, then the data of each channel in
                // order.
                getStream().seek(getDataOffset(), 0);

                // save RLE length
                for (int i = 0; i < getHeader().getChannelCount(); i++) {
                    ((BufferWriter) channelBuffers[i].getLengthsProcessor()).writeTo(getStream());
                }

                // save RLE compressed data
                for (int i = 0; i < getHeader().getChannelCount(); i++) {
                    ((BufferWriter) channelBuffers[i].getDataProcessor()).writeTo(getStream());
                }
                dataLength = getStream().getPosition();
            }
        }
    }

    @Override
    protected void releaseResources() {
        // release resources
        for (int i = 0; i < getHeader().getChannelCount(); i++) {
            // Each dispose has its own try, so a failure in one buffer is logged and the remaining
            // buffers are still disposed.
            try {
                ((Disposable) channelBuffers[i].getDataProcessor()).dispose();
            } catch (RuntimeException ex) {
                Assert.writeLine(StringFormatter.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ",
                        ex.toString()}));
            }
            try {
                ((Disposable) channelBuffers[i].getLengthsProcessor()).dispose();
            } catch (RuntimeException ex) {
                Assert.writeLine(StringFormatter.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ",
                        ex.toString()}));
            }
        }
        super.releaseResources();
    }

    /**
     * Sink for encoder output that can later copy everything it received to another stream.
     */
    public abstract static class BufferWriter extends DisposableResource implements BufferProcessor {
        public abstract void writeTo(StreamContainer2 output);

        @Override
        public abstract void processBuffer(byte[] data, int count);
    }

    private static class MemoryBufferWriter extends BufferWriter {
        private final byte[] buffer;
        private int position;

        public MemoryBufferWriter(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            // Appends count bytes from the start of data; writing past the array's end makes
            // System.arraycopy throw.
            System.arraycopy(data, 0, buffer, position, count);
            position += count;
        }

        @Override
        public void writeTo(StreamContainer2 output) {
            // Only the bytes received so far are written.
            output.write(buffer, 0, position);
        }
    }

    private static class StreamBufferWriter extends BufferWriter {
        private final StreamContainer2 stream;
        private long length;

        public StreamBufferWriter(StreamContainer2 stream) {
            this.stream = stream;
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            stream.write(data, 0, count);
            // length counts the bytes written, so writeTo copies only those.
            length += count;
        }

        @Override
        public void writeTo(StreamContainer2 output) {
            // The swap stream is rewound before its contents are copied to output.
            stream.seekBegin();
            stream.writeTo(output, length);
        }

        @Override
        protected void releaseManagedResources() {
            // The writer owns its swap stream and disposes it along with itself.
            stream.dispose();
            super.releaseManagedResources();
        }
    }
}
