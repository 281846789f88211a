/*
 * Writes a WebP file into a stream, starting at the position the stream had at construction.
 * writeFile picks the chunk type from the header flags and writes the RIFF and format tags; for
 * the extended type it also writes the canvas chunk, any attached data and the animation header.
 * writeImage then encodes pixels with the encoder matching the type left in the header, and
 * updateFileSize patches the size field. The three must run in that order, because writeImage
 * switches on the type writeFile stores and the size is known only at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.EncoderConfig;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ExtendedChunkWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.FrameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3.Vp8Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l.Vp8LEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WebPWriter
{
    /**
     * Passed unchanged to whichever encoder writeImage creates.
     */
    private final MemoryManager codecOptions;
    private final Stream2 output;
    private final BinaryWriter chunkWriter;
    /**
     * Every position this class writes to is relative to this value, so the file can follow other
     * data already in output.
     */
    private final long startPosition;
    private WebPFrameHeader header;

    public WebPWriter(final Stream2 output, final WebPFrameHeader header, final MemoryManager codecOptions) {
        this.output = output;
        this.startPosition = output.getPosition();
        this.chunkWriter = new BinaryWriter(this.output);
        this.header = header;
        this.codecOptions = codecOptions;
    }

    public final MemoryManager getCodecOptions() {
        return this.codecOptions;
    }

    public final WebPFrameHeader getHeader() {
        return this.header;
    }

    public final void setHeader(final WebPFrameHeader header) {
        this.header = header;
    }

    public final void writeFile() {
        // lossy true selects the type that writeImage routes to Vp8LEncoder, and false selects the
        // one routed to Vp8Encoder. Animation or attached ICC data overrides either choice with
        // the extended type.
        if (this.header.getLossy()) {
            this.header.setLoopCount(1448097868);
        }
        else {
            this.header.setLoopCount(1448097824);
        }
        if (this.header.getAnimated() || this.header.getHasIcc()) {
            this.header.setLoopCount(1448097880);
        }
        // Rewinds to the start, so a repeated call rewrites the header in place.
        this.output.setPosition(this.startPosition);
        this.chunkWriter.writeInt32(1179011410);
        // The size written here is provisional; updateFileSize overwrites the same four bytes
        // later.
        this.chunkWriter.writeInt32(BitConverter2.reverseInt32((int)this.output.getLength()));
        this.chunkWriter.writeInt32(1346520407);
        if (this.header.getLoopCount() == 1448097880) {
            this.chunkWriter.writeInt32(BitConverter2.reverseInt32(this.header.getLoopCount()));
            // The canvas chunk payload is 10 bytes: one flag byte, three reserved bytes and two
            // 24-bit sizes.
            this.chunkWriter.writeInt32(10);
            this.writeCanvasInfo();
            this.writeAlphaChunk();
            // Animated files keep the extended type, and writeImage writes them frame by frame
            // through ExtendedChunkWriter. Other extended files switch back to the type the lossy
            // flag selects, so the single frame is encoded right after these chunks.
            if (this.header.getAnimated()) {
                new ExtendedChunkWriter(this.output).writeHeader(this.header);
            }
            else if (this.header.getLossy()) {
                this.header.setLoopCount(1448097868);
            }
            else {
                this.header.setLoopCount(1448097824);
            }
        }
    }

    public final void writeImage(final FrameSource frameSource) {
        // A type code outside these three cases writes nothing.
        switch (this.header.getLoopCount()) {
            case 1448097880: {
                new ExtendedChunkWriter(this.output).writeFrames(frameSource, this.header);
                break;
            }
            case 1448097868: {
                final EncoderConfig encoderConfig = new EncoderConfig(0);
                encoderConfig.setLossless(true);
                encoderConfig.setQuality(this.header.getClampedQuality(true));
                // Above ten million pixels, effort is set to 0; for example, 4000 x 3000 =
                // 12,000,000 qualifies.
                if (this.header.getCanvasHeight() * this.header.getCanvasWidth() > 10000000) {
                    encoderConfig.setEffort(0);
                }
                final Vp8LEncoder vp8LEncoder = new Vp8LEncoder(this.output, encoderConfig.toEncoderSettings(), this.codecOptions);
                try {
                    vp8LEncoder.setupImage(frameSource, this.header.getCanvasWidth(), this.header.getCanvasHeight());
                }
                finally {
                    // The encoder is closed even if setup or encoding throws.
                    vp8LEncoder.close();
                }
                break;
            }
            case 1448097824: {
                final Vp8Encoder vp8Encoder = new Vp8Encoder(this.output, this.header.getClampedQuality(false), this.codecOptions);
                try {
                    vp8Encoder.encodeFrame(frameSource.getPixelBuffer(), this.header.getCanvasWidth(), this.header.getCanvasHeight());
                }
                finally {
                    vp8Encoder.close();
                }
                break;
            }
        }
    }

    public final void updateFileSize() {
        // Stores the byte count after the first eight bytes of the file; for example, a 1000-byte
        // file written from startPosition 0 stores 992. The stream is then moved to the end so
        // later writes append.
        this.output.setPosition(this.startPosition + 4L);
        this.chunkWriter.writeInt32((int)(this.output.getLength() - this.startPosition) - 8);
        this.output.setPosition(this.output.getLength());
    }

    private void writeCanvasInfo() {
        // Writes the flag byte and three zero bytes, then the first three bytes of width minus one
        // and height minus one, so a width of 1 is stored as 0.
        this.chunkWriter.write(new byte[] { this.header.packFlags() });
        this.chunkWriter.write(new byte[3]);
        this.chunkWriter.write(ByteConverter2.getBytes(this.header.getCanvasWidth() - 1), 0, 3);
        this.chunkWriter.write(ByteConverter2.getBytes(this.header.getCanvasHeight() - 1), 0, 3);
    }

    private void writeAlphaChunk() {
        final byte[] alphaData = this.header.getAlphaData();
        // Written only when hasIcc is set and the data is non-empty. The length comes from
        // alphaDataLength, so it must not exceed alphaData.length.
        if (this.header.getHasIcc() && alphaData != null && alphaData.length > 0) {
            this.chunkWriter.write(BitConverter2.toBigEndianBytes(1229144912), 0, 4);
            this.chunkWriter.writeInt32(this.header.getAlphaDataLength());
            this.chunkWriter.write(alphaData, 0, this.header.getAlphaDataLength());
        }
    }
}
