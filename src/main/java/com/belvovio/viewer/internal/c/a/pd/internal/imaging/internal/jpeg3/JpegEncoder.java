package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PredictionWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l.Vp8LEncoder;

/**
 * Encodes only channel 3 of the image. The output is one header byte followed by either VP8L-coded
 * or raw plane bytes.
 */
public class JpegEncoder {

    private final MemoryManager memoryManager;

    private final PredictionWriter image;
    private final EncoderOptions options = new EncoderOptions();

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     *
     * @param settings      The encoder options to copy.
     * @param image         The image to encode.
     * @param memoryManager The memory manager.
     */
    public JpegEncoder(EncoderOptions settings, PredictionWriter image, MemoryManager memoryManager) {
        // Works on its own copy of the settings. writeFrame may turn optimize coding off in this
        // copy; it then stays off for later calls on this instance, and the caller's options are
        // not affected.
        settings.copyTo(this.options);

        this.image = image;
        this.memoryManager = memoryManager;
    }

    /**
     * Encodes the fourth channel of the image.
     *
     * @param optimized When {@code false}, nothing is encoded.
     * @param size      The result data size.
     * @param result    The result data.
     */
    public final void encode(boolean optimized, long[] size, byte[][] result) {
        // size and result are out-parameters and need at least one element each.
        if (!optimized) {
            size[0] = 0;
            result[0] = null;
            return;
        }

        long dataOffset = 0;
        int quality = this.options.getCompressionLevel();

        // Format 0 maps to 0, format 1 to 6, and any other value to 5.
        int vp8LOptions = this.options.getFormat() == 0 ? 0 : this.options.getFormat() == 1 ? 6 : 5;

        long[] pSize = {0};
        this.encodeImage(vp8LOptions, quality, this.image, result, pSize);
        dataOffset = pSize[0];
        // Keeps only the low 32 bits of the size.
        size[0] = dataOffset & 0xffffffffL;
    }

    /**
     * Writes scan data.
     *
     * @param K3Data     The plane data.
     * @param scanOption Sets the 0x10 flag in the header byte.
     * @param quality    The compression quality.
     * @param result     The written data.
     * @param size       The written data size.
     */
    private void writeScan(byte[] K3Data, boolean scanOption, int quality, byte[][] result, long[] size) {
        StrokeStyle2 outMemStream = new StrokeStyle2();

        // Always passes 0 for F3Options, so header bits 2 and up are zero here.
        writeFrame(K3Data, 0, scanOption, quality, outMemStream);
        size[0] = outMemStream.getSize();
        result[0] = outMemStream.getData();
    }

    /**
     * Copies the plane.
     *
     * @param src        The source buffer.
     * @param srcStride  The source stride.
     * @param dest       The destination array.
     * @param destStride The destination stride.
     * @param lineSize   The number of bytes per line.
     * @param lineCount  The number of lines.
     */
    private static void copyPlane(ByteBuffer2 src, int srcStride, byte[] dest, int destStride, int lineSize, int lineCount) {

        int srcOff = 0;
        int destOff = 0;
        // Packs lineCount rows of lineSize bytes; with destStride equal to the width, the
        // destination rows are contiguous.
        while (lineCount-- > 0) {
            ByteRegionBuffer.copyBytes(src, srcOff, dest, destOff, lineSize);
            srcOff += srcStride;
            destOff += destStride;
        }
    }

    /**
     * Writes the header byte followed by the compressed or raw plane data.
     *
     * @param K3Data     The plane data.
     * @param F3Options  The value stored in bits 2 and up of the header byte.
     * @param scanOption Sets the 0x10 flag in the header byte.
     * @param quality    The compression quality.
     * @param out        The output stream.
     */
    private void writeFrame(byte[] K3Data, int F3Options, boolean scanOption, int quality, StrokeStyle2 out) {
        if (this.options.isOptimizeCoding()) {
            // Raw plane size at one byte per pixel. It is the capacity of the writer and the limit
            // for keeping the compressed form.
            int bodySize = this.image.getWidth() * this.image.getHeight();
            BitWriter bitwriter = new BitWriter(bodySize, this.memoryManager);
            try {
                encodeVp8L(new ByteArrayStream(K3Data), quality, bitwriter);
                bitwriter.flush();
                int vp8lSize = bitwriter.getSize();

                // A compressed size equal to bodySize still counts as not larger.
                if (vp8lSize > bodySize) {
                    // compressed data is larger than the raw plane
                    options.setOptimizeCoding(false);
                }

                // The & binds before the |, so the byte is (flag & 0xff) | (F3Options << 2).
                // scanOption then adds 0x10.
                byte flagsBuf = (byte) (Base64Codec.booleanToFlag(this.options.isOptimizeCoding()) & 0xff | F3Options << 2);

                if (scanOption) {
                    flagsBuf |= (byte) 0x10;
                }
                out.write(new byte[]{flagsBuf});
                if (this.options.isOptimizeCoding()) {
                    out.write(bitwriter.getBuffer(), 0, vp8lSize);
                } else {
                    out.write(K3Data);
                }
            } finally {
                // Runs in finally so the writer's memory is released even if encoding throws.
                bitwriter.dispose();
            }
        } else {
            byte flagsBuf = (byte) (Base64Codec.booleanToFlag(this.options.isOptimizeCoding()) & 0xff | F3Options << 2);
            if (scanOption) {
                flagsBuf |= (byte) 0x10;
            }
            out.write(new byte[]{flagsBuf});
            out.write(K3Data);
        }
    }

