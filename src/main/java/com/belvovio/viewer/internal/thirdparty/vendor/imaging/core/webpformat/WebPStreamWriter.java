/*
 * Writes a WebP file into an output sink in three ordered calls. writeHeader settles the flags and
 * writes the RIFF header, and in extended mode also the 10-byte feature chunk, an optional ICC
 * chunk and, when animated, the animation header. writeFrame is then called once per frame and
 * picks an encoder from the flags value. writeFileSize last patches the RIFF size. All seeks are
 * relative to the position the sink held at construction, and the options object is shared with
 * the caller and modified here.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.RenderSurface;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.webpanalysis.AlphaEncoder;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpencoder.LosslessEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.webpencoder.WebPFrameWriter;
import com.belvovio.viewer.internal.codec.predict.ImageEncoder;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.BinaryWriter;

public class WebPStreamWriter {
    private final MemoryManager imageData;
    private final OutputSink stream;
    private final BinaryWriter chunkWriter;
    private final long startPosition;
    private WebPEncoderOptions options;

    public WebPStreamWriter(OutputSink stream, WebPEncoderOptions options, MemoryManager imageData) {
        this.stream = stream;
        // Records where the file begins, so writeHeader and writeFileSize can seek back to it.
        this.startPosition = this.stream.getPosition();
        this.chunkWriter = new BinaryWriter(this.stream);
        this.options = options;
        this.imageData = imageData;
    }

    public final MemoryManager getImageData() {
        return this.imageData;
    }

    public final void setOptions(WebPEncoderOptions options) {
        this.options = options;
    }

    public final void writeHeader() {
        if (this.options.isHasAlpha()) {
            // The base flag depends only on alpha. Animation or lossless output then overrides it
            // with the extended value.
            this.options.setFlags(0x5650384C);
        }
        else {
            this.options.setFlags(0x56503820);
        }

        if (this.options.isAnimated() || this.options.isLossless()) {
            this.options.setFlags(0x56503858);
        }

        //write the RIFF header
        this.stream.setPosition(this.startPosition);
        this.chunkWriter.writeInt(0x46464952); //RIFF
        // The stream length at this point goes in as a placeholder size. writeFileSize overwrites
        // it after the frames are written.
        this.chunkWriter.writeInt(BitUtils.reverseBytes((int)stream.getLength()));
        this.chunkWriter.writeInt(0x50424557); //WEBP

        if (this.options.getFlags() == 0x56503858) {
            // The extended flag value is written through reverseBytes and followed by a chunk
            // length of 10. That length matches the 1 + 3 + 3 + 3 bytes that writeImageChunks
            // writes.
            this.chunkWriter.writeInt(BitUtils.reverseBytes(this.options.getFlags()));
            this.chunkWriter.writeInt(10);

            this.writeImageChunks();
            this.writeIccChunk();

            // Animated output keeps the extended flag, so every writeFrame call goes to
            // WebPFrameWriter. Non-animated extended output drops back to the alpha or non-alpha
            // value, so its single frame uses the plain encoders.
            if (this.options.isAnimated())
            {
                WebPFrameWriter frameWriter = new WebPFrameWriter(this.stream);
                frameWriter.writeHeader(this.options);
            }
            else if (this.options.isHasAlpha()) {
                this.options.setFlags(0x5650384C);
            }
            else {
                this.options.setFlags(0x56503820);
            }
        }
    }

    public final void writeFrame(RenderSurface surface) {
        // Flag values other than the three cases write nothing for the frame.
        switch (this.options.getFlags()) {
            case 0x56503820:
                //write encoded bitmap
                final AlphaEncoder alphaEncoder = new AlphaEncoder(this.stream, this.options.getEffectiveQuality(false), this.imageData);
                try {
                    alphaEncoder.encode(surface.getSurface(), this.options.getCanvasWidth(), this.options.getCanvasHeight());
                }
                finally {
                    alphaEncoder.close();
                }
                break;

            case 0x5650384C:
                final LosslessEncoderOptions imageOptions = new LosslessEncoderOptions(0);
                imageOptions.setStrongFilter(true);
                imageOptions.setQuality(this.options.getEffectiveQuality(true));
                // Very large canvases switch the encoder to method 0. For example, 4000 x 3000 =
                // 12,000,000 pixels is over the 10,000,000 limit.
                if (this.options.getCanvasHeight() * this.options.getCanvasWidth() > 10000000)
                    imageOptions.setMethod(0);
                // Passes a duplicate of the options to the encoder, not the instance configured
                // above.
                final ImageEncoder imageEncoder = new ImageEncoder(this.stream, imageOptions.duplicate(), this.imageData);
                try {
                    imageEncoder.encode(surface, this.options.getCanvasWidth(), this.options.getCanvasHeight());
                }
                finally {
                    imageEncoder.close();
                }
                break;

            case 0x56503858:
                final WebPFrameWriter frameWriter = new WebPFrameWriter(this.stream);
                frameWriter.encodeFrame(surface, this.options);
                break;
        }
    }

    /**
     * The stored size is the length from the start position minus 8, e.g. 1,000 bytes gives 992.
     * Afterwards the position is left at the end of the stream.
     */
    public final void writeFileSize() {
        // The size field sits 4 bytes after the start, right after the RIFF identifier.
        this.stream.setPosition(this.startPosition + 4);
        this.chunkWriter.writeInt((int)(this.stream.getLength() - this.startPosition) - 8);
        this.stream.setPosition(this.stream.getLength());
    }

    private void writeImageChunks() {
        //Write VP8X chunk
        this.chunkWriter.writeBytes(new byte[] { this.options.getFlagsByte() });

        //3 reserved zero bytes:
        this.chunkWriter.writeBytes(new byte[] { 0, 0, 0 });

        //24bit Width
        byte[] width = BitConverter2.getBytesInt32(this.options.getCanvasWidth() - 1);
        // Stores width minus one, so 1920 is stored as 1919. Only the first three of the four
        // bytes from getBytesInt32 are written. The height below follows the same rule.
        this.chunkWriter.writeBytes(width, 0, 3);

        byte[] height = BitConverter2.getBytesInt32(this.options.getCanvasHeight() - 1);
        this.chunkWriter.writeBytes(height, 0, 3);
    }

    private void writeIccChunk() {
        byte[] iccData = this.options.getIccProfile();
        // Written only for lossless output with a non-empty profile. The length field and the
        // number of bytes copied both come from the profile length.
        if (this.options.isLossless() && iccData != null && iccData.length > 0) {
            // The chunk identifier is written as explicit big-endian bytes. The length goes
            // through writeInt, and the profile bytes follow.
            this.chunkWriter.writeBytes(BitUtils.intToBytesBigEndian(0x49434350), 0, 4);
            this.chunkWriter.writeInt(iccData.length);
            this.chunkWriter.writeBytes(iccData, 0, iccData.length);
        }
    }
}
