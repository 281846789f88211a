/*
 * Decodes a JPEG stream limited to a tile region and merges the decoded component buffers into one
 * byte buffer, stretching samples below 8 bits to the 0–255 range. encodeFrame rewinds the stream
 * and runs JpegDecoder and then TileDownscaler, both with the memory manager stored through
 * setCurrent. It records the merged buffer and the frame header's code length, which
 * getEncodedData and getCodeLength return until the next call.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shared.engine.imaging.SeekableStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.TileDownscaler;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;

public final class JpegFrameWriter extends ScanState implements CurrentValueAccessor {
    private ByteRegionBuffer encodedData;

    public final ByteRegionBuffer getEncodedData() {
        return encodedData;
    }

    private int codeLength;

    public final int getCodeLength() {
        return codeLength;
    }

    private MemoryManager context;

    @Override
    public final MemoryManager getCurrent() {
        return context;
    }

    @Override
    public final void setCurrent(MemoryManager value) {
        context = value;
    }

    public void encodeFrame(JpegInputStream state, Rectangle2 tileRegion) {
        SeekableStream buffer = state.getStream();
        // Rewinds to the start so the decoder reads the whole stream wherever the caller left it.
        buffer.setPosition(0L);
        JpegDecoder decoder = new JpegDecoder();
        decoder.mergeRegion(tileRegion.copy());
        decoder.setMemoryManager(context);
        ByteRegionBuffer[] decodedImages = decoder.decodeComponents(buffer);
        TileDownscaler downsample = new TileDownscaler();
        downsample.setMemoryManager(context);
        // The per-component buffers are disposed only after mergeTiles and the header reads, so
        // they must stay alive until the loop below.
        encodedData = downsample.mergeTiles(decodedImages, decoder.getFrameHeader(), decoder.getRegion());
        codeLength = decoder.getFrameHeader().getCodeLength();
        scaleQuantTable(decoder.getFrameHeader().getBitsPerSample());
        for (ByteRegionBuffer prepared : decodedImages) {
            prepared.dispose();
        }
    }

    // stretches samples of fewer than 8 bits to the full byte range
    private void scaleQuantTable(int bitsPerSample) {
        if (bitsPerSample < 8) {
            // Largest value for this bit depth: 4 bits give 15, so a sample of 15 becomes 255 and
            // 7 becomes 7*255/15 = 119 after integer division.
            int pixState = (1 << bitsPerSample) - 1;
            int shift = 255;
            ByteBuffer2 ds = encodedData.getDelegate();
            int target = ds.size();
            for (int i = 0; i < target; i++) {
                // Masking with 255 reads the byte as unsigned before scaling.
                ds.set(i, (byte) ((((int) ds.get(i)) & 255) * shift / pixState));
            }
        }
    }
}
