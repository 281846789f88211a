/*
 * Decodes one block-coded region into rows of bytes. The segment's source is rewound, and a
 * FrameReader limited to the requested rectangle reads its blocks. TileSplitter then assembles
 * those blocks into rows. Samples with less than 8 bits of precision are stretched afterwards.
 * decode must run before getRows, which returns null until then.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.libs.core.imaging.engine.jpeg10.FrameReader;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.jpeg10.TileSplitter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

public final class ChannelDecoder extends DecoderBase {
    /**
     * Assembled sample rows, rescaled in place by rescale.
     */
    private byte[][] rows;

    public final void decode(final SegmentReader segmentReader, final IntRectangle intRectangle) {
        final OffsetStream source = segmentReader.source;
        // Reading starts at the beginning of the source whatever position earlier readers left.
        source.setPosition(0L);
        final FrameReader frameReader = new FrameReader();
        frameReader.setBounds(intRectangle.copy());
        this.rows = TileSplitter.assembleBlocks(frameReader.readBlocks(source), frameReader.getInfo(), frameReader.getBounds().copy());
        // The precision comes from the frame info just read, so rescaling must follow assembly.
        this.rescale(frameReader.getInfo().getPrecision());
    }

    public final byte[][] getRows() {
        return this.rows;
    }

    // Stretches samples of less than 8 bits to the full byte range
    private void rescale(final int precision) {
        // Data of 8 bits or more is left as read.
        if (precision >= 8) {
            return;
        }
        // For precision 4, maxValue is 15, so a stored 7 becomes 7 * 255 / 15 = 119 and 15 becomes
        // 255; integer division truncates.
        final int maxValue = (1 << precision) - 1;
        for (int fullScale = 255, i = 0; i < this.rows.length; ++i) {
            final byte[] row = this.rows[i];
            for (int j = 0; j < row.length; ++j) {
                row[j] = (byte) ((row[j] & 0xFF) * fullScale / maxValue);
            }
        }
    }

}
