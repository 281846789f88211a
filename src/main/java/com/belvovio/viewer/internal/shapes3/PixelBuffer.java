/*
 * Converts between a bitmap object and a flat byte array of blue, green, red and alpha bytes per
 * pixel, and carries the bitmap's horizontal and vertical resolution across. One codec is chosen
 * when the class loads. The direct codec, which locks the bitmap's pixel memory and copies it, is
 * tried on a small probe bitmap, and the BMP codec replaces it if that probe throws. The BMP codec
 * saves the bitmap as BMP bytes and reads rows from them, and it encodes through the per-pixel
 * loop codec. Encoding calls detectAlpha first, so the cached alpha state picks between the two
 * output formats.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.units.ResolutionHelper;

import java.util.Arrays;

/**
 * Holds a bitmap's pixels as 32-bit BGRA bytes, with a cached state telling
 * whether any pixel is not fully opaque (-1 unknown, 0 opaque, 1 has alpha).
 */
class PixelBuffer {

    private final int width;
    private final int height;
    /**
     * Source resolution copied by decode. It stays 0 for buffers built with the constructor, and
     * toBitmap applies it only when both axes are nonzero.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Row-major, with width*4 bytes per row and no padding. Pixel (x, y) starts at (y*width +
     * x)*4; for example, (2, 1) in a 5-wide buffer starts at 28.
     */
    private final byte[] pixels;
    /**
     * Stays -1 until detectAlpha scans or a setter fixes it. Writes through the array from
     * getPixels do not update it, so resetAlpha is needed before the next detectAlpha will rescan.
     */
    private int alphaState = -1;
    /**
     * Chosen once when the class loads and shared by decode and toBitmap for every instance.
     */
    private static final PixelBuffer.Codec codec = createCodec();

    /**
     * Returns true while the state is still unknown, so only a confirmed opaque state gives false.
     */
    public final boolean hasAlpha() {
        return alphaState != 0;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Returns the backing array itself, not a copy, so edits change this buffer's pixels.
     */
    public final byte[] getPixels() {
        return pixels;
    }

    /**
     * Scans only the alpha byte of each pixel (offsets 3, 7, 11, ...) and stops at the first value
     * below 0xFF. An already known state is kept without scanning, and an empty buffer ends as
     * opaque.
     */
    public final void detectAlpha() {
        if (alphaState >= 0) {
            return;
        }
        for (int i = 0; i < pixels.length; i += 4) {
            if ((pixels[i + 3] & 0xFF) != 0xFF) {
                alphaState = 1;
                return;
            }
        }
        alphaState = 0;
    }

    /**
     * These setters override the cached state without looking at the pixels. The codecs use
     * clearAlpha when the source format has no alpha.
     */
    public final void setHasAlpha() {
        alphaState = 1;
    }

    public final void clearAlpha() {
        alphaState = 0;
    }

    public final void resetAlpha() {
        alphaState = -1;
    }

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        // All bytes start at zero, so every pixel is transparent black until it is written.
        this.pixels = new byte[this.width * this.height * 4];
    }

    // Falls back to the BMP round-trip codec when direct pixel locking fails.
    private static PixelBuffer.Codec createCodec() {
        PixelBuffer.Codec result;
        try {
            // Decoding a 16x16 bitmap in the alpha target format exercises locking and copying
            // once before this codec is accepted.
            PixelBuffer.DirectCodec directCodec = new PixelBuffer.DirectCodec();
            directCodec.decode(new RasterBitmap(16, 16, 2498570));
            result = directCodec;
        } catch (ArchiveException ex) {
            CommonUtil.ignoreException(ex);
            result = new PixelBuffer.BmpCodec();
        }
        return result;
    }

    /**
     * Resolution is read from the bitmap passed in, not from any converted copy the codec may
     * create.
     */
    public static PixelBuffer decode(RasterBitmap bitmap) {
        PixelBuffer buffer = codec.decode(bitmap);
        buffer.scaleX = ResolutionHelper.horizontalResolution(bitmap);
        buffer.scaleY = ResolutionHelper.verticalResolution(bitmap);
        return buffer;
    }

    public final RasterBitmap toBitmap() {
        RasterBitmap bitmap = codec.encode(this);
        // A zero on either axis leaves the new bitmap's default resolution.
        if (this.scaleX != 0.0F && this.scaleY != 0.0F) {
            bitmap.setResolution(this.scaleX, this.scaleY);
        }
        return bitmap;
    }

    private static class DirectCodec extends PixelBuffer.Codec {

        private DirectCodec() {
        }

