/*
 * Takes rows for every channel and RLE-encodes them into per-channel buffers as they arrive. Each
 * buffer is kept in memory or, if memory runs out, in a temporary stream. When the expected byte
 * total has arrived, it writes every channel's rle buffer, then every data buffer, from the start
 * offset and records where the output ended. Disposal releases all of these buffers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.RleEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.BufferProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Writer of RLE raster data
 */
public final class RleDataWriter extends BlockRasterReader {
    private RleEncoder[] channelStreams;
    /**
     * Stream position after the final flush; it stays 0 until the last expected row has been
     * written.
     */
    private long endPosition;
    /**
     * Uncompressed bytes still expected across all channels; for example, 100 bytes per row,
     * height 50 and 3 channels start at 15000.
     */
    private int remainingBytes;

    /**
     * @param stream       PSD stream to save data.
     * @param startOffset  The start offset.
     * @param header       The PSD file header.
     */
    public RleDataWriter(OffsetStream stream, long startOffset, PsdHeader header, PathSegment4 bounds) {
        super(stream, startOffset, header, bounds);
        remainingBytes = getBytesPerRow() * header.getHeight() * header.getChannels();
    }

    @Override
    public long getEndPosition() {
        return endPosition;
    }

    /**
     * Fills the two one-element out arrays with buffers of dataSize and rleSize bytes. Each is a
     * byte array when the heap allows and a temporary stream otherwise, and a
     * ColorSectionException is thrown if even that allocation fails.
     */
    public static void allocateBuffers(int dataSize, int rleSize, DataBuffer2[] dataBuffer_out, 
            DataBuffer2[] rleBuffer_out) {
        rleBuffer_out[0] = null;
        dataBuffer_out[0] = null;
        // Stays true until both buffers exist, so any exception that leaves the try makes the
        // finally block dispose whatever was already created.
        boolean l = true;
        try {
            try {
                dataBuffer_out[0] = new ArrayBuffer(new byte[dataSize]);
            } catch (OutOfMemoryError ex) {
            }

            if (dataBuffer_out[0] == null) {
                try {
                    dataBuffer_out[0] = new StreamBuffer(TempStreamCache.allocate((long) dataSize));
                } catch (OutOfMemoryError ex) {
                    throw new ColorSectionException(
                            "Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }

            try {
                rleBuffer_out[0] = new ArrayBuffer(new byte[rleSize]);
            } catch (OutOfMemoryError ex2) {
            }

            if (rleBuffer_out[0] == null) {
                try {
                    rleBuffer_out[0] = new StreamBuffer(TempStreamCache.allocate((long) rleSize));
                } catch (OutOfMemoryError ex) {
                    throw new ColorSectionException(
                            "Fatal error. Cannot allocate data buffer to continue execution", ex);
                }
            }

            l = false;
        } finally {
            if (l) {
                if (dataBuffer_out[0] != null) {
                    dataBuffer_out[0].dispose();
                }

                if (rleBuffer_out[0] != null) {
                    rleBuffer_out[0].dispose();
                }
            }
        }
    }

    @Override
    protected void initializeChannels() {
        PsdHeader header = getHeader();
        int height = header.getHeight();
        // bufferSize is two bytes per row, doubled for version 2; for example, height 100 gives
        // 200 bytes, or 400 at version 2.
        int rleBufferSize = RleEncoder.calculateBufferSize(getBytesPerRow(), height);
        int bufferSize = height * 2;
        if (getHeader().getVersion() == 2) {
            bufferSize = bufferSize * 2;
        }

        short channels = header.getChannels();
        channelStreams = new RleEncoder[channels];
        for (int i = 0; i < channels; i++) {
            DataBuffer2[] buffer_out = new DataBuffer2[] { null };
            DataBuffer2[] rleBuffer_out = new DataBuffer2[] { null };
            allocateBuffers(bufferSize, rleBufferSize, buffer_out, rleBuffer_out);
            DataBuffer2 buffer = buffer_out[0];
            DataBuffer2 rleBuffer = rleBuffer_out[0];
            channelStreams[i] = new RleEncoder(rleBufferSize, getBytesPerRow(), getHeader().getHeight(),
                getHeader().getHeight(), rleBuffer, buffer, getHeader().getVersion() == 2);
        }
    }

    @Override
    protected void writeRow(int channel, long offset, byte[] buffer, int length) {
        OffsetStream stream = getStream();
        // Encoding, the countdown and the final flush all run under the stream's lock, so the
        // flush cannot interleave with other use of the stream.
        synchronized (stream.getSyncRoot()) {
            this.channelStreams[channel].encode(buffer, 0, length);
            remainingBytes -= length;

            // Only an exact zero triggers output, so the lengths passed in must add up to the
            // constructor's total.
            if (remainingBytes == 0) {
                stream.seek(this.getStartOffset(), 0);
                short channels = getHeader().getChannels();
                for (int i = 0; i < channels; i++) {
                    ((DataBuffer2) this.channelStreams[i].getRleBufferProcessor()).writeTo(stream);
                }
                for (int i = 0; i < channels; i++) {
                    ((DataBuffer2) this.channelStreams[i].getDataBufferProcessor()).writeTo(stream);
                }
                this.endPosition = stream.getPosition();
            }
        }
    }

    /**
     * Each dispose has its own try, so a failing buffer is logged and the remaining buffers are
     * still released before the base class cleans up.
     */
    @Override
    protected void releaseManagedResources2() {
        for (int i = 0; i < getHeader().getChannels(); i++) {
            try {
                ((Disposable) this.channelStreams[i].getDataBufferProcessor()).dispose();
            } catch (RuntimeException ex) {
                Logger2.error(StringUtils.concat(new String[] {
                        "Exception on ImageRleDataWriter.ReleaseManagedResources: ", ex.toString()}));
            }

            try {
                ((Disposable) this.channelStreams[i].getRleBufferProcessor()).dispose();
            } catch (RuntimeException ex) {
                Logger2.error(StringUtils.concat(new String[] {
                        "Exception on ImageRleDataWriter.ReleaseManagedResources: ", ex.toString()}));
            }
        }

        super.releaseManagedResources2();
    }

    /**
     * Byte sink that an encoder fills through processBuffer and that writeTo later copies in full
     * to the output stream.
     */
    public abstract static class DataBuffer2 extends DisposableObject2 implements BufferProcessor {
        @Override
        public abstract void processBuffer(byte[] buffer, int length);

        public abstract void writeTo(OffsetStream output);
    }

    /**
     * In-memory sink over a fixed array. Appending past its end makes System.arraycopy throw
     * IndexOutOfBoundsException, and writeTo emits only the first position bytes.
     */
    private static class ArrayBuffer extends DataBuffer2 {
        private final byte[] buffer;
        private int position;

        ArrayBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void processBuffer(byte[] buffer2, int length) {
            System.arraycopy(buffer2, 0, buffer, position, length);
            position += length;
        }

        @Override
        public void writeTo(OffsetStream output) {
            output.write(buffer, 0, position);
        }
    }

    /**
     * Sink backed by a temporary stream. length counts the appended bytes so that writeTo can
     * rewind and copy exactly that many.
     */
    private static class StreamBuffer extends DataBuffer2 {
        private final OffsetStream stream;
        private long length;

        StreamBuffer(OffsetStream stream) {
            this.stream = stream;
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            stream.write(buffer, 0, length);
            this.length += length;
        }

        @Override
        public void writeTo(OffsetStream output) {
            // Rewinds first, because appending leaves the temporary stream positioned at its end.
            this.stream.seekBegin();
            stream.writeTo(output, length);
        }

        @Override
        protected void releaseManagedResources() {
            stream.dispose();
            super.releaseManagedResources();
        }
    }
}
