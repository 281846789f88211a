/*
 * Decodes 16-bit, single-sample DICOM frames into grayscale ARGB for one requested rectangle.
 * decodeRegion first scans the whole frame in tile-sized reads to find the value range and set the
 * image's big-endian flag. It then has the page decoder deliver tile bytes to a
 * WindowedPixelSource, whose readPixels callback does four things: it rescales each sample,
 * inverts MONOCHROME1, shifts values into the unsigned range when needed, and maps each value
 * through a window lookup table to a gray pixel. minValue/maxValue and minArgb/maxArgb are
 * instance state shared across these steps and across tiles. When the page decoder does not take
 * raw data, PixelBytesAdapter turns the ARGB output back into sample bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.frames.FrameSequenceDecoder;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.memory.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32ProcessingChain;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

/// <summary>
/// Raw data decoder
/// </summary>
/// <seealso cref="AbstractDicomDecoder" />
class DicomRawDecoder
        extends AbstractDicomDecoder {

    /**
     * Range of the values written by storePixelBytes; applyWindow builds its window limits from
     * it.
     */
    private int minValue;
    private int maxValue;
    /**
     * Range of the rescaled samples. loadFrameRange sets it for the whole frame and storePixel
     * widens it per tile; its sign decides the big-endian flag.
     */
    private int minArgb;
    private int maxArgb;

    /**
     * Initializes a new instance of the {@see DicomRawDecoder} class.
     *
     * @param stream     The stream container.
     * @param info       The DICOM image.
     * @param frameCache The page decoder.
     */
    public DicomRawDecoder(final Stream2 stream, final FrameInfo info, final PageDecoder frameCache) {

        super(stream, info, frameCache);

        FrameSequenceDecoder imageDecoderWithRawData = TypeHelper.castOrNull(frameCache, FrameSequenceDecoder.class);

        // Only photometric codes 0 to 2 switch a frame sequence decoder to raw data, and
        // processTile later checks this through usesRawData.
        if (imageDecoderWithRawData != null && photometric < 3) {
            imageDecoderWithRawData.setRawData(true);
        }
    }

    @Override
    protected void decodeRegion(DicomImage image, Rectangle2 rectangle, int frameIndex, ChartRootContext chartRootContext) {
        // The size is checked against the frame before the costly full-frame scan begins.
        checkRegionBounds(rectangle, frameIndex);

        // Scan the frame to find its value range
        loadFrameRange(frameIndex);
        // The scan has consumed the stream, so it is rewound to the image offset before tile
        // loading starts.
        stream.setPosition(dicomImage.getOffset());

        // Code 2 gets through here but is rejected later by decodeBytes, inside the tile callback.
        switch (photometric) {
            case 0:
            case 1:
            case 2:
                processTile(image, rectangle, frameIndex, chartRootContext);
                break;

            case 3:
                throw new NotSupportedException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = RGB } is not supported.");
            default:
                throw new NotSupportedException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometric);
        }
    }

    /**
     * In evaluation mode the sink is wrapped in an Argb32ProcessingChain. The finally block
     * disposes that wrapper whether or not loading throws.
     */
    private void processTile(final DicomImage image, final Rectangle2 tile, final int frameIndex, final ChartRootContext chartRootContext) {
        ChartRootContext chain = chartRootContext;
        if (EvaluationWatermark.isEvaluation(image)) {
            chain = new Argb32ProcessingChain(image, chartRootContext);
        }
        try {
            RawDataProcessor pixelProcessor0 = new WindowedPixelSource(chain, tile, new WindowedPixelSource.PixelDecoder() {
                @Override
                public int[] decodePixels(final Rectangle2 rectangle2, final byte[] bytes) {
                    return readPixels(rectangle2, bytes);
                }
            }, getBitDepth());

            // Page decoders that use raw data feed bytes straight into WindowedPixelSource. The
            // others deliver ARGB to PixelBytesAdapter, which converts it back to bytes for that
            // same source.
            if (frameCache.usesRawData()) {
                frameCache.loadPage(tile, frameIndex, null, pixelProcessor0);
            } else {
                PixelBytesAdapter byteSource = new PixelBytesAdapter(pixelProcessor0, dicomImage);
                frameCache.loadPage(tile, frameIndex, byteSource, null);
            }
        } finally {
            Argb32ProcessingChain chainDisposable = TypeHelper.castOrNull(chain, Argb32ProcessingChain.class);
            if (chainDisposable != null) chainDisposable.dispose();
        }
    }

    /**
     * Turns one tile of little-endian 16-bit samples into gray ARGB. Each sample is read as a
     * signed short, multiplied by the window width and offset by the window center. For example,
     * bytes 0x10,0x00 with width 1 and center 0 give 16, or 65519 after the MONOCHROME1 inversion.
     */
    private int[] readPixels(final Rectangle2 tile, final byte[] tileBytes) {
        int[] pixels = new int[tile.getWidth() * tile.getHeight()];
        final int length = pixels.length;
        int pixelIndex = 0;
        double wndWidth = dicomImage.getWindowWidth();
        double wndCenter = dicomImage.getWindowCenter();
        for (int i = 0; i < length; i++) {
            int byteIdx = 2 * i;
            double windowedValue = (short) (((tileBytes[byteIdx + 1] & 255) << 8) + (tileBytes[byteIdx] & 255));
            int pixelValue = TypeHelper.castToInt((windowedValue * wndWidth) + wndCenter);
            if (photometric == 0) {
                pixelValue = 65535 - pixelValue;
            }
            storePixel(pixelIndex++, pixelValue, pixels);
        }
        // Holds two bytes per pixel, filled by storePixelBytes at even offsets.
        byte[] input = new byte[pixels.length * 2];
        // When the frame scan found a negative minimum, isBigEndian is true here and 32768 is
        // added to shift values into the unsigned range.
        if (dicomImage.isBigEndian()) {
            int n = 0;
            for (int pixelValue2 : pixels) {
                // Keeps only the first two bytes of the converted int, while minValue/maxValue
                // track the full shifted int value.
                byte[] bytes = ByteConverter2.getBytesInt32(pixelValue2 + 32768);
                storePixelBytes(n++ * 2, bytes, input);
            }
        } else {
            int n = 0;
            for (int pixelValue2 : pixels) {
                byte[] bytes = ByteConverter2.getBytesInt32(pixelValue2);
                storePixelBytes(n++ * 2, bytes, input);
            }
        }
        return decodeBytes(tile.getWidth(), tile.getHeight(), input);
    }

    /**
     * checkImageBuffer runs first, so oversized or empty tiles fail before windowing. Only the
     * monochrome codes 0 and 1 produce pixels.
     */
    private int[] decodeBytes(final int width, final int height, final byte[] imageData) {
        checkImageBuffer(width, height, imageData);

        switch (photometric) {
            case 0:
            case 1:
                return toArgb(width, height, imageData);

            case 2:
            case 3:
                throw new NotSupportedException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = (RGB or PALETTE COLOR), } is not supported.");
            default:
                throw new NotSupportedException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometric);
        }
    }

    /**
     * Applies the window parameters
     *
     * @param width   The image width.
     * @param height  The image height.
     * @param bytes16 The image bytes
     */
    private byte[] applyWindow(int width, int height, byte[] bytes16) {
        // The window center and width come from getXResolution and getYResolution. When the
        // samples were shifted by 32768, subtracting -32768 moves the center by the same amount.
        double wndCenter = dicomImage.getXResolution();
        double wndWidth = dicomImage.getYResolution();

        if (dicomImage.isBigEndian()) {
            wndCenter -= -32768.0;
        }

        // A width under 0.001 falls back to the full data range. A zero center, or one outside
        // minValue..maxValue, falls back to the midpoint of the two.
        if (MathHelper.Abs(wndWidth) < 0.001) {
            wndWidth = (double) maxValue - minValue;
        }

        if (wndCenter == 0 || minValue > wndCenter || maxValue < wndCenter) {
            wndCenter = (double) (maxValue + minValue) / 2;
        }

        int topLimit;
        int bottomLimit;
        // A window narrower than the data is clipped to center ± half the width; otherwise the
        // whole data range maps onto 0-255. For example, min 0, max 4000, center 2000 and width
        // 1000 give topLimit 2500 and bottomLimit 1500, so the value 2000 becomes
        // (2000-1500)*0.255 = 127.5 before the byte cast.
        if ((double) (maxValue - minValue) > wndWidth) {
            topLimit = Convert2.toInt32(Double.valueOf(wndCenter + 0.5 * wndWidth));
            bottomLimit = topLimit - Convert2.toInt32(Double.valueOf(wndWidth));
        } else {
            topLimit = maxValue;
            bottomLimit = minValue;
        }

        int range = topLimit - bottomLimit;
        // Clamping to 1 prevents a division by zero when the limits coincide, as in a flat image
        // where minValue equals maxValue.
        if (range < 1) range = 1;

        double factor = 255.0 / range;
        // The table has one entry for every unsigned 16-bit index, so each sample maps with a
        // single array read.
        byte[] lookup = new byte[65536];

        for (int i = 0; i < 65536; i++) {
            if (i <= bottomLimit) {
                lookup[i] = 0;
            } else if (i >= topLimit) {
                lookup[i] = (byte) (255);
            } else {
                lookup[i] = TypeHelper.castToByte((i - bottomLimit) * factor);
            }
        }

        byte[] bytes = new byte[width * height * 4];
        int k = 0;
        // k advances by 4 per pixel, so k / 4 is the pixel number and (k / 4) * 2 is the offset of
        // its sample's low byte. The gray value fills all four output bytes.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int index = (((int) (bytes16[(k / 4) * 2 + 1] & 0xFF) << 8) + (int) (bytes16[(k / 4) * 2] & 0xFF));

                byte value = lookup[index];
                bytes[k++] = value;
                bytes[k++] = value;
                bytes[k++] = value;
                bytes[k++] = value;
            }
        }
        return bytes;
    }

    /**
     * @param width  The image width.
     * @param height The image height.
     * @param bytes  The image bytes.
     */
    private int[] toArgb(int width, int height, byte[] bytes) {
        bytes = applyWindow(width, height, bytes);

        int k = 0;
        int m = 0;
        int[] data = new int[height * width];
        int alpha = 0xff;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Bytes 1 to 3 of each four-byte group become red, green and blue with full alpha.
                // Because all four bytes hold the same value, the result is opaque gray.
                data[k] = (alpha << 24)
                        | (((int) (bytes[m + 1] & 0xff) << 16))
                        | (((int) (bytes[m + 2] & 0xff) << 8))
                        | (bytes[m + 3] & 0xff);
                m += 4;
                k++;
            }
        }
        return data;
    }

    /**
     * Load image frame buffer and calculate pixel value bounds inside
     *
     * @param frameIndex The frame index.
     */
    private void loadFrameRange(int frameIndex) {
        // Only codes 0 to 2 are scanned. Code 3 throws, and any other value does nothing, which
        // leaves the range and big-endian flag from earlier calls in place.
        switch (photometric) {
            case 0:
            case 1:
            case 2:
                try {
                    Rectangle2 rawDataRegion = new Rectangle2(0, 0, dicomImage.getWidth(), dicomImage.getHeight());
                    // Asks the memory manager for a tile size covering the whole frame. The outer
                    // finally calls release(this) even when reading fails.
                    Rectangle2 tileSize = frameCache.getMemoryManager().requestTileSize(2, rawDataRegion, this);
                    int frameSize = dicomImage.getWidth() * dicomImage.getHeight();
                    // Frames are stored back to back at 2 bytes per sample, and the long cast
                    // keeps large offsets exact. For example, frame 3 of a 512x512 image starts
                    // 3*262144*2 = 1572864 bytes past the image offset.
                    stream.setPosition(dicomImage.getOffset() + frameIndex * (long) frameSize * 2);
                    int byteCount = tileSize.getWidth() * tileSize.getHeight();
                    byte[] bytes = new byte[byteCount * 2];
                    boolean firstSample = true;
                    // The tiles themselves are not used. Each iteration reads the next contiguous
                    // chunk of the frame, so the tile count only sets how many reads happen.
                    Iterator iterator = RectangleOps.splitIntoTiles(rawDataRegion, tileSize).iterator();
                    try {
                        while (iterator.hasNext()) {
                            iterator.next();
                            // Halving the byte count gives the number of whole 16-bit samples, so
                            // a short final read processes only the samples actually returned.
                            int bytesRead = stream.read(bytes, 0, byteCount * 2) >> 1;

                            for (int i = 0; i < bytesRead; i++) {
                                int j = i << 1;
                                int rawValue;
                                // With stride 0, a sample is an unsigned little-endian 16-bit
                                // value; otherwise ByteConverter2.readInt32 reads at the same
                                // 2-byte step. Either way the value is then scaled by the window
                                // width and offset by the window center.
                                if (dicomImage.getStride() == 0) {
                                    rawValue = TypeHelper.castToInt((((bytes[j + 1] & 0xff) << 8) + (bytes[j] & 0xff)) * dicomImage.getWindowWidth() + dicomImage.getWindowCenter());
                                } else {
                                    rawValue = TypeHelper.castToInt(ByteConverter2.readInt32(bytes, j) * dicomImage.getWindowWidth() + dicomImage.getWindowCenter());
                                }
                                if (photometric == 0) {
                                    rawValue = 65535 - rawValue;
                                }

                                // The first sample seeds both limits, so values left over from an
                                // earlier frame are discarded.
                                if (firstSample) {
                                    firstSample = false;
                                    minArgb = rawValue;
                                    maxArgb = rawValue;
                                } else {
                                    if (minArgb > rawValue) {
                                        minArgb = rawValue;
                                    }
                                    if (maxArgb < rawValue) {
                                        maxArgb = rawValue;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.castOrNull(iterator, Disposable.class) != null) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // A negative minimum marks the image big-endian, which readPixels and
                    // applyWindow take as the cue to shift by 32768.
                    dicomImage.setBigEndian(minArgb < 0);
                } finally {
                    frameCache.getMemoryManager().release(this);
                }
                break;

            case 3:
                throw new NotSupportedException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = RGB } is not supported.");
        }
    }

    /**
     * Stores a rescaled pixel and widens minArgb/maxArgb. At the first pixel the limits restart
     * only when their sum is 0; otherwise the range from the frame scan keeps growing.
     */
    private void storePixel(int pixelIndex, int pixelValue, int[] pixels) {
        if (pixelIndex == 0 && minArgb + maxArgb == 0) {
            minArgb = pixelValue;
            maxArgb = pixelValue;
        } else {
            if (minArgb > pixelValue) minArgb = pixelValue;
            if (maxArgb < pixelValue) maxArgb = pixelValue;
        }
        pixels[pixelIndex] = pixelValue;
    }

    /**
     * Writes two bytes at the given even offset and tracks the signed int value in
     * minValue/maxValue. At offset 0 the range restarts only when minValue + maxValue is 0, so
     * otherwise ranges from earlier tiles carry over.
     */
    private void storePixelBytes(int pixelIndex, byte[] bytes, byte[] input) {
        int pixelValue = ByteConverter2.readSignedInt32(bytes, 0);
        if (pixelIndex == 0 && minValue + maxValue == 0) {
            minValue = pixelValue;
            maxValue = pixelValue;
        } else {
            if (minValue > pixelValue) {
                minValue = pixelValue;
            }
            if (maxValue < pixelValue) {
                maxValue = pixelValue;
            }
        }
        input[pixelIndex] = bytes[0];
        input[pixelIndex + 1] = bytes[1];
    }

    /**
     * Passed to WindowedPixelSource, where estimateSize uses it as the per-pixel multiplier.
     */
    private static int getBitDepth() {
        return 14;
    }

    /**
     * Links raw tile bytes to an ARGB sink. It decodes each incoming rectangle through the
     * PixelDecoder callback and forwards only the part inside the requested region.
     */
    private static class WindowedPixelSource implements RawDataProcessor, BufferSizer {
        private final ChartRootContext sink;
        private final Rectangle2 region = new Rectangle2();
        private final PixelDecoder decoder;
        private final int bytesPerPixel;

        public WindowedPixelSource(final ChartRootContext sink, final Rectangle2 region, final PixelDecoder decoder, final int bitDepth) {
            this.sink = sink;
            // The region is copied, so later changes to the caller's rectangle do not affect
            // clipping.
            region.copyTo(this.region);
            this.decoder = decoder;
            this.bytesPerPixel = bitDepth;
        }

        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, final Point2 start, final Point2 end) {
            process(rectangle, bytes, start, end, null);
        }

        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, final Point2 start, final Point2 end, final LoadOptions2 loadOptions) {
            // The start and end points and the load options are ignored; the output points come
            // from the clipped rectangle. Tiles that do not overlap the region return without
            // decoding.
            Rectangle2 clipped = Rectangle2.intersect(rectangle, region);
            int tileWidth = clipped.getWidth();
            int tileHeight = clipped.getHeight();
            if (tileWidth <= 0 || tileHeight <= 0) {
                return;
            }
            int[] pixels = decoder.decodePixels(rectangle, bytes);
            if (Rectangle2.areEqual(clipped, rectangle)) {
                sink.process(clipped, pixels, clipped.getLocation(), new Point2(clipped.getRight(), clipped.getBottom()));
            } else {
                // Copies the overlapping rows out of the full decode. For example, rectangle
                // (0,0,100,50) clipped to (10,5,90,45) starts at 10 + 5*100 = 510, copies 90 ints
                // per row and steps 100 between rows.
                int[] clippedPixels = new int[tileWidth * tileHeight];
                int srcOffset = (clipped.getLeft() - rectangle.getLeft()) + (clipped.getTop() - rectangle.getTop()) * rectangle.getWidth();
                int i2 = 0;
                for (int y2 = 0; y2 < tileHeight; y2++) {
                    System.arraycopy(pixels, srcOffset + y2 * rectangle.getWidth(), clippedPixels, (i2++) * tileWidth, tileWidth);
                }
                sink.process(clipped, clippedPixels, clipped.getLocation(), new Point2(clipped.getRight(), clipped.getBottom()));
            }
        }

        @Override
        public final long estimateSize(final long maxSize) {
            return ((long) bytesPerPixel) * maxSize;
        }

        /**
         * Callback that turns a rectangle's raw bytes into width*height ARGB pixels; processTile
         * supplies readPixels here.
         */
        public abstract static class PixelDecoder {
            public abstract int[] decodePixels(final Rectangle2 area, final byte[] bytes);
        }
    }

    /**
     * Converts ARGB tiles back into per-sample bytes for page decoders that do not use raw data,
     * then passes them on to the wrapped RawDataProcessor.
     */
    private static class PixelBytesAdapter implements ChartRootContext, BufferSizer {
        private final RawDataProcessor next;
        private final FrameInfo frameInfo;

        public PixelBytesAdapter(final RawDataProcessor next, final FrameInfo frameInfo) {
            this.next = next;
            this.frameInfo = frameInfo;
        }

        @Override
        public final void process(final Rectangle2 rectangle, int[] argb, final Point2 point2, final Point2 point3) {
            byte[] imgBytes = toBytes(argb);
            next.process(rectangle, imgBytes, point2, point3);
        }

        @Override
        public final long estimateSize(final long maxSize) {
            // Counts this adapter's own byte buffer, using bytes per sample rounded up from the
            // bit count, plus the next stage's estimate when it can give one.
            long estimated = maxSize * ((frameInfo.getBitsPerSample() + 7) / 8);
            BufferSizer nextEstimator = TypeHelper.castOrNull(next, BufferSizer.class);
            if (nextEstimator != null) {
                estimated += nextEstimator.estimateSize(maxSize);
            }
            return estimated;
        }

        private byte[] toBytes(int[] tileData) {
            // Bytes per sample are rounded up: 8 bits give 1 and 24 bits give 3. Red always comes
            // first, and green and blue fill the last two bytes of each group when there is room,
            // so with 3 bytes the order is R,G,B.
            int bySample = (frameInfo.getBitsPerSample() + 7) / 8;
            byte[] bytes = new byte[tileData.length * bySample];
            int k2 = 0;
            int k1 = 0;

            while (k2 < tileData.length) {
                bytes[k1] = (byte) (tileData[k2] >> 16 & 255);

                if (bySample > 1) {
                    bytes[k1 + bySample - 2] = (byte) (tileData[k2] >> 8 & 255);

                    if (bySample > 2) {
                        bytes[k1 + bySample - 1] = (byte) (tileData[k2] & 255);
                    }
                }

                ++k2;
                k1 += bySample;
            }
            return bytes;
        }
    }
}
