/*
 * Encodes the fourth plane of a decoded image into a single byte chunk that starts with a one-byte
 * header. encode is the entry point: encodeImage packs the plane rows tightly, encodeFrame
 * collects the output through a ChunkBuffer, and writeFrame either compresses the plane with a
 * FrameEncoder via encodeScan or stores the raw bytes. The compressed form is kept only when it
 * fits in width × height bytes; otherwise writeFrame clears the lossless flag on the writer's own
 * config, so that instance stores raw data on later calls as well.
 */
package com.belvovio.viewer.internal.djvu.internal.encode;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.imaging.core.formats.internal.deflate.BitWriter;
import com.belvovio.viewer.internal.imaging.core.formats.internal.deflate.FrameEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.FrameDecoder;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder.WebPEncoderOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class JpegImageWriter {
    private final FrameDecoder image;
    private final MemoryManager settings;
    /**
     * Created here rather than taken from the caller, so the lossless fallback in writeFrame
     * changes only this instance.
     */
    private final WebPEncoderOptions config = new WebPEncoderOptions();

    public JpegImageWriter(WebPEncoderOptions options, FrameDecoder image, MemoryManager settings) {
        options.copyTo(config);
        this.image = image;
        this.settings = settings;
    }

    /**
     * Results come back through one-element arrays: alphaSize[0] holds the byte count and
     * alphaData[0] the bytes, or 0 and null when there is no alpha or the alpha quality is outside
     * 0..100.
     */
    public final void encode(boolean hasAlpha, long[] alphaSize, byte[][] alphaData) {
        if (!hasAlpha) {
            alphaSize[0] = 0;
            alphaData[0] = null;
            return;
        }

        int compressionLevel = config.getMethod();
        long[] tempSize = new long[]{0};

        encodeImage(compressionLevel, image, alphaData, tempSize);
        // The mask keeps the low 32 bits as an unsigned value.
        alphaSize[0] = tempSize[0] & 0xFFFFFFFFL;
    }

    private void encodeFrame(byte[] srcBuffer, boolean isExact, int method, byte[][] output, long[] outputOffset) {
        ChunkBuffer buffer = new ChunkBuffer();

        writeFrame(srcBuffer, 0, isExact, method, buffer);

        outputOffset[0] = buffer.getSize();
        output[0] = buffer.getBytes();
    }

    /**
     * Copies bytesPer bytes from each of rows rows, advancing the source and destination by their
     * own strides, so a padded plane can be packed into a buffer whose stride equals the width.
     */
    private static void copyRows(ByteBuffer2 src, int srcStride, byte[] dst, int dstStride, int bytesPer, int rows) {
        int srcOffset = 0;
        int dstOffset = 0;
        while (rows-- > 0) {
            ByteBufferView.copyToArray(src, srcOffset, dst, dstOffset, bytesPer);
            srcOffset += srcStride;
            dstOffset += dstStride;
        }
    }

    private void fillPlane(ByteBuffer2 srcPlane, int srcStride, Argb32Raster dst, int dstStride) {
        int srcOffset = 0;
        int dstOffset = 0;
        for (int y = 0; y < image.getHeight(); ++y) {
            for (int x = 0; x < image.getWidth(); ++x) {
                int c = srcPlane.getByte(srcOffset + x) & 0xFF;
                // The byte lands in bits 8–15 of the pixel with every other bit zero, e.g. 0xAB
                // becomes 0x0000AB00.
                dst.setPixel(dstOffset + x, (int) ((long) c << 8));
            }
            srcOffset += srcStride;
            dstOffset += dstStride;
        }
    }

    private void encodeImage(int method, FrameDecoder srcImage, byte[][] output, long[] outputLength) {
        long numPixels = (long) srcImage.getWidth() * srcImage.getHeight();
        // Both an out-of-range quality and a normal one reach this line; the range check below
        // decides which path continues.
        boolean isExact = config.getAlphaQuality() < 100;

        outputLength[0] = 0;
        output[0] = null;

        if (config.getAlphaQuality() < 0 || config.getAlphaQuality() > 100) {
            return;
        }

        // copy the fourth plane into a tightly packed buffer
        byte[] alphaData = new byte[(int) numPixels];
        copyRows((srcImage.releaseResources())[3], srcImage.getPlaneStrides()[3], alphaData, srcImage.getWidth(), srcImage.getWidth(), srcImage.getHeight());

        encodeFrame(alphaData, isExact, method, output, outputLength);
    }

    private void writeFrame(byte[] srcBuffer, int frameIndex, boolean isExact, int method, ChunkBuffer buffer) {
        if (config.getLossless()) {
            // The lossless result is accepted only if it needs no more bytes than the raw plane,
            // one byte per pixel.
            int bufferCapacity = image.getWidth() * image.getHeight();
            BitWriter bitWriter = new BitWriter(bufferCapacity, settings);
            try {
                encodeScan(new ByteArray(srcBuffer), method, bitWriter);
                bitWriter.flushBits();
                int bytesUsed = bitWriter.releaseResources();
                if (bytesUsed > bufferCapacity) {
                    config.setLossless(false);
                }

                // Header layout is frameIndex in bits 2 and up, the lossless flag in bit 0, and
                // 0x10 when isExact; frame 0, lossless and exact gives 0x11. The flag is read
                // after the fallback above, so a rejected compression is marked as raw.
                byte headerByte = (byte) (((frameIndex << 2) | Convert2.toInt(Boolean.valueOf(config.getLossless()))) & 0xFF);
                if (isExact) {
                    headerByte |= (byte) 0x10;
                }

                buffer.write(new byte[]{headerByte});
                if (config.getLossless()) {
                    buffer.write(bitWriter.getStream(), 0, bytesUsed);
                } else {
                    buffer.write(srcBuffer);
                }
            } finally {
                // The writer is released whether encoding succeeds or throws.
                bitWriter.dispose();
            }
        } else {
            byte headerByte = (byte) (((frameIndex << 2) | Convert2.toInt(Boolean.valueOf(config.getLossless()))) & 0xFF);
            if (isExact) {
                headerByte |= (byte) 0x10;
            }
            buffer.write(new byte[]{headerByte});
            buffer.write(srcBuffer);
        }
    }

    private void encodeScan(ByteBuffer2 plane, int method, BitWriter writer) {
        AnimationFrame compoundFrame = new AnimationFrame(settings);
        try {
            compoundFrame.allocate(image.getWidth(), image.getHeight());
            fillPlane(plane, compoundFrame.getWidth20(), compoundFrame.getBitmap(), compoundFrame.getWidth20());

            WebPEncoderOptions localConfig = new WebPEncoderOptions(0);
            localConfig.setExact(true);
            localConfig.setMethod(method);
            // Quality scales with the method, e.g. method 4 gives 32; the assertion below holds
            // only for methods 0 to 12.
            localConfig.setQuality(8.0f * method);

            Debug2.assertTrue(localConfig.getQuality() >= 0 && localConfig.getQuality() <= 100.0f,
                    "config.Quality >= 0 && config.Quality <= 100.0f");

            FrameEncoder frameEncoder = new FrameEncoder(null, localConfig, settings);
            try {
                frameEncoder.encode(compoundFrame, writer);
            } finally {
                // The frame encoder is disposed before the frame it read from, which the outer
                // finally releases.
                frameEncoder.dispose();
            }
        } finally {
            compoundFrame.dispose();
        }
    }
}