        @Override
        PixelBuffer decode(RasterBitmap bitmap) {
            // Alpha sources target one format and all others target another. Per the comment
            // below, the non-alpha one still has a fourth byte per pixel.
            int targetFormat = PixelFormats.isAlphaFormat(bitmap.getPixelFormat()) ? 2498570 : 139273;
            int bytesPerPixel = PixelFormats.bitsPerPixel(bitmap.getPixelFormat()) / 8;
            // 24-bit sources skip conversion and are widened to four bytes below. Any other
            // mismatch is redrawn into the target format, after which pixels are four bytes.
            if (bitmap.getPixelFormat() != targetFormat && bytesPerPixel != 3) {
                bitmap = this.convertFormat(bitmap, targetFormat);
                bytesPerPixel = 4;
            }

            BitmapData2 data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
            PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            // Example: width 10 at 3 bytes per pixel gives rowBytes 30, and a stride of 32 gives
            // padding 2. At 4 bytes per pixel, width 10 with stride 40 gives padding 0.
            int rowBytes = bitmap.getWidth() * bytesPerPixel;
            int padding = data.getStride() - rowBytes;
            int totalBytes = data.getStride() * data.getHeight();
            byte[] bytes;
            // Without padding, the locked rows are read straight into the buffer, which is large
            // enough because 3 or 4 bytes per pixel never exceed the 4 the buffer holds.
            if (padding == 0) {
                bytes = buffer.pixels;
            } else {
                bytes = new byte[totalBytes];
            }

            // The lock is released right after the copy, and every later step works only on the
            // Java array.
            MemoryCopier.readBytes(data.getPixels(), bytes, 0, totalBytes);
            bitmap.unlockRegion(data);
            // Force the unused fourth byte to opaque.
            if (targetFormat == 139273 && bytes[3] == 0) {
                for (int i = 3; i < bytes.length; i += 4) {
                    bytes[i] = -1;
                }
            }

            int dst = 0;
            int src;
            // Expand packed 24-bit pixels to 32-bit in place, working back to front.
            if (padding == 0 && bytesPerPixel == 3) {
                // Walking from the end keeps each write at or above the packed bytes still to be
                // read, since pixel k moves from 3k to 4k. Example with 2 pixels: src 7 takes
                // packed bytes 3..5 (s = 8*3/4 - 1 = 5), then src 3 takes bytes 0..2 (s = 2).
                for (src = bytes.length - 1; src > 0; src -= 4) {
                    int s = (src + 1) * bytesPerPixel / 4 - 1;
                    bytes[src] = -1;
                    bytes[src - 1] = bytes[s];
                    bytes[src - 2] = bytes[s - 1];
                    bytes[src - 3] = bytes[s - 2];
                }
            }

            // Padded rows are copied pixel by pixel into the tightly packed buffer, and src skips
            // the padding at each row end. For 3-byte pixels the alpha byte is set to 0xFF.
            if (padding > 0) {
                src = 0;

                for (int r = 0; r < buffer.height; ++r) {
                    for (int q = 0; q < buffer.width; ++q) {
                        buffer.pixels[dst] = bytes[src];
                        buffer.pixels[dst + 1] = bytes[src + 1];
                        buffer.pixels[dst + 2] = bytes[src + 2];
                        if (bytesPerPixel == 4) {
                            buffer.pixels[dst + 3] = bytes[src + 3];
                        } else {
                            buffer.pixels[dst + 3] = -1;
                        }

                        dst += 4;
                        src += bytesPerPixel;
                    }

                    src += padding;
                }
            }

            return buffer;
        }

