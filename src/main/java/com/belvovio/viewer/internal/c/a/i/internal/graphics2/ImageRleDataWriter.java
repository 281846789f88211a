/*
 * Compresses raster channels into PSD/PSB RLE form and writes them to the target stream once every
 * uncompressed byte has arrived. onAllocated gives each channel an RleEncodingStream backed by two
 * DataBuffer2 sinks, each kept in memory when possible and in a temporary stream otherwise.
 * writeRow feeds rows to the channel encoders and counts down the expected total. When the count
 * reaches zero, writeRow writes every channel's count table and then every channel's data at the
 * stream offset. onDispose releases both sinks of every channel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.core.engine.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.RleEncodingStream;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.engine.imaging.BufferProcessor;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Represents RLE data.
 */
public final class ImageRleDataWriter extends ScanlineRasterBase {
    /**
     * One encoder per channel, indexed by channel number; it is filled by onAllocated, so writeRow
     * and onDispose need that to have run first.
     */
    private RleEncodingStream[] channelBuffers;
    /**
     * Uncompressed bytes still expected across all channels; the flush in writeRow fires only when
     * this reaches exactly zero.
     */
    private int remainingBytes;
    /**
     * Stream position after the flush, reported by getLength; it stays zero until then.
     */
    private long dataLength;

    public ImageRleDataWriter(OffsetStream stream, long streamOffset, PsdHeader header, CellType type) {
        super(stream, streamOffset, header, type);
        // For example, rowSize 400, height 300 and 4 channels give 480,000 bytes before anything
        // is written.
        this.remainingBytes = getRowSize() * header.getHeight() * header.getChannels();
    }

    @Override
    public long getLength() {
        return this.dataLength;
    }

    /**
     * Fills the two one-element arrays with buffers of num1 and num2 bytes, trying a byte array
     * first and a temporary stream second. If neither works it throws, and the finally block
     * disposes whichever buffer this call had already made.
     */
    public static void allocateBuffers(int num1, int num2, DataBuffer2[] bufferNum1Ref, DataBuffer2[] bufferNum2Ref) {
        // Cleared first so the finally block only disposes buffers created by this call.
        bufferNum2Ref[0] = null;
        bufferNum1Ref[0] = null;
        boolean finished = false;
        try {
            // Prefer an in-memory buffer and fall back to a stream when memory runs out.
            try {
                bufferNum1Ref[0] = new MemoryBuffer(new byte[num1]);
            } catch (java.lang.OutOfMemoryError ignored) {
            }

            if (bufferNum1Ref[0] == null) {
                try {
                    bufferNum1Ref[0] = new StreamBuffer(StreamFactory.createStream((long) num1));
                } catch (java.lang.OutOfMemoryError error) {
                    throw new PsdFormatException("Fatal error. Cannot allocate data buffer to continue execution", error);
                }

            }

            try {
                bufferNum2Ref[0] = new MemoryBuffer(new byte[num2]);
            } catch (java.lang.OutOfMemoryError ignored) {
            }

            if (bufferNum2Ref[0] == null) {
                try {
                    bufferNum2Ref[0] = new StreamBuffer(StreamFactory.createStream((long) num2));
                } catch (java.lang.OutOfMemoryError error) {
                    throw new PsdFormatException("Fatal error. Cannot allocate data buffer to continue execution", error);
                }

            }

            finished = true;
        } finally {
            if (!finished) {
                if (bufferNum1Ref[0] != null) {
                    bufferNum1Ref[0].dispose();
                }

                if (bufferNum2Ref[0] != null) {
                    bufferNum2Ref[0].dispose();
                }

            }

        }

    }

