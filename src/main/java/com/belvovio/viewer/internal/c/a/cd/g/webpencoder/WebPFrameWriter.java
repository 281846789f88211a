/*
 * Writes animation chunks to an output sink: a global header, then for each frame a fixed-size
 * frame header followed by the encoded image. encodeFrame writes the frame header with size 0,
 * encodes the frame, then seeks back to rewrite the header with the real payload size, so the sink
 * must support getPosition and setPosition. Tags go through the big-endian encoder and numeric
 * fields through the little-endian one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.webpencoder;

import com.belvovio.viewer.internal.codec.predict.ImageEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.RenderSurface;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.webpanalysis.AlphaEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.webpformat.AnimatedWebPOptions;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.BitUtils;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WebPFrameWriter {

    private final OutputSink stream;

    public WebPFrameWriter( OutputSink stream) {
        this.stream = stream;
    }
    public final void  writeHeader(AnimatedWebPOptions options) {
        // "ANIM" chunk
        this.stream.write(BitUtils.intToBytesBigEndian(1095649613), 0, 4);
        this.stream.write(BitUtils.intToBytesLittleEndian(6), 0, 4);
        this.stream.write(BitUtils.intToBytesLittleEndian(options.getVp8xSize()), 0, 4);
        // Writes only the first two bytes of the loop count's four-byte encoding.
        this.stream.write(BitUtils.intToBytesLittleEndian(options.getLoopCount()), 0, 2);
    }
    /**
     * Frames with alpha go to ImageEncoder with preset-0 options, strong filtering and the alpha
     * quality; the rest go to AlphaEncoder with the non-alpha quality. Either encoder is disposed
     * even when encoding throws.
     */
    public final void  encodeFrame(RenderSurface frame, AnimatedWebPOptions options) {
        long headerPosition = this.stream.getPosition();
        this.writeFrameHeader(frame, 0);
        long dataPosition = this.stream.getPosition();
        if (options.isHasAlpha()) {
            WebPEncoderOptions encoderOptions = new WebPEncoderOptions(0);
            encoderOptions.setStrongFilter(true);
            encoderOptions.setQuality(options.getEffectiveQuality(true));
            ImageEncoder imageEncoder = new ImageEncoder(this.stream, encoderOptions.duplicate(), (frame).getBitmapFactory());

            try {
                imageEncoder.encode(frame, (frame).getWidth(), (frame).getHeight());
            } finally {
                imageEncoder.dispose();
            }
        } else {
            AlphaEncoder alphaEncoder = new AlphaEncoder(this.stream, options.getEffectiveQuality(false), (frame.getBitmapFactory()));

            try {
                alphaEncoder.encode((frame).getSurface(), (frame).getWidth(), (frame).getHeight(), false);
            } finally {
                alphaEncoder.dispose();
            }
        }

        // rewrite the frame header once the payload size is known
        long endPosition = this.stream.getPosition();
        // Rewriting in place works because writeFrameHeader always emits 24 bytes (4 + 4 + five
        // 3-byte fields + 1 flag byte) whatever the size.
        this.stream.setPosition(headerPosition);
        this.writeFrameHeader(frame, (int)(endPosition - dataPosition));
        this.stream.setPosition(endPosition);
    }

    private void  writeFrameHeader(RenderSurface frame, int payloadSize) {
        // "ANMF" chunk
        this.stream.write(BitUtils.intToBytesBigEndian(1095650630), 0, 4);
        // The 16 added equals the five 3-byte fields plus the flag byte that follow.
        this.stream.write(BitUtils.intToBytesLittleEndian(payloadSize + 16), 0, 4);
        // Origins are stored halved by integer division, so an odd origin such as 7 is written as
        // 3.
        this.stream.write(BitUtils.intToBytesLittleEndian((frame).getOriginX() / 2), 0, 3);
        this.stream.write(BitUtils.intToBytesLittleEndian((frame).getOriginY() / 2), 0, 3);
        this.stream.write(BitUtils.intToBytesLittleEndian((frame).getWidth() - 1), 0, 3);
        this.stream.write(BitUtils.intToBytesLittleEndian((frame).getHeight() - 1), 0, 3);
        this.stream.write(BitUtils.intToBytesLittleEndian((frame).getBitDepth()), 0, 3);
        // Bit 0 marks a dirty frame and bit 1 a frame without transparency: dirty and opaque gives
        // 1 + (1 << 1) = 3.
        byte flags = (byte)(HandleConverter.toInt(((frame).isDirty())) + (HandleConverter.toInt((!(frame).hasTransparency()))<<1));
        this.stream.writeByte(flags);
    }
}