        @Override
        RasterBitmap encode(PixelBuffer buffer) {
            int width = buffer.width;
            int height = buffer.height;
            // Detecting first fixes the cached state, so the bitmap format matches whether any
            // pixel is translucent.
            buffer.detectAlpha();
            RasterBitmap bitmap = new RasterBitmap(width, height, buffer.hasAlpha() ? 2498570 : 139273);
            BitmapData2 data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2, bitmap.getPixelFormat());
            // One contiguous copy of width*height*4 bytes, so the locked rows are written back to
            // back with no gap for stride.
            MemoryCopier.writeBytes(buffer.pixels, 0, data.getPixels(), buffer.pixels.length);
            bitmap.unlockRegion(data);
            return bitmap;
        }
    }

    private static class BmpCodec extends PixelBuffer.Codec {

        /**
         * Encoding does not go through BMP and reuses the per-pixel loop codec instead.
         */
        private static final PixelBuffer.PixelLoopCodec rawCodec = new PixelBuffer.PixelLoopCodec();

        private BmpCodec() {
        }

        // Reads width, height and pixel data offset from the BMP header; rows are
        // stored bottom-up and padded to a multiple of 4 bytes.
        private void computeLayout(PixelBuffer.BmpCodec.BmpState[] stateRef, int bytesPerPixel) {
            stateRef[0].width = BinaryConverter.readInt32(stateRef[0].data, 18);
            stateRef[0].height = BinaryConverter.readInt32(stateRef[0].data, 22);
            // Example: width 5 at 3 bytes gives 15, and since 15 % 4 = 3 it is rounded up by 1 to
            // 16.
            stateRef[0].stride = stateRef[0].width * bytesPerPixel;
            if (stateRef[0].stride % 4 > 0) {
                stateRef[0].stride += 4 - stateRef[0].stride % 4;
            }

            // Points at the last stored row, which is the top image row because the rows are
            // stored bottom-up.
            stateRef[0].dataOffset = BinaryConverter.readInt32(stateRef[0].data, 10) + (stateRef[0].height - 1) * stateRef[0].stride;
        }

        @Override
        PixelBuffer decode(RasterBitmap bitmap) {
            // Non-alpha sources are redrawn into the format chosen here, so the saved BMP matches
            // the 3 bytes per pixel that the else branch reads.
            int targetFormat = PixelFormats.isAlphaFormat(bitmap.getPixelFormat()) ? 2498570 : 137224;
            if (bitmap.getPixelFormat() != targetFormat) {
                bitmap = this.convertFormat(bitmap, targetFormat);
            }

            int dst;
            int src;
            int x;
            if (bitmap.getPixelFormat() == 2498570) {
                PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
                PixelBuffer.BmpCodec.BmpState state = new PixelBuffer.BmpCodec.BmpState();
                BufferStream stream = new BufferStream();

                try {
                    // The bitmap is saved as BMP into memory, and the header is parsed from the
                    // resulting bytes. The stream is disposed even if saving fails.
                    bitmap.saveTo(stream, ImageFormat2.getBmp());
                    state.data = stream.toArray();
                    PixelBuffer.BmpCodec.BmpState[] stateRef = new PixelBuffer.BmpCodec.BmpState[]{state};
                    this.computeLayout(stateRef, 4);
                    stateRef[0].copyTo(state);
                    stream.close();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                // Each image row starts stride bytes lower in the file than the row above it,
                // since dataOffset is the top row. The inner loop fills that row's width*4 buffer
                // bytes.
                for (dst = 0; dst < bitmap.getHeight(); ++dst) {
                    src = state.dataOffset - state.stride * dst;

                    for (x = dst * buffer.width * 4; x < (dst + 1) * buffer.width * 4; src += 4) {
                        // Each 4-byte group is written in reverse order: file bytes 3, 2, 1, 0
                        // become buffer bytes 0, 1, 2, 3.
                        buffer.pixels[x] = state.data[src + 3];
                        buffer.pixels[x + 1] = state.data[src + 2];
                        buffer.pixels[x + 2] = state.data[src + 1];
                        buffer.pixels[x + 3] = state.data[src];
                        x += 4;
                    }
                }

                return buffer;
            } else {
                PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
                // Marked opaque up front, since every alpha byte below is set to 0xFF and no scan
                // is needed.
                buffer.clearAlpha();
                PixelBuffer.BmpCodec.BmpState state = new PixelBuffer.BmpCodec.BmpState();
                BufferStream stream = new BufferStream();

                try {
                    bitmap.saveTo(stream, ImageFormat2.getBmp());
                    state.data = stream.toArray();
                    PixelBuffer.BmpCodec.BmpState[] stateRef = new PixelBuffer.BmpCodec.BmpState[]{state};
                    this.computeLayout(stateRef, 3);
                    stateRef[0].copyTo(state);
                    stream.close();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                for (dst = 0; dst < bitmap.getHeight(); ++dst) {
                    src = state.dataOffset - state.stride * dst;

                    for (x = dst * buffer.width * 4; x < (dst + 1) * buffer.width * 4; src += 3) {
                        // The three file bytes are reversed into the first three buffer bytes, and
                        // alpha is set to 0xFF.
                        buffer.pixels[x] = state.data[src + 2];
                        buffer.pixels[x + 1] = state.data[src + 1];
                        buffer.pixels[x + 2] = state.data[src];
                        buffer.pixels[x + 3] = -1;
                        x += 4;
                    }
                }

                return buffer;
            }
        }

        @Override
        RasterBitmap encode(PixelBuffer buffer) {
            return rawCodec.encode(buffer);
        }

        /**
         * Holds the parsed layout and the BMP bytes. Copies share the same data array rather than
         * duplicating it.
         */
        private static class BmpState extends AbstractValueProvider {

            int width;
            int height;
            int stride;
            int dataOffset;
            byte[] data;

            public BmpState() {
            }

            public void copyTo(PixelBuffer.BmpCodec.BmpState state) {
                state.width = this.width;
                state.height = this.height;
                state.stride = this.stride;
                state.dataOffset = this.dataOffset;
                state.data = this.data;
            }

            public PixelBuffer.BmpCodec.BmpState copy() {
                PixelBuffer.BmpCodec.BmpState state = new PixelBuffer.BmpCodec.BmpState();
                this.copyTo(state);
                return state;
            }

            @Override
            public Object clone() {
                return this.copy();
            }

            private boolean sameAs(PixelBuffer.BmpCodec.BmpState value) {
                // Compares the four layout fields, and the data through ObjectUtils.equalsValue.
                return value.width == this.width && value.height == this.height && value.stride == this.stride && value.dataOffset == this.dataOffset && ObjectUtils.equalsValue(value.data, this.data);
            }

            @Override
            public int hashCode() {
                // Combines the layout fields with a content hash of the data array, so a null
                // array still hashes.
                return 31 * HashUtil.hashOf(this.width, this.height, this.stride, this.dataOffset) + Arrays.hashCode(this.data);
            }

            @Override
            public boolean equals(Object obj) {
                if (ObjectUtils.referenceEquals(null, obj)) {
                    return false;
                } else if (ObjectUtils.referenceEquals(this, obj)) {
                    return true;
                } else {
                    return !(obj instanceof PixelBuffer.BmpCodec.BmpState) ? false : this.sameAs((PixelBuffer.BmpCodec.BmpState) obj);
                }
            }

            /**
             * Same as clone: returns a separate BmpState that shares the data array.
             */
            @Override
            public Object Clone() {
                return this.copy();
            }
        }
    }

    private static class PixelLoopCodec extends PixelBuffer.Codec {

        private PixelLoopCodec() {
        }

        @Override
        PixelBuffer decode(RasterBitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            PixelBuffer buffer = new PixelBuffer(width, height);
            boolean alpha = PixelFormats.isAlphaFormat(bitmap.getPixelFormat());
            // Non-alpha sources are marked opaque at once, and alpha sources stay unknown until
            // detectAlpha runs.
            if (!alpha) {
                buffer.clearAlpha();
            }

            int p = 0;

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    ArgbColor pixel = bitmap.getPixel(x, y).duplicate();
                    buffer.pixels[p] = pixel.getBlue();
                    buffer.pixels[p + 1] = pixel.getGreen();
                    buffer.pixels[p + 2] = pixel.getRed();
                    // -1 is the byte 0xFF, fully opaque.
                    buffer.pixels[p + 3] = alpha ? pixel.getAlpha() : -1;
                    p += 4;
                }
            }

            return buffer;
        }

        @Override
        RasterBitmap encode(PixelBuffer buffer) {
            int width = buffer.width;
            int height = buffer.height;
            // Fixing the state first lets one choice of output format and colour constructor cover
            // the whole image.
            buffer.detectAlpha();
            RasterBitmap bitmap = new RasterBitmap(width, height, buffer.hasAlpha() ? 2498570 : 139273);
            int p = 0;
            if (buffer.hasAlpha()) {
                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        // The & 255 turns each signed byte into 0..255; for example, the byte -1
                        // becomes 255 and -128 becomes 128.
                        bitmap.setPixel(x, y, ArgbColor.fromArgb(buffer.pixels[p + 3] & 255, buffer.pixels[p + 2] & 255, buffer.pixels[p + 1] & 255, buffer.pixels[p] & 255).duplicate());
                        p += 4;
                    }
                }
            } else {
                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        // Without alpha, fromRgb takes only red, green and blue, so the fourth
                        // byte of each pixel is skipped.
                        bitmap.setPixel(x, y, ArgbColor.fromRgb(buffer.pixels[p + 2] & 255, buffer.pixels[p + 1] & 255, buffer.pixels[p] & 255).duplicate());
                        p += 4;
                    }
                }
            }

            return bitmap;
        }
    }

    private abstract static class Codec {

        /**
         * Returns the same instance when the format already matches. Otherwise it fills a new
         * bitmap of the same size and resolution with the clear colour and draws the source at the
         * origin.
         */
        static RasterBitmap convertFormat(RasterBitmap bitmap, int format) {
            if (bitmap.getPixelFormat() == format) {
                return bitmap;
            } else {
                RasterBitmap converted = new RasterBitmap(bitmap.getWidth(), bitmap.getHeight(), format);
                converted.setResolution(ResolutionHelper.horizontalResolution(bitmap), ResolutionHelper.verticalResolution(bitmap));
                Graphics2 graphics = Graphics2.create(converted);
                graphics.fill(ArgbColor.clearColor().duplicate());
                graphics.setLineWidth(1);
                graphics.drawBitmap(bitmap, 0, 0);
                graphics.dispose();
                return converted;
            }
        }

        /**
         * Decoders return a new buffer the size of the bitmap, and encoders return a new bitmap
         * the size of the buffer.
         */
        abstract PixelBuffer decode(RasterBitmap bitmap);

        abstract RasterBitmap encode(PixelBuffer buffer);
    }
}
