/*
 * Decodes a rectangular area of an image's code stream on demand and delivers it as ARGB32 pixels;
 * raw-data access is not supported. loadPartialArgb32Pixels builds a PartialPixelProcessor around
 * the owner context, color space and requested rectangle, and hands it to
 * PixelRegionProcessor.processRegionWithProgress. The processor's process method rewinds the
 * context's data stream, reads the header, optionally crops, decodes the blocks and closes the
 * segment. It then turns the decoded components into packed pixels by one of three paths
 * (three-channel color, CMYK, or gray with optional alpha), optionally runs them through an
 * ICC-based converter, and passes them handle by handle to the caller's PixelProcessor. Elapsed
 * time since the start time stored on the context is checked between these stages against the
 * color space's timeout.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.wavelet;

import com.belvovio.viewer.internal.core.imaging.ps.ColorOptions;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.image.ImageFormatException;
import com.belvovio.viewer.internal.core.imaging.ps.formats.decoding.DecodeException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpRasterImage;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffer.PairOperands;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffer.PixelRegionBuffer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.codestream2.BufferedSource;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock;
import com.belvovio.viewer.internal.core.imaging.ps.internal.codestream2.ConverterFactory;
import com.belvovio.viewer.internal.core.imaging.ps.internal.codestream2.DecodeRegion;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.ArgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.RgbConverter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.icc.ProfileInspector;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.ByteArrayStream;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.ImageSource;
import com.belvovio.viewer.internal.core.imaging.ps.settings.ColorSpace;

import java.util.Iterator;

/**
 * Loads ARGB32 pixels of an image area by decoding its code stream.
 */
public class PsdRasterImage extends DisposableResource implements DataLoader {
    /**
     * Optional decoder. When it is non-null, process takes the current segment from it instead of
     * from the decoder it builds on each call. It stays null when the context-only constructor is
     * used.
     */
    private Jpeg2000Loader decoder;
    /**
     * Set by the two-argument constructor and passed to each PartialPixelProcessor, which replaces
     * its own copy with a fresh BufferedSource on every process call.
     */
    private BufferedSource stream;
    /**
     * Passed to the decoder, the ICC converters and the timeout check; when it is null,
     * isTimeoutExpired falls back to ColorSpace.getDefault().
     */
    private ColorSpace colorSpace;
    /**
     * Owner image that supplies the data stream, the load options and the shared decode start
     * time. process dereferences it, so it must be set, through the first constructor or
     * setContext, before pixels are loaded.
     */
    private BmpRasterImage context;

    /**
     * Initializes a new instance of the {@code PsdRasterImage} class.
     */
    public PsdRasterImage(BmpRasterImage context) {
        // Leaves stream and decoder null, so every decode builds its own stream and decoder from
        // the context.
        this.context = context;
    }

    /**
     * Initializes a new instance of the {@code PsdRasterImage} class.
     *
     * @param stream  The stream.
     * @param decoder The decoder.
     */
    public PsdRasterImage(BufferedSource stream, Jpeg2000Loader decoder) {
        // Does not set the context; setContext has to be called before loadPartialArgb32Pixels.
        this.stream = stream;
        this.decoder = decoder;
    }

    /**
     * Gets the owner image context.
     *
     * @return The context
     */
    public final BmpRasterImage getContext() {
        return context;
    }

    /**
     * Sets the context.
     *
     * @param value The value.
     */
    public final void setContext(BmpRasterImage value) {
        context = value;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Always false, which matches loadRawData and getRawDataSettings both throwing
        // NotImplementedException.
        return false;
    }

    @Override
    public final ConversionOptions getRawDataSettings() {
        throw new NotImplementedException();
    }