    /**
     * Encodes VP8L.
     *
     * @param pixels    The plane data.
     * @param speedup   The compression quality.
     * @param bitwriter The bit writer that receives the encoded data.
     */
    private void encodeVp8L(ByteBuffer2 pixels, int speedup, BitWriter bitwriter) {
        ObjectType picture = new ObjectType(this.memoryManager);
        try {
            picture.allocate(this.image.getWidth(), this.image.getHeight());
            Vp8LEncoder enc;
            loadSamples(pixels, picture.getStride(), picture.getSink(), picture.getStride());

            EncoderOptions encodingOptions = new EncoderOptions(0);
            encodingOptions.setEnableLossy(true);
            encodingOptions.setQuality(speedup);
            // Float quality is 8 times speedup, so the check below holds only for speedup 0 to 12
            // (12 gives 96, 13 gives 104).
            encodingOptions.setFloatQuality(8.0F * speedup);
            Logger2.check((encodingOptions.getFloatQuality() >= 0.0F && encodingOptions.getFloatQuality() <= 100.0F), "config.Quality >= 0 && config.Quality <= 100.0f");

            enc = new Vp8LEncoder(null, encodingOptions, this.memoryManager);
            try {
                enc.attachBitWriter(picture, bitwriter);

            } finally {
                // The nested finally blocks release the encoder first, then the picture, even when
                // encoding fails.
                enc.dispose();
            }
        } finally {
            picture.dispose();
        }
    }

    /**
     * Copies the samples into the sink, shifted into the second byte of each pixel.
     *
     * @param pixels The source samples.
     * @param Stride The source stride.
     * @param sink   The destination pixels.
     * @param width  The destination stride.
     */
    private void loadSamples(ByteBuffer2 pixels, int Stride, PixelSink sink, int width) {
        int pOff = 0;
        int k3Off = 0;
        for (int j = 0; j < this.image.getHeight(); j++) {
            for (int i = 0; i < this.image.getWidth(); i++) {
                // Puts each byte in bits 8 to 15 of the sample, so 0xAB becomes 0xAB00.
                sink.setSample(k3Off + i, (((pixels.getByte(pOff + i) & 0xFF)) << 8));
            }
            pOff += Stride;
            k3Off += width;
        }
    }

    /**
     * Encodes the fourth channel of <b>z</b>.
     *
     * @param F3Options Not used.
     * @param quality   The compression quality.
     * @param z         The image to encode.
     * @param result    The encoded data.
     * @param size      The size of the encoded data.
     */
    private void encodeImage(int F3Options, int quality, PredictionWriter z, byte[][] result, long[] size) {
        long len;
        long maxFileSize = (long) z.getWidth() * z.getHeight();
        len = 0;
        // Set whenever quality is below 100.
        boolean scanOption = this.options.getQuality() < 100 ? true : false;

        // reset the result
        size[0] = 0;
        result[0] = null;

        // The outputs are reset first, so an out-of-range quality returns size 0 and a null
        // result.
        if (this.options.getQuality() < 0 || this.options.getQuality() > 100) {
            return;
        }

        byte[] K3Data;

        // One byte per pixel, rows packed at a stride equal to the width.
        K3Data = new byte[(int) maxFileSize];

        // Index 3 selects the fourth channel.
        copyPlane(z.getChannels()[3], z.getStrides()[3], K3Data, z.getWidth(), z.getWidth(), z.getHeight());
        this.writeScan(K3Data, scanOption, quality, result, size);
    }
}