    @Override
    protected void onAllocated() {
        PsdHeader header = getHeader();
        int dataHeight = header.getHeight();
        // num1 is the data capacity from the encoder's stride. num2 is the count table at two
        // bytes per row, or four when the header version is 2; for example, 300 rows give 600
        // bytes, or 1,200 bytes for version 2.
        int num1 = RleEncodingStream.computeStride(getRowSize(), dataHeight);
        int num2 = dataHeight * 2;
        if (getHeader().getVersion() == 2) {
            num2 *= 2;
        }

        short channels = header.getChannels();

        this.channelBuffers = new RleEncodingStream[channels];
        for (int channel = 0; channel < channels; channel++) {
            DataBuffer2[] bufferNum1Ref = { null };
            DataBuffer2[] bufferNum2Ref = { null };
            // Passed as (num2, num1), so buffer1 gets the row-count size and buffer2 the stride
            // size; the encoder receives them as buffer2 then buffer1.
            allocateBuffers(num2, num1, bufferNum1Ref, bufferNum2Ref);
            DataBuffer2 buffer1 = bufferNum1Ref[0];
            DataBuffer2 buffer2 = bufferNum2Ref[0];

            this.channelBuffers[channel] = new RleEncodingStream(num1, getRowSize(), getHeader().getHeight(), getHeader().getHeight(), buffer2, buffer1,
                    getHeader().getVersion() == 2);
        }
    }

    /**
     * Encodes under the stream's sync root, which also guards the shared remainingBytes counter.
     */
    @Override
    protected void writeRow(int channel, long position, byte[] buffer, int count) {
        OffsetStream stream = getStream();
        synchronized (stream.getSyncRoot()) {
            this.channelBuffers[channel].encode(buffer, 0, count);
            this.remainingBytes -= count;
            if (this.remainingBytes == 0) {
                // Every RLE count table is written before any compressed data, which is the layout
                // PsdRleReader reads back: rowDataSize bytes of tables, then the data.
                stream.seek(getStreamOffset(), 0);
                short channels = getHeader().getChannels();

                for (int channelIndex = 0; channelIndex < channels; channelIndex++) {
                    ((DataBuffer2) this.channelBuffers[channelIndex].getRleProcessor()).writeTo(stream);
                }
                for (int channelIndex = 0; channelIndex < channels; channelIndex++) {
                    ((DataBuffer2) this.channelBuffers[channelIndex].getDataProcessor()).writeTo(stream);
                }

                this.dataLength = stream.getPosition();
            }
        }

    }

    /**
     * A RuntimeException from one processor is logged and the loop continues, so the remaining
     * processors and the base class are still released.
     */
    @Override
    protected void onDispose() {
        for (int i = 0; i < getHeader().getChannels(); i++) {
            try {
                ((Disposable)this.channelBuffers[i].getDataProcessor()).dispose();
            } catch (RuntimeException exception) {
                Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ",
                        exception.toString()}));
            }

            try {
                ((Disposable) this.channelBuffers[i].getRleProcessor()).dispose();
            } catch (RuntimeException exception) {
                Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on ImageRleDataWriter.ReleaseManagedResources: ",
                        exception.toString()}));
            }

        }

        super.onDispose();
    }

    /**
     * Buffer that keeps the encoded information in memory.
     */
    private static class MemoryBuffer extends DataBuffer2 {
        /**
         * Fixed capacity chosen by allocateBuffers; processBuffer appends at length, so all input
         * must fit within it.
         */
        private final byte[] buffer;
        private int length;

        MemoryBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void processBuffer(byte[] buffer, int count) {
            System.arraycopy(buffer, 0, this.buffer, length, count);
            length += count;
        }

        @Override
        public void writeTo(OffsetStream stream) {
            // Writes only the filled prefix, not the whole array.
            stream.write(buffer, 0, length);
        }
    }

    /**
     * Buffer that stores the encoded information in a stream.
     */
    private static class StreamBuffer extends DataBuffer2 {
        /**
         * Temporary stream this buffer owns; writtenBytes counts what was appended so writeTo
         * copies exactly that many bytes.
         */
        private final OffsetStream stream;
        private long writtenBytes;

        StreamBuffer(OffsetStream stream) {
            this.stream = stream;
        }

        @Override
        public void processBuffer(byte[] buffer, int count) {
            stream.write(buffer, 0, count);
            writtenBytes += count;
        }

        @Override
        public void writeTo(OffsetStream stream) {
            // Rewinds first, because processBuffer left the position at the end.
            this.stream.seekBegin();
            this.stream.writeTo(stream, writtenBytes);
        }

        @Override
        protected void releaseManagedResources() {
            stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Class that represents data buffers of encoded information.
     */
    public static abstract class DataBuffer2 extends DisposableObject2 implements BufferProcessor {
        public abstract void writeTo(OffsetStream stream);

        @Override
        public abstract void processBuffer(byte[] buffer, int count);
    }
}