    /**
     * Gets the color space.
     *
     * @return The color space
     */
    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the color space.
     *
     * @param value The value
     */
    public final void setColorSpace(ColorSpace value) {
        colorSpace = value;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        // A fresh processor is built for each call and captures the current context, stream,
        // decoder and color space. Calling setContext or setColorSpace after this point does not
        // affect the running load.
        PartialPixelProcessor partialPixelProcessor = new PartialPixelProcessor(context, stream, decoder, colorSpace, rectangle, partialPixelLoader);
        try {
            // The region processor receives the full rectangle and the processor. Each area that
            // reaches process is intersected with the processor's copy of this rectangle.
            PixelRegionProcessor.processRegionWithProgress(rectangle, partialPixelProcessor, colorSpace);
        } finally {
            // Called in finally, so it also runs on failure. PartialPixelProcessor.dispose has an
            // empty body, so per-call resources are released inside process itself.
            partialPixelProcessor.dispose();
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }

    /**
     * Decodes a requested area and passes its ARGB32 pixels to the pixel loader.
     */
    private static class PartialPixelProcessor implements Disposable, PaintOperation {

        /**
         * Copy of the requested rectangle taken at construction. Each processed area is clipped to
         * it, and cropping is skipped when an area equals it exactly.
         */
        private final Rectangle2 decodedArea = new Rectangle2();
        private final Jpeg2000Loader decoder;
        private final BmpRasterImage context;
        private final PixelProcessor rowSink;
        private final ColorSpace colorSpace;
        /**
         * Not final because process replaces it, on each call, with a new BufferedSource over the
         * rewound context stream.
         */
        private BufferedSource stream;

        PartialPixelProcessor(BmpRasterImage pcontext, BufferedSource pinput, Jpeg2000Loader pdecoder, ColorSpace pcolorSpace, Rectangle2 area, PixelProcessor pixels) {
            context = pcontext;
            stream = pinput;
            decoder = pdecoder;
            // Copied rather than referenced, so later changes to the caller's rectangle do not
            // move the decoded area.
            area.copyTo(decodedArea);
            rowSink = pixels;
            colorSpace = pcolorSpace;
        }

        @Override
        public final void process(Rectangle2 area) {
            TileComponent2 image = null;
            try {
                // Every call resets the context's start time, so the timeout limits each processed
                // area rather than the whole load.
                context.setStartTime(DateTime.now());
                // Example: decoded area (0,0,100,100) and area (50,50,100,100) give region
                // (50,50,50,50). With no overlap, the call returns before any stream or decoder is
                // touched.
                Rectangle2 region = Rectangle2.intersect(decodedArea, area);
                if (region.isEmpty()) {
                    return;
                }
                image = new TileComponent2();
                // The context stream is shared, so it is rewound to offset 0 before the header is
                // read; without this, a second area would start reading mid-stream.
                context.getDataStreamContainer().getStream().seek(0L, 0);

                ImageSource sourceStream;
                // sourceStream keeps the same wrapper so that the finally block can dispose it
                // whatever happens after this point.
                ImageSource loadStream = sourceStream = new SynchronizedStream(context.getDataStreamContainer().getStream());
                try {
                    // Wraps the synchronized stream in a BufferedSource with a size of 1048576
                    // bytes (1 MiB).
                    stream = new BufferedSource(loadStream, 1048576L);
                    Jpeg2000Loader loadDecoder = new Jpeg2000Loader(loadStream, context.getLoadOptions(), colorSpace);

                    // The one-element array acts as an out parameter: readHeader may replace the
                    // component object, and the result is read back from slot 0. The same array is
                    // reused for decodeBlocks.
                    TileComponent2[] managedArr = new TileComponent2[]{image};
                    boolean hasError = !loadDecoder.getDecoder().readHeader(stream, loadDecoder.getDecoder().getSegmentState(), managedArr);
                    image = managedArr[0];
                    if (hasError) {
                        throw new DecodeException("ERROR : failed to read the header");
                    }
                    // The stored decoder, when present, takes precedence over the per-call loader
                    // as the owner of the segment that receives the decode window below.
                    DecodeRegion segment = (decoder != null ? decoder : loadDecoder).getCurrentSegment();
                    int x1 = region.getLeft();
                    int y1 = region.getHeight();
                    int x0 = region.getTop();
                    int y0 = region.getWidth();
                    // The window is left = region left, top = region top, right = left + width,
                    // bottom = top + height. For region (50,50,50,50) that gives 50, 50, 100, 100.
                    segment.setLeft(x1);
                    segment.setTop(x0);
                    segment.setRight(x1 + y0);
                    segment.setBottom(x0 + y1);
                    // Cropping is only requested when the processed area differs from the whole
                    // requested rectangle; when they are equal, the geometry read from the header
                    // is decoded unchanged.
                    if (!decodedArea.equals(area)) {
                        ConverterFactory.crop(loadDecoder.getDecoder().getSegmentState(), image, segment.getLeft(), segment.getTop(), segment.getRight(), segment.getBottom());
                    }
                    // Timeout checks sit between the costly stages (after header and crop, after
                    // block decoding, after pixel filling), so a slow decode stops at the next
                    // boundary.
                    checkTimeout(context);
                    managedArr[0] = image;
                    // Header reading, optional crop, block decoding, finish and closeSegment all
                    // share the same segment state and stream, in that order. decodeBlocks may
                    // again replace the component object through slot 0.
                    hasError = !loadDecoder.getDecoder().decodeBlocks(loadDecoder.getDecoder().getSegmentState(), stream, managedArr, context.getLoadOptions());
                    image = managedArr[0];
                    if (hasError) {
                        throw new DecodeException("ERROR : failed to decode image");
                    }

                    // finish and then closeSegment end the decoder's work on this segment; the
                    // component arrays are read only after both.
                    loadDecoder.getDecoder().finish();
                    checkTimeout(context);
                    loadDecoder.getDecoder().closeSegment(loadDecoder.getDecoder().getSegmentState(), stream);

                    CodeBlock[] compss = image.getComponents();
                    // A color space type of 3 after decoding triggers setDefaultColorSpace with
                    // the load options.
                    if (image.getColorSpaceType() == 3) {
                        image.setDefaultColorSpace(context.getLoadOptions());
                    }
                    // Component counts are compared as unsigned 32-bit values through the
                    // 0xffffffffL mask. Three components, with XMin equal to YMin on component 0
                    // and component 1's XMin not 1, force type 3. Otherwise two or fewer
                    // components force type 2, and four or more with type -1 force type 5.
                    if ((image.getColorSpaceType() != 3) && ((image.getComponentCount() & 0xffffffffL) == 3L) && (compss[0].getXMin() == compss[0].getYMin()) && ((compss[1].getXMin() & 0xffffffffL) != 1L)) {
                        image.setColorSpaceType(3);
                    } else if ((image.getComponentCount() & 0xffffffffL) <= 2L) {
                        image.setColorSpaceType(2);
                    } else if (((image.getComponentCount() & 0xffffffffL) >= 4L) && (image.getColorSpaceType() == -1)) {
                        image.setColorSpaceType(5);
                    }

                    ImageSource srcProfile = null;
                    boolean isArgbSource = false;
                    boolean isRgbSource = false;
                    PixelBufferCodec clrTransform = null;
                    // Only an embedded ICC profile leads to a converter; without one, the layout
                    // decision below uses the color space type alone.
                    if (image.getIccProfile() != null) {
                        srcProfile = new ByteArrayStream(image.getIccProfile());

                        boolean[] outIsArgbSource = new boolean[]{isArgbSource};
                        boolean[] outIsRgbSource = new boolean[]{isRgbSource};
                        // createColorTransform returns null on any failure. In that case isFilled
                        // below is false and any flags it set are ignored.
                        clrTransform = createColorTransform(srcProfile, area, colorSpace, outIsArgbSource, outIsRgbSource);
                        isArgbSource = outIsArgbSource[0];
                        isRgbSource = outIsRgbSource[0];
                    }

                    int rx0 = region.getLeft();
                    int ry0 = region.getTop();
                    int rx1 = region.getRight();
                    int ry1 = region.getBottom();

                    // Buffer sized for the clipped region. It receives one packed int per pixel
                    // and is disposed in the finally block below.
                    PixelRegionBuffer pixels = context.getLoadOptions().createRegionBuffer(region.copy());
                    try {
                        // Rows are addressed with component 0's XMax as the row length.
                        int stride = (int) compss[0].getXMax();
                        // The color paths are taken only when the first three components share
                        // XMin, YMin and XCount. Any mismatch, or fewer than three components,
                        // falls through to the single-channel path.
                        if (((image.getComponentCount() & 0xffffffffL) >= 3L) && (compss[0].getXMin() == compss[1].getXMin()) && (compss[1].getXMin() == compss[2].getXMin()) && (compss[0].getYMin() == compss[1].getYMin()) && (compss[1].getYMin() == compss[2].getYMin()) && (compss[0].getXCount() == compss[1].getXCount()) && (compss[1].getXCount() == compss[2].getXCount())) {
                            boolean isFilled;
                            isFilled = clrTransform != null && clrTransform.isReady();
                            // With a ready converter, the profile's flags decide the path. Without
                            // one, type 5 selects CMYK and every other type selects RGB.
                            boolean isCMYKFilled = isFilled ? isArgbSource : image.getColorSpaceType() == 5;
                            boolean isRgb = isFilled ? isRgbSource : image.getColorSpaceType() != 5;
                            if (isRgb) {
                                fillDecodedPixels(region.copy(), stride, pixels, image);
                            } else {
                                if (!isCMYKFilled) {
                                    throw new ImageFormatException("The embedded ICC profile has an invalid color space");
                                }
                                fillCmykPixels(region.copy(), stride, isFilled, pixels, image);
                            }

                            // The converter works in place on each handle's int array, after the
                            // fill step has written the channel values (packed CMYK when the CMYK
                            // path ran).
                            if (isFilled) {
                                Iterator<ArrayHandle> srcEnumerator = pixels.getHandles(false).iterator();
                                try {
                                    while (srcEnumerator.hasNext()) {
                                        ArrayHandle handle = srcEnumerator.next();
                                        clrTransform.convertInto(handle.getInts(), handle.handle);
                                    }
                                } finally {
                                    if (TypeHelper.isInstanceOf(srcEnumerator, Disposable.class)) {
                                        ((Disposable) srcEnumerator).dispose();
                                    }
                                }
                            }
                        } else if ((image.getComponentCount() & 0xffffffffL) > 0L) {
                            // Single-channel path: component 0 supplies gray, and only when there
                            // are exactly two components does component 1 supply alpha. Further
                            // components are not read.
                            int shift0 = 0;
                            // Values wider than 8 bits are scaled down by shifting: XCount 10
                            // gives shift 2, so 1000 becomes 250.
                            if ((compss[0].getXCount() & 0xffffffffL) > 8L) {
                                shift0 = (int) compss[0].getXCount() - 8;
                            }
                            int shift1 = 0;
                            boolean has1Comp = (image.getComponentCount() & 0xffffffffL) == 2L;
                            if (has1Comp && ((compss[1].getXCount() & 0xffffffffL) > 8L)) {
                                shift1 = (int) compss[1].getXCount() - 8;
                            }

                            PairOperands data0 = compss[0].getData();
                            PairOperands data1 = null;
                            if (has1Comp) {
                                data1 = compss[1].getData();
                            }

                            // Rows and columns run over the region in image coordinates, with the
                            // stride taken from component 0's XMax.
                            for (int y = ry0; y < ry1; (y)++) {
                                int n = y * stride;

                                for (int x = rx0; x < rx1; (x)++) {
                                    // p is the top-down index. The next step maps it to the same
                                    // column in row ry0 + ry1 - 1 - row. For example, with stride 4
                                    // and rows 0 to 3, p 1 (row 0, column 1) becomes 12 - 4 + 1 = 9
                                    // (row 2, column 1).
                                    int p = n + x;

                                    // source row index is mirrored vertically
                                    p = (stride * (ry0 + ry1)) - (((p / stride) + 1) * stride) + (p % stride);
                                    int val;
                                    // When XDelta is positive, 1 << (XCount - 1) is added before
                                    // scaling; with XCount 8 that adds 128, moving -128..127 to
                                    // 0..255.
                                    int p1 = val = data0.get(p) + (((compss[0].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[0].getXCount() - 1)) : 0);
                                    p1 = p1 >> shift0;
                                    // Adds the highest discarded bit as rounding: with shift 2 and
                                    // value 1002, 1002 >> 2 = 250 and (1002 >> 1) % 2 = 1, giving
                                    // 251.
                                    p1 += ((val >> (shift0 - 1)) % 2);
                                    if (p1 > 255) {
                                        p1 = 255;
                                    } else if (p1 < 0) {
                                        p1 = 0;
                                    }

                                    // 0xFF000000 written in decimal, so pixels are opaque unless
                                    // an alpha component is present.
                                    int val1 = -16777216;
                                    if (has1Comp) {
                                        int p2;
                                        int p3 = p2 = data1.get(p) + (((compss[1].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[1].getXCount() - 1)) : 0);

                                        p2 = p2 >> shift1;
                                        p2 += ((p3 >> (shift1 - 1)) % 2);
                                        if (p2 > 255) {
                                            p2 = 255;
                                        }
                                        // The scaled alpha is placed in the top byte.
                                        val1 = p2 << 24;
                                    }

                                    // Gray is copied into red, green and blue; gray 250 with no
                                    // alpha gives 0xFFFAFAFA.
                                    int c0 = val1 | ((p1 << 16) | (p1 << 8) | p1);
                                    // Destination rows are written bottom-up within the region
                                    // buffer. For a region at top 0 with height 4 and width 4, y 0
                                    // and x 1 land at (4 - 0 - 1) * 4 + 1 = 13, which is column 1
                                    // of the last row.
                                    pixels.set(((region.getBottom() - y - 1) * region.getWidth()) + (x - region.getLeft()), c0);
                                }
                            }
                        }
                        // Final timeout check before any pixels are handed to the caller.
                        checkTimeout(context);

                        // Each handle carries a rectangle and its int array. The sink receives
                        // that rectangle, the pixels, its top-left point and a point built from
                        // its right and bottom edges.
                        Iterator<ArrayHandle> resultEnumerator = pixels.getHandles(true).iterator();
                        try {
                            while (resultEnumerator.hasNext()) {
                                ArrayHandle handle = resultEnumerator.next();
                                rowSink.process(handle.handle, handle.getInts(), handle.handle.toPoint(), new Point2(handle.handle.getRight(), handle.handle.getBottom()));
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(resultEnumerator, Disposable.class)) {
                                ((Disposable) resultEnumerator).dispose();
                            }
                        }

                    } finally {
                        if (pixels != null) {
                            pixels.dispose();
                        }
                    }

                    // The profile stream and the converter are released only after the result
                    // handles have been delivered.
                    if (srcProfile != null) {
                        srcProfile.dispose();
                    }
                    if (clrTransform != null) {
                        clrTransform.dispose();
                    }

                } finally {
                    sourceStream.dispose();
                }
            } catch (RuntimeException ex) {
                // A failure after the time limit is reported as a timeout: the context's start
                // time is set to DateTime.TIMED_OUT's value and an ImageFormatException replaces
                // the original error. Other failures are rethrown unchanged.
                if (isTimeoutExpired(context)) {
                    context.setStartTime(DateTime.TIMED_OUT.getValue());
                    throw new ImageFormatException("Decoding timeout has expired");
                }
                throw ex;
            } finally {
                // Component data is disposed on every exit path. On the early return for an empty
                // region, image is still null and nothing is done.
                if ((image != null) && (image.getComponents() != null)) {
                    for (CodeBlock componentx : image.getComponents()) {
                        if (componentx.getData() != null) {
                            componentx.getData().dispose();
                        }
                    }
                }
            }
        }

        /**
         * Empty because everything process allocates is released inside process.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Opens the profile with a ProfileInspector and reports, through the one-element arrays,
         * whether it is an ARGB source and whether it is an RGB source. Throws
         * ArgumentNullException for a null profile.
         */
        private static void readProfileFlags(ImageSource srcProfile, boolean[] isArgbSource, boolean[] isRgbSource) {
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }
            ProfileInspector inspector = new ProfileInspector();
            inspector.open(srcProfile);
            isArgbSource[0] = inspector.isArgbSource();
            isRgbSource[0] = inspector.isRgbSource();
            inspector.close();
        }

        /**
         * Clears both flags, then builds an ArgbConverter when the profile is an ARGB source,
         * otherwise an RgbConverter when it is an RGB source, otherwise nothing. The last
         * constructor argument is the negated load-options flag. Any Throwable from inspection,
         * construction or the probe disposes the partly built converter and yields null, so the
         * caller decodes without ICC conversion.
         */
        private PixelBufferCodec createColorTransform(ImageSource srcProfile, Rectangle2 area, ColorOptions colorSpace, boolean[] isArgbSource, boolean[] isRgbSource) {
            PixelBufferCodec clrTransform = null;
            isArgbSource[0] = false;
            isRgbSource[0] = false;

            if (srcProfile != null) {
                try {
                    PsdRasterImage.PartialPixelProcessor.readProfileFlags(srcProfile, isArgbSource, isRgbSource);

                    if (isArgbSource[0]) {
                        clrTransform = new ArgbConverter(srcProfile, colorSpace, area, !context.getLoadOptions().getFlag());
                    } else if (isRgbSource[0]) {
                        clrTransform = new RgbConverter(srcProfile, colorSpace, area, !context.getLoadOptions().getFlag());
                    }
                    // A one-pixel probe conversion on a 1x1 rectangle brings converter failures
                    // out here, inside the try, rather than in the pixel loop.
                    if (clrTransform != null) {
                        clrTransform.convertInto(new int[1], new Rectangle2(0, 0, 1, 1).copy());
                    }
                } catch (Throwable unused) {
                    if (clrTransform != null) {
                        clrTransform.dispose();
                    }
                    return null;
                }
            }
            return clrTransform;
        }

        /**
         * True when the milliseconds elapsed since the context's start time exceed the color
         * space's timeout, or ColorSpace.getDefault() when no color space is set. Because process
         * resets the start time, this measures only the current area.
         */
        private boolean isTimeoutExpired(BmpRasterImage pcontext) {
            return (DateTime.now()).subtract(pcontext.getStartTime().getValue()).getTotalMilliseconds() > ((colorSpace != null) ? colorSpace.getTimeoutMillis() : ColorSpace.getDefault());
        }

        /**
         * Checkpoint that throws ImageFormatException as soon as isTimeoutExpired reports true.
         */
        private void checkTimeout(BmpRasterImage pcontext) {
            if (isTimeoutExpired(pcontext)) {
                throw new ImageFormatException("The decoding timeout has expired");
            }
        }

        /**
         * Fills the buffer with RGB from components 0, 1 and 2. It reads the source at y * stride
         * + x over the area and writes sequentially from index 0.
         */
        private static void fillDecodedPixels(Rectangle2 area, int stride, PairOperands pixels, TileComponent2 image) {
            // A fourth component, when present, is used as alpha; further components are ignored.
            boolean IS_256 = (image.getComponentCount() & 0xffffffffL) > 3L;
            int shift0 = 0;
            int shift1 = 0;
            int shift2 = 0;
            int shift3 = 0;
            CodeBlock[] compss = image.getComponents();
            if ((compss[0].getXCount() & 0xffffffffL) > 8L) {
                shift0 = (int) compss[0].getXCount() - 8;
            }
            if ((compss[1].getXCount() & 0xffffffffL) > 8L) {
                shift1 = (int) compss[1].getXCount() - 8;
            }
            if ((compss[2].getXCount() & 0xffffffffL) > 8L) {
                shift2 = (int) compss[2].getXCount() - 8;
            }
            if (IS_256 && (compss[3].getXCount() & 0xffffffffL) > 8L) {
                shift3 = (int) compss[3].getXCount() - 8;
            }

            int m = 0;
            PairOperands pixels0 = compss[0].getData();
            PairOperands pixels1 = compss[1].getData();
            PairOperands pixels2 = compss[2].getData();
            PairOperands pixels3 = null;
            if (IS_256) {
                pixels3 = compss[3].getData();
            }

            int y0 = area.getBottom();
            int x0 = area.getRight();

            // Source indices at or beyond the longest of the three channel arrays are skipped
            // without advancing m, so short channel data leaves the tail of the buffer unwritten.
            int len = MathUtils.max(pixels0.length(), MathUtils.max(pixels1.length(), pixels2.length()));
            for (int y = area.getTop(); y < y0; (y)++) {
                int n = y * stride;

                for (int x = area.getLeft(); x < x0; (x)++) {
                    // Opaque alpha (0xFF000000) unless a fourth component supplies the top byte.
                    int c0 = -16777216;

                    int p = n + x;
                    if (IS_256) {
                        int val3 = pixels3.get(p) + (((compss[3].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[3].getXCount() - 1)) : 0);
                        c0 = Math.min(255, (val3 >> shift3) + ((val3 >> (shift3 - 1)) % 2)) << 24;
                    }
                    if ((p < len)) {
                        int val = pixels0.get(p) + (((compss[0].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[0].getXCount() - 1)) : 0);
                        int r = (val >> shift0) + ((val >> (shift0 - 1)) % 2);
                        int val1 = pixels1.get(p) + (((compss[1].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[1].getXCount() - 1)) : 0);
                        int g = (val1 >> shift1) + ((val1 >> (shift1 - 1)) % 2);
                        int val2 = pixels2.get(p) + (((compss[2].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[2].getXCount() - 1)) : 0);
                        int b = (val2 >> shift2) + ((val2 >> (shift2 - 1)) % 2);

                        if (r > 255) {
                            r = 255;
                        } else if (r < 0) {
                            r = 0;
                        }
                        if (g > 255) {
                            g = 255;
                        } else if (g < 0) {
                            g = 0;
                        }
                        if (b > 255) {
                            b = 255;
                        } else if (b < 0) {
                            b = 0;
                        }

                        // Channels that end up as 255, 128 and 0 with no alpha component pack to
                        // 0xFFFF8000.
                        pixels.set(m++, c0 | (r << 16) | (g << 8) | b);
                    }
                }
            }
        }

        /**
         * Reads cyan, magenta, yellow and black from components 0 to 3. It either packs them raw
         * for the converter or converts them to RGB directly, writing sequentially from index 0.
         */
        private static void fillCmykPixels(Rectangle2 area, int stride, boolean isFilled, PairOperands pixels, TileComponent2 image) {
            // A fifth component, when present, supplies alpha, but only on the direct-conversion
            // branch.
            boolean IS_256 = (image.getComponentCount() & 0xffffffffL) > 4L;

            int shift0 = 0;
            int shift1 = 0;
            int shift2 = 0;
            int shift3 = 0;
            int shift4 = 0;

            CodeBlock[] compss = image.getComponents();
            PairOperands pixels0 = compss[0].getData();
            PairOperands pixels1 = compss[1].getData();
            PairOperands pixels2 = compss[2].getData();
            PairOperands pixels3 = compss[3].getData();

            PairOperands pixels4 = null;
            if (IS_256) {
                pixels4 = compss[4].getData();
            }

            if ((compss[0].getXCount() & 0xffffffffL) > 8L) {
                shift0 = (int) compss[0].getXCount() - 8;
            }
            if ((compss[1].getXCount() & 0xffffffffL) > 8L) {
                shift1 = (int) compss[1].getXCount() - 8;
            }
            if ((compss[2].getXCount() & 0xffffffffL) > 8L) {
                shift2 = (int) compss[2].getXCount() - 8;
            }
            if ((compss[3].getXCount() & 0xffffffffL) > 8L) {
                shift3 = (int) compss[3].getXCount() - 8;
            }
            if (IS_256 && (compss[4].getXCount() & 0xffffffffL) > 8L) {
                shift4 = (int) compss[4].getXCount() - 8;
            }

            int m = 0;
            int y0 = area.getBottom();
            int x0 = area.getRight();
            // With a ready converter, the four clamped channels are packed as C, M, Y, K from the
            // top byte down with no alpha, and the converter later rewrites each int in place.
            if (isFilled) {
                // raw channel values are packed for the color transform
                for (int y = area.getTop(); y < y0; (y)++) {
                    int n = y * stride;

                    for (int x = area.getLeft(); x < x0; (x)++) {
                        int p = n + x;

                        int p2 = pixels0.get(p) + (((compss[0].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[0].getXCount() - 1)) : 0);
                        int c = (p2 >> shift0) + ((p2 >> (shift0 - 1)) % 2);
                        int p3 = pixels1.get(p) + (((compss[1].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[1].getXCount() - 1)) : 0);
                        int mg = (p3 >> shift1) + ((p3 >> (shift1 - 1)) % 2);
                        int p5 = pixels2.get(p) + (((compss[2].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[2].getXCount() - 1)) : 0);
                        int yl = (p5 >> shift2) + ((p5 >> (shift2 - 1)) % 2);
                        int p6 = pixels3.get(p) + (((compss[3].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[3].getXCount() - 1)) : 0);
                        int k = (p6 >> shift3) + ((p6 >> (shift3 - 1)) % 2);

                        if (c > 255) {
                            c = 255;
                        } else if (c < 0) {
                            c = 0;
                        }
                        if (mg > 255) {
                            mg = 255;
                        } else if (mg < 0) {
                            mg = 0;
                        }
                        if (yl > 255) {
                            yl = 255;
                        } else if (yl < 0) {
                            yl = 0;
                        }
                        if (k > 255) {
                            k = 255;
                        } else if (k < 0) {
                            k = 0;
                        }

                        // Example: C 10, M 20, Y 30 and K 40 pack to 0x0A141E28.
                        pixels.set(m++, (c << 24) | (mg << 16) | (yl << 8) | k);
                    }
                }
            } else {
                for (int y = area.getTop(); y < y0; (y)++) {
                    int n = y * stride;

                    for (int x = area.getLeft(); x < x0; (x)++) {
                        // Opaque unless a fifth component supplies alpha.
                        int val = -16777216;
                        int p = n + x;
                        if (IS_256) {
                            int p4 = pixels4.get(p) + (((compss[4].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[3].getXCount() - 1)) : 0);
                            val = ((p4 >> shift4) + ((p4 >> (shift4 - 1)) % 2)) << 24;
                        }

                        int p2 = pixels0.get(p) + (((compss[0].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[0].getXCount() - 1)) : 0);
                        int c = (p2 >> shift0) + ((p2 >> (shift0 - 1)) % 2);

                        int p3 = pixels1.get(p) + (((compss[1].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[1].getXCount() - 1)) : 0);
                        int mg = (p3 >> shift1) + ((p3 >> (shift1 - 1)) % 2);

                        int p5 = pixels2.get(p) + (((compss[2].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[2].getXCount() - 1)) : 0);
                        int yl = (p5 >> shift2) + ((p5 >> (shift2 - 1)) % 2);

                        int p6 = pixels3.get(p) + (((compss[3].getXDelta() & 0xffffffffL) > 0L) ? (1 << ((int) compss[3].getXCount() - 1)) : 0);
                        int k = (p6 >> shift3) + ((p6 >> (shift3 - 1)) % 2);

                        // CMYK to RGB
                        int r = (((255 - c) * (255 - k)) / 255);
                        // Each channel is scaled by the remaining ink: with C 0 and K 51, red is
                        // 255 * 204 / 255 = 204, and with K 255 every channel becomes 0.
                        int g = (((255 - mg) * (255 - k)) / 255);
                        int b = (((255 - yl) * (255 - k)) / 255);

                        if (r > 255) {
                            r = 255;
                        } else if (r < 0) {
                            r = 0;
                        }
                        if (g > 255) {
                            g = 255;
                        } else if (g < 0) {
                            g = 0;
                        }
                        if (b > 255) {
                            b = 255;
                        } else if (b < 0) {
                            b = 0;
                        }

                        // The alpha top byte is combined with red, green and blue in the lower
                        // three bytes.
                        pixels.set(m++, val | (r << 16) | (g << 8) | b);
                    }
                }
            }
        }
    }
}
