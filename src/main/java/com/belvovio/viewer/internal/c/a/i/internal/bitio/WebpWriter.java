/*
 * Serializes a WebpImageInfo and its frames into a RIFF/WebP container, starting at the stream
 * position captured on construction. writeHeader chooses the chunk id from the info's flags and
 * writes the container header, plus the VP8X body, ICCP chunk and animation header when needed.
 * writeFrame then encodes each frame with the encoder for that id, and updateRiffSize finally
 * patches the size field once the final length is known. The chosen id is stored back into the
 * WebpImageInfo, so writeHeader must run before writeFrame.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitio;

import com.belvovio.viewer.internal.common.imaging.raster.internal.conversion.BitConverter;
import com.belvovio.viewer.internal.common.imaging.raster.internal.deflate.ChartRootContext;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.djvu.internal.encode.PageEncoder;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder.WebPEncoder;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder.WebPEncoderOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.memory2.MemoryManager;

/**
 * Represents a WebpWriter.
 */
public class WebpWriter {

    private final MemoryManager decoderContext;
    private final BinaryWriter writer;
    private final Stream2 stream;
    /**
     * Both the header and the size patch are written relative to this offset, so output can follow
     * existing data in the stream.
     */
    private final long riffStart;
    private WebpImageInfo imageInfo;

    /**
     * Initializes a new instance of the <see cref="WebpWriter" /> class.
     *
     * @param stream         The stream to write to.
     * @param imageInfo      The image information to write.
     * @param decoderContext The memory context passed to the encoders.
     */
    public WebpWriter(Stream2 stream, WebpImageInfo imageInfo, MemoryManager decoderContext) {
        this.stream = stream;
        this.riffStart = stream.getPosition();
        this.writer = new BinaryWriter(this.stream);
        this.imageInfo = imageInfo;
        this.decoderContext = decoderContext;
    }
    
    /**
     * Gets the memory context passed to the encoders.
     */
    public final MemoryManager getDecoderContext() {
        return this.decoderContext;
    }

    public final WebpImageInfo getImageInfo() {
        return imageInfo;
    }

    public final void setImageInfo(WebpImageInfo value) {
        imageInfo = value;
    }

    /**
     * Writes the header.
     */
    public final void writeHeader() {
        // VP8L when the reserved flag is set, otherwise VP8; animation or an ICC profile overrides
        // this to 1448097880, the id the reader labels VP8X.
        if (imageInfo.isReserved()) {
            imageInfo.setChunkId(1448097868);
        } else {
            imageInfo.setChunkId(1448097824);
        }

        if (imageInfo.isAnimation() || imageInfo.isIccProfile()) {
            imageInfo.setChunkId(1448097880);
        }

        // Seeks back to the header start; the size written here is the current stream length, and
        // updateRiffSize replaces it later.
        stream.setPosition(riffStart);
        writer.writeInt32(0x46464952);
        writer.writeInt32(ByteConverter2.reverseBytes((int) stream.getLength()));
        writer.writeInt32(0x50424557);
        if (imageInfo.getChunkId() == 1448097880) {
            writer.writeInt32(ByteConverter2.reverseBytes(imageInfo.getChunkId()));
            // Body length 10: one flag byte, three zero bytes, then width minus one and height
            // minus one in three bytes each.
            writer.writeInt32(10);
            writeVp8xBody();
            writeIccChunk();
            // Animated output keeps the VP8X id, so writeFrame also routes its frames to
            // WebPEncoder.
            if (imageInfo.isAnimation()) {
                WebPEncoder encoder = new WebPEncoder(stream);
                encoder.writeHeader(imageInfo);
            } else {
                // A still image resets the id to VP8L or VP8 so that writeFrame picks the
                // single-image encoder after the VP8X and ICCP chunks.
                if (imageInfo.isReserved()) {
                    imageInfo.setChunkId(1448097868);
                } else {
                    imageInfo.setChunkId(1448097824);
                }
            }
        }
    }

    public final void writeFrame(AnimationFrame frame) {
        switch (imageInfo.getChunkId()) {
            case 1448097824: {
                // Lossy path: quality outside (0, 80] falls back to 80, so 95 becomes 80 while 50
                // stays 50.
                PageEncoder encoder = new PageEncoder(this.stream, imageInfo.getClampedQuality(false), this.decoderContext);
                try {
                    encoder.encodeImage(frame.getBitmap(), imageInfo.getFrameX(), imageInfo.getFrameY());
                } finally {
                    encoder.close();
                }
                break;
            }

            case 1448097868: {
                // Lossless path accepts quality in (0, 100]; above ten million pixels, e.g. 4000
                // by 3000 = 12,000,000, method 0 is set.
                WebPEncoderOptions options = new WebPEncoderOptions(0);
                options.setExact(true);
                options.setQuality(imageInfo.getClampedQuality(true));
                if (imageInfo.getFrameY() * imageInfo.getFrameX() > 10000000) {
                    options.setMethod(0);
                }
                // Encoders write at the current position and are closed in finally even when
                // encoding throws.
                ChartRootContext encoder = new ChartRootContext(this.stream, options.copy(), this.decoderContext);
                try {
                    encoder.encode(frame, imageInfo.getFrameX(), imageInfo.getFrameY());
                } finally {
                    encoder.close();
                }
                break;
            }

            case 1448097880:
                new WebPEncoder(this.stream).writeImage(frame, imageInfo);
                break;
        }
    }

    public final void updateRiffSize() {
        stream.setPosition(riffStart + 4);
        // The size excludes the eight bytes before the payload: with riffStart 0 and a final
        // length of 1000, 992 is written.
        writer.writeInt32((int) (stream.getLength() - riffStart) - 8);
        // Returns to the end so that later writes append.
        stream.setPosition(stream.getLength());
    }

    private void writeVp8xBody() {
        writer.writeBytes(new byte[]{imageInfo.packFlags()});
        writer.writeBytes(new byte[]{0, 0, 0});
        // Writes the first three bytes of the four-byte form of width minus one; a width of 640
        // stores 639.
        byte[] bytes = BitConverter.getBytesInt32(imageInfo.getFrameX() - 1);
        writer.writeBytes(bytes, 0, 3);
        byte[] bytes2 = BitConverter.getBytesInt32(imageInfo.getFrameY() - 1);
        writer.writeBytes(bytes2, 0, 3);
    }

    private void writeIccChunk() {
        byte[] iccProfile = imageInfo.getPayloadBytes();
        // Writes nothing unless the ICC flag is set and profile bytes exist and are non-empty.
        if (!(imageInfo.isIccProfile() && iccProfile != null && iccProfile.length > 0)) {
            return;
        }

        writer.writeBytes(ByteConverter2.toBigEndianBytes(1229144912), 0, 4); // "ICCP"
        // The length precedes the payload, and exactly payloadLength bytes of the profile follow
        // it.
        writer.writeInt32(imageInfo.getPayloadLength());
        writer.writeBytes(iccProfile, 0, imageInfo.getPayloadLength());
    }
}
