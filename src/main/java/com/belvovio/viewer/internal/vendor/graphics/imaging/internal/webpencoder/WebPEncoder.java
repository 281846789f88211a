/*
 * Writes animated WebP container chunks into a Stream2: an animation header, then one frame chunk
 * per writeImage call. Each frame header is written first with a placeholder size, the pixels are
 * encoded after it, and the stream then seeks back to patch in the real size. The stream must
 * therefore support getPosition and setPosition.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder;

import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.deflate.ChartRootContext;
import com.belvovio.viewer.internal.djvu.internal.encode.PageEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class WebPEncoder {

    private final Stream2 output;

    public WebPEncoder(Stream2 output) {
        this.output = output;
    }

    public final void writeHeader(WebpImageInfo info) {
        // "ANIM" chunk
        output.write(ByteConverter2.toBigEndianBytes(1095649613), 0, 4);
        // Chunk size 6 covers the 4-byte duration and the 2-byte loop count written next.
        output.write(ByteConverter2.toLittleEndianBytes(6), 0, 4);
        output.write(ByteConverter2.toLittleEndianBytes(info.getDuration()), 0, 4);
        output.write(ByteConverter2.toLittleEndianBytes(info.getLoopCount()), 0, 2);
    }

    public final void writeImage(AnimationFrame frame, WebpImageInfo info) {
        long startChunkPos = output.getPosition();

        // Size 0 is only a placeholder, because the payload length is known only once encoding has
        // finished.
        writeFrameHeader(frame, 0);
        long startFramePos = output.getPosition();

        // isReserved picks ChartRootContext with exact mode and getClampedQuality(true); otherwise
        // PageEncoder encodes the bitmap with getClampedQuality(false).
        if (info.isReserved()) {
            WebPEncoderOptions options = new WebPEncoderOptions(0);
            options.setExact(true);
            options.setQuality(info.getClampedQuality(true));

            ChartRootContext encoder = new ChartRootContext(output, options.copy(), frame.getFactory());
            try {
                encoder.encode(frame, frame.getWidth(), frame.getHeight());
            } finally {
                encoder.dispose();
            }
        } else {
            PageEncoder encoder = new PageEncoder(output, info.getClampedQuality(false), frame.getFactory());
            try {
                encoder.encodeImage(frame.getBitmap(), frame.getWidth(), frame.getHeight(), false);
            } finally {
                encoder.dispose();
            }
        }

        long endFramePos = output.getPosition();

        // Seeks back and rewrites the fixed 24-byte header over the placeholder, then returns to
        // the end. Example: a payload from position 40 to 1040 gives frameSize 1000.
        output.setPosition(startChunkPos);
        writeFrameHeader(frame, (int) (endFramePos - startFramePos));
        output.setPosition(endFramePos);
    }

    private void writeFrameHeader(AnimationFrame frame, int frameSize) {
        // "ANMF" chunk; its size counts the 16 bytes of frame fields written below
        output.write(ByteConverter2.toBigEndianBytes(1095650630), 0, 4);
        output.write(ByteConverter2.toLittleEndianBytes(frameSize + 16), 0, 4);

        // Offsets are stored divided by 2.
        output.write(ByteConverter2.toLittleEndianBytes(frame.getLeft() / 2), 0, 3);
        output.write(ByteConverter2.toLittleEndianBytes(frame.getTop() / 2), 0, 3);

        output.write(ByteConverter2.toLittleEndianBytes(frame.getWidth() - 1), 0, 3);
        output.write(ByteConverter2.toLittleEndianBytes(frame.getHeight() - 1), 0, 3);

        output.write(ByteConverter2.toLittleEndianBytes(frame.getFrameTime()), 0, 3);

        int blending = frame.isBlendWithPrevious() ? 0 : 1;
        int disposal = frame.isClearBeforeDraw() ? 1 : 0;

        // Packs disposal into bit 0 and blending into bit 1. For example, no blending with
        // clearing gives 1 + 2 = 3.
        output.writeByte((byte) ((disposal << 0) + (blending << 1)));
    }
}
