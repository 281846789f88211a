/*
 * Decodes an image from a JpegReader's stream and keeps the merged result for later reads.
 * decodeFrame rewinds the stream and lets a JpegScanDecoder decode the component buffers for a
 * copy of the requested region. ComponentResampler then merges those buffers into one
 * ByteBufferView, the frame depth is recorded, samples below 8 bits are widened, and the
 * per-component buffers are disposed. The memory manager given to setMemoryManager is read when
 * decodeFrame runs and is handed to both the decoder and the resampler, so set it first.
 * getDecoder and getBitDepth reflect only the most recent decodeFrame call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dct;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentResampler;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegScanDecoder;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public final class FrameLoader extends ArchiveException implements ContextAware {
    private ByteBufferView decoder;
    private int bitDepth;
    private MemoryManager source;

    public final ByteBufferView getDecoder() {
        return decoder;
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return source;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        source = value;
    }

    public void decodeFrame(JpegReader reader, Rectangle2 regionOfInterest) {
        OffsetStream dataStream = reader.getStream();
        // Decoding starts from byte 0, whatever position earlier readers left the stream at.
        dataStream.setPosition(0L);
        JpegScanDecoder scanDecoder = new JpegScanDecoder();
        // The decoder gets a copy of the region, so the caller's rectangle is not handed to it.
        scanDecoder.copyRegionTo(regionOfInterest.copy());
        scanDecoder.setMemoryManager(source);
        ByteBufferView[] components = scanDecoder.decodeImage(dataStream);
        ComponentResampler merge = new ComponentResampler();
        merge.setMemoryManager(source);
        decoder = merge.mergeComponents(components, scanDecoder.getFrame(), scanDecoder.getRegion());
        bitDepth = scanDecoder.getFrame().getDepth();
        // scaleSamples rewrites the merged buffer held in decoder, so it has to follow the merge.
        scaleSamples(scanDecoder.getFrame().getSamplePrecision());
        for (ByteBufferView component : components) {
            component.dispose();
        }
    }

    // stretches samples of less than 8 bits to the full byte range
    private void scaleSamples(int precision) {
        if (precision < 8) {
            int sm = (1 << precision) - 1;
            int dm = 255;
            ByteBuffer2 buffer = decoder.getByteBuffer();
            for (int i = 0, count = buffer.getLength(); i < count; i++) {
                int b = buffer.getByte(i) & 0xff;
                // Worked example: precision 4 gives sm 15, so 15 maps to 255 and 7 maps to
                // 7*255/15 = 119, with the integer division rounding down.
                buffer.setByte(i, (byte)(b * dm / sm));
            }
        }
    }
}
