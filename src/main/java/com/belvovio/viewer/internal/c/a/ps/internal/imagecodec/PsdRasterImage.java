/*
 * Decodes a rectangle of an image codestream into packed ARGB ints and hands them to a caller's
 * PixelProcessor. loadPartialArgb32Pixels wraps the shared context, limits and loader settings in
 * a RegionDecoder and passes it to PixelRegionProcessor. Each process call rewinds the context's
 * stream, reads the header, decodes the clipped area, and turns the component planes into a
 * PixelBufferView through decodeRgb, decodeCmyk or an inline gray loop. An embedded ICC profile
 * can add a colour transform that rewrites the view in place before delivery. Elapsed time is
 * checked between phases against the limits or the default timeout.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.imaging.core.ps.errors.processing.ImageProcessingException;
import com.belvovio.viewer.internal.imaging.core.ps.formats.decoding.DecodeException;
import com.belvovio.viewer.internal.imaging.core.ps.options.TimeoutSettings;
import com.belvovio.viewer.internal.imaging.core.ps.profiles.icc.ByteArrayStream;
import com.belvovio.viewer.internal.imaging.core.ps.profiles.icc.ImageSource;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.imaging.core.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.imaging.core.ps.internal.codestream2.BlendSpec;
import com.belvovio.viewer.internal.imaging.core.ps.internal.codestream2.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.codestream2.CodestreamBuffer;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.ChannelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.PixelBufferView;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.ArgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.RgbConverter;
import com.belvovio.viewer.internal.imaging.core.ps.internal.iccprofile.ProfileChecker;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpRasterImage;

/**
 * Serves ARGB pixels only: isRawDataAvailable reports false and both raw-data methods throw
 * NotImplementedException.
 */
public class PsdRasterImage extends DisposableResource implements DataLoader {
    /**
     * Optional loader whose image header, when non-null, receives the decode bounds instead of the
     * header of the loader that each process call creates.
     */
    private Jpeg2000Loader settings;
    private CodestreamBuffer bufferedStream;
    /**
     * Timeout limits handed to every RegionDecoder; when null, isTimedOut falls back to
     * TimeoutSettings.defaultTimeout().
     */
    private TimeoutSettings limits;
    private TileComponent2 header;
    /**
     * Supplies the data stream, buffer settings and the colour-profile key used for timing;
     * loadPartialArgb32Pixels passes it straight to RegionDecoder.
     */
    private BmpRasterImage context;

    public PsdRasterImage(BmpRasterImage context) {
        this.setContext(context);
    }

    /**
     * This constructor leaves context null, so setContext must be called before pixels are loaded.
     */
    public PsdRasterImage(TileComponent2 header, CodestreamBuffer buffer, Jpeg2000Loader settings) {
        this.bufferedStream = buffer;
        this.settings = settings;
    }

    @ProtectionSettings.SettingsContainer(items = {
            @ProtectionSettings(name = "virtualization", required = false),
            @ProtectionSettings(name = "homomorphic encryption", required = true)
    })
    private void setHeader(TileComponent2 header) {
        this.header = header;
    }

    public final BmpRasterImage getContext() {
        return context;
    }

    public final void setContext(BmpRasterImage value) {
        context = value;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    /**
     * Throws unconditionally; callers should check isRawDataAvailable, which is false, before
     * asking for raw settings.
     */
    @Override
    public final ConversionOptions getRawDataSettings() {
        throw new NotImplementedException();
    }

    public final TimeoutSettings getLimits() {
        return limits;
    }

    public final void setLimits(TimeoutSettings value) {
        limits = value;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        // A fresh RegionDecoder per request captures the current context, limits and settings, so
        // later setLimits or setContext calls affect only later requests.
        RegionDecoder task = new RegionDecoder(getContext(), this.bufferedStream, this.settings, this.limits, rectangle, partialPixelLoader);
        try {
            // The task's process(Rectangle2) clips every area it receives to rectangle, so parts
            // of an area outside the requested rectangle produce no pixels.
            PixelRegionProcessor.processRegionWithProgress(rectangle, task, this.limits);
        } finally {
            // RegionDecoder.dispose is empty; streams, the view and channel data are released
            // inside process itself.
            if (task != null) {
                task.dispose();
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }

    /**
     * Decodes one requested rectangle; its state is fixed at construction except bufferedStream,
     * which process replaces with a new buffer every time it runs.
     */
    private static class RegionDecoder implements Disposable, PaintOperation {
        private final BmpRasterImage context;
        private final Jpeg2000Loader settings;
        private CodestreamBuffer bufferedStream;
        private TimeoutSettings limits;
        private final Rectangle2 region;
        private final PixelProcessor pixelLoader;

        public RegionDecoder(
                BmpRasterImage context,
                CodestreamBuffer buffer,
                Jpeg2000Loader settings,
                TimeoutSettings limits,
                Rectangle2 region,
                PixelProcessor pixelLoader) {
            this.context = context;
            this.bufferedStream = buffer;
            this.settings = settings;
            this.limits = limits;
            this.region = region;
            this.pixelLoader = pixelLoader;
        }

        /**
         * Processes the specified rectangle.
         *
         * @param areaToProcess The area to process.
         */
        @Override
        public final void process(Rectangle2 areaToProcess) {
            // Declared outside the try so the last finally can free the channel data of whatever
            // header the decoder produced, even after a failure.
            TileComponent2 componentHeader = null;
            try {
                // Starts the timing record keyed by the context's colour profile; isTimedOut reads
                // elapsed time from the same key, so this must run before any checkTimeout.
                DateTime.current().begin(context.getColorProfile());
                Rectangle2 drawingRegion = Rectangle2.intersect(region, areaToProcess);
                // When the area does not overlap region the intersection is empty and nothing is
                // read; for example region (0,0,100,100) with area (200,0,50,50) does no work.
                if (!drawingRegion.isEmpty()) {
                    componentHeader = new TileComponent2();
                    // Rewinds the shared inner stream so each call re-reads the codestream from
                    // its start; the header read and the full decode repeat for every area.
                    context.getDataStreamContainer().getInnerStream().seek(0, 0);
                    SynchronizedStream synchronizedStream =
                            new SynchronizedStream(context.getDataStreamContainer().getInnerStream());
                    try {
                        // This buffer replaces any buffer given to the constructor and is the one
                        // used by the header read, the decode and attachStream below.
                        bufferedStream = new CodestreamBuffer(synchronizedStream, 1024L * 1024);
                        Jpeg2000Loader fileman = new Jpeg2000Loader(synchronizedStream, context.getBufferSettings(), limits);
                        {
                            // A one-element array acts as an out parameter; componentHeader is
                            // copied back before the failure throw so the outer finally can still
                            // free blocks the reader allocated.
                            TileComponent2[] tempVar = new TileComponent2[1];
                            tempVar[0] = componentHeader;
                            if (!(fileman.getDecoder().readHeader(bufferedStream, fileman.getDecoder().getDecodeState(), tempVar))) {
                                componentHeader = tempVar[0];
                                throw new DecodeException("ERROR : failed to read the header");
                            }
                            componentHeader = tempVar[0];
                        }
                        // The header object receives bounds taken from the intersection, not the
                        // requested region, so a partial area decodes only its overlap.
                        BlendSpec imageLoadOptions = (settings != null ? settings : fileman).getImageHeader();
                        int left = drawingRegion.getLeft();
                        int height = drawingRegion.getHeight();
                        int top = drawingRegion.getTop();
                        int width = drawingRegion.getWidth();

                        // Right and bottom are exclusive: left 10 with width 20 gives right 30.
                        imageLoadOptions.setLeft(left);
                        imageLoadOptions.setTop(top);
                        imageLoadOptions.setRight(left + width);
                        imageLoadOptions.setBottom(top + height);
                        // The decode state is limited to these bounds only when the area differs
                        // from the requested rectangle; when they are equal the bounds are stored
                        // on the header but not applied to the state.
                        if (!region.equals(areaToProcess)) {
                            fileman.getDecoder();
                            ConverterFactory.applyRegion(
                                    fileman.getDecoder().getDecodeState(),
                                    componentHeader,
                                    imageLoadOptions.getLeft(),
                                    imageLoadOptions.getTop(),
                                    imageLoadOptions.getRight(),
                                    imageLoadOptions.getBottom());
                        }

                        // Checked before the decode and again after finishDecode, so an expired
                        // limit throws ImageProcessingException between phases.
                        checkTimeout(context);
                        {
                            TileComponent2[] tempVar2 = new TileComponent2[1];
                            tempVar2[0] = componentHeader;
                            // Same out-parameter pattern as the header read, so a failed decode
                            // still leaves its blocks reachable for cleanup.
                            if (!(fileman.getDecoder().decodeImage(
                                    fileman.getDecoder().getDecodeState(),
                                    bufferedStream,
                                    tempVar2,
                                    context.getBufferSettings()))) {
                                componentHeader = tempVar2[0];
                                throw new DecodeException("ERROR : failed to decode image");
                            }
                            componentHeader = tempVar2[0];
                        }

                        fileman.getDecoder().finishDecode();
                        checkTimeout(context);
                        fileman.getDecoder().attachStream(fileman.getDecoder().getDecodeState(), bufferedStream);

                        // Blocks are indexed by component; the paths below read up to index 4, and
                        // the component count decides which indices are touched.
                        CodeBlock[] blocks = componentHeader.getBlocks();
                        if (componentHeader.getColorType() == 3) {
                            // Runs before the type adjustment below, so a header that only becomes
                            // type 3 there does not receive these buffer settings.
                            componentHeader.setSettings(context.getBufferSettings());
                        }

                        // Fix the color type
                        if (componentHeader.getColorType() != 3
                                && componentHeader.getComponentCount() == 3
                                && blocks[0].getXMin() == blocks[0].getYMin()
                                && blocks[1].getXMin() != 1) {
                            // Three components whose first block has equal XMin and YMin and whose
                            // second block's XMin is not 1 are given type 3 unless already so.
                            componentHeader.setColorType(3);
                        } else if (componentHeader.getComponentCount() <= 2) {
                            // One- or two-component images are set to type 2.
                            componentHeader.setColorType(2);
                        } else if (componentHeader.getComponentCount() >= 4 && (componentHeader.getColorType() == -1)) {
                            // Four or more components with an unset type of -1 become type 5,
                            // which routes them to decodeCmyk when no colour transform is active.
                            componentHeader.setColorType(5);
                        }

                        ByteArrayStream profile = null;
                        boolean hasCustomProfileA = false;
                        boolean hasCustomProfileR = false;
                        PixelBufferCodec transformator = null;
                        if (componentHeader.getIccProfile() != null) {
                            boolean[] tempVar8 = new boolean[1];
                            boolean[] tempVar9 = new boolean[1];
                            // Without an embedded profile transformator stays null and the
                            // decoders choose by colour type alone.
                            profile = new ByteArrayStream(componentHeader.getIccProfile());
                            // Flags come back through one-element arrays and keep the checker's
                            // result even if the converter is dropped, but hasColorTransform is
                            // then false and they are ignored.
                            transformator = createColorTransform(profile, areaToProcess, limits, tempVar8, tempVar9);
                            hasCustomProfileA = tempVar8[0];
                            hasCustomProfileR = tempVar9[0];
                        }

                        // The view covers drawingRegion only, so decoders write it from index 0
                        // for the region's top-left pixel.
                        PixelBufferView region = context.getBufferSettings().createRegionView(drawingRegion);
                        try {
                            // The first block's XMax is the row stride for every channel index
                            // below.
                            int imagePitch = (int) (blocks[0].getXMax());
                            // Fast path for three or more components whose first three blocks
                            // share XMin, YMin and XCount; any other header with at least one
                            // component uses the single-channel loop.
                            if (componentHeader.getComponentCount() >= 3
                                    && blocks[0].getXMin() == blocks[1].getXMin()
                                    && blocks[1].getXMin() == blocks[2].getXMin()
                                    && blocks[0].getYMin() == blocks[1].getYMin()
                                    && blocks[1].getYMin() == blocks[2].getYMin()
                                    && blocks[0].getXCount() == blocks[1].getXCount()
                                    && blocks[1].getXCount() == blocks[2].getXCount()) {
                                // A converter that exists but is not ready counts as no transform.
                                boolean hasColorTransform = transformator != null && transformator.isReady();
                                boolean useOrderedRgba = false;
                                if (hasColorTransform) {
                                    useOrderedRgba = hasCustomProfileA;
                                } else {
                                    useOrderedRgba = componentHeader.getColorType() == 5;
                                }

                                boolean tempVar10;
                                if (hasColorTransform) {
                                    tempVar10 = hasCustomProfileR;
                                } else {
                                    tempVar10 = componentHeader.getColorType() != 5;
                                }

                                // With a transform, the isRgb flag picks decodeRgb and otherwise
                                // the isArgb flag picks decodeCmyk packing CMYK bytes for the
                                // converter; without one, type 5 picks decodeCmyk with its own RGB
                                // approximation and every other type picks decodeRgb.
                                if (tempVar10) {
                                    decodeRgb(
                                            drawingRegion,
                                            imagePitch,
                                            region,
                                            componentHeader);
                                } else if (useOrderedRgba) {
                                    decodeCmyk(
                                            drawingRegion,
                                            imagePitch,
                                            hasColorTransform,
                                            region,
                                            componentHeader);
                                } else if (profile != null) {
                                    // Reached only when a transform is active but neither profile
                                    // flag selected a decoder.
                                    throw new ImageProcessingException("The embedded ICC profile has an invalid color space");
                                }

                                if (hasColorTransform) {
                                    // The transform rewrites each sub-region's decoded ints in
                                    // place after decoding and before delivery, so pixelLoader
                                    // receives converted colours.
                                    for (ArrayHandle handle : region.getRegions(false)) {
                                        transformator.convertInto(handle.getInts(), handle.handle);
                                    }
                                }
                            } else if (componentHeader.getComponentCount() > 0) {
                                // Values wider than 8 bits are shifted down by the excess; XCount
                                // 12 gives scaleValue 4.
                                int scaleValue = 0;
                                if (blocks[0].getXCount() > 8) {
                                    scaleValue = (int) blocks[0].getXCount() - 8;
                                }
                                int scaleAlpha = 0;
                                // Exactly two components means the second is alpha; a single
                                // component is opaque gray.
                                boolean hasAlpha = componentHeader.getComponentCount() == 2;
                                if (hasAlpha && blocks[1].getXCount() > 8) {
                                    scaleAlpha = (int) blocks[1].getXCount() - 8;
                                }

                                int fixedBottom = drawingRegion.getBottom();
                                int fixedRight = drawingRegion.getRight();

                                ChannelBuffer component0 = blocks[0].getData();
                                ChannelBuffer alpha0 = null;
                                if (hasAlpha) {
                                    alpha0 = blocks[1].getData();
                                }

                                for (int y = drawingRegion.getTop(); y < fixedBottom; y++) {
                                    int rowOffsetSrc = imagePitch * y;
                                    for (int x = drawingRegion.getLeft(); x < fixedRight; x++) {
                                        int srcIndex = rowOffsetSrc + x;
                                        // Source rows are read bottom-up within drawingRegion.
                                        // For a full image with pitch 100 and height 50, row 0
                                        // maps to offset 4900, the last row.
                                        int rowOffsetDst = (imagePitch * (drawingRegion.getTop() + fixedBottom)) - (srcIndex / imagePitch + 1) * imagePitch;
                                        int index = rowOffsetDst + srcIndex % imagePitch;

                                        int r = component0.getValue(index);
                                        // When XDelta is positive, half the 2^XCount range is
                                        // added first, for example 2048 for XCount 12, moving the
                                        // sample into the non-negative range before scaling.
                                        r += (blocks[0].getXDelta() > 0) ? 1 << ((int) blocks[0].getXCount() - 1) : 0;
                                        // Shifts by scaleValue and rounds with the highest dropped
                                        // bit: with scaleValue 4, 2056 becomes 128 + ((2056 >> 3)
                                        // % 2) = 128 + 1 = 129.
                                        r = (r >> scaleValue) + ((r >> (scaleValue - 1)) % 2);

                                        if (r > 255) {
                                            r = 255;
                                        } else if (r < 0) {
                                            r = 0;
                                        }

                                        // Opaque by default: alpha 255 in the top byte.
                                        int alpha = 0xff000000;
                                        if (hasAlpha) {
                                            alpha = alpha0.getValue(index);

                                            alpha += (blocks[1].getXDelta() > 0) ? 1 << ((int) blocks[1].getXCount() - 1) : 0;
                                            alpha = (alpha >> scaleAlpha) + ((alpha >> (scaleAlpha - 1)) % 2);
                                            if (alpha > 255) {
                                                alpha = 255;
                                            }
                                            // After capping at 255, alpha moves into bits 24 to
                                            // 31.
                                            alpha = (alpha << 24);
                                        }

                                        // The single gray value is copied into red, green and
                                        // blue.
                                        int value = (alpha | ((r) << 16) | ((r) << 8) | ((r)));
                                        int dstX = x - drawingRegion.getLeft();
                                        // Reading and writing both flip rows, so the flips cancel:
                                        // with top 10 and bottom 20, y 10 reads source row 19 and
                                        // writes view row 9, so each source row s lands in view
                                        // row s - 10.
                                        region.setValue((drawingRegion.getBottom() - y - 1) * drawingRegion.getWidth() + dstX, value);
                                    }
                                }
                            }

                            // Final timeout check before any pixels are handed to pixelLoader.
                            checkTimeout(context);
                            for (ArrayHandle handle : region.getRegions(true)) {
                                // Each sub-region is delivered with its rectangle, its ints, its
                                // top-left corner and a point at its exclusive right and bottom
                                // edges.
                                this.pixelLoader.process(handle.handle, handle.getInts(), handle.handle.toPoint(), new Point2(handle.handle.getRight(), handle.handle.getBottom()));
                            }
                        } finally {
                            if (region != null) {
                                // The view is disposed even when decoding or delivery throws.
                                region.dispose();
                            }
                        }

                        // The profile stream and converter are released after delivery, once the
                        // view has been converted.
                        if (profile != null) {
                            profile.dispose();
                        }

                        if (transformator != null) {
                            transformator.dispose();
                        }
                    } finally {
                        if (synchronizedStream != null) {
                            // The synchronized wrapper is disposed whether or not decoding
                            // succeeded.
                            synchronizedStream.dispose();
                        }
                    }
                }
            } catch (RuntimeException dex) {
                // Any runtime failure is re-examined: once the time limit has passed it is
                // replaced by a timeout ImageProcessingException, otherwise it is rethrown
                // unchanged.
                if (isTimedOut(context)) {
                    DateTime.timeoutTracker.begin(context.getColorProfile());
                    throw new ImageProcessingException("Decoding timeout has expired");
                }
                throw dex;
            } finally {
                // Free the component data
                if (componentHeader != null && componentHeader.getBlocks() != null) {
                    // Frees the channel data of every decoded block on each exit path; in the
                    // empty-intersection case componentHeader is still null and nothing is freed.
                    for (CodeBlock block : componentHeader.getBlocks()) {
                        if (block.getData() != null) {
                            block.getData().dispose();
                        }
                    }
                }
            }
        }

        @Override
        public final void dispose() {
        }

        /**
         * Sets both flags from one ProfileChecker pass and releases the checker afterwards; a null
         * profile throws ArgumentNullException.
         */
        private void checkIccProfile(ImageSource srcProfile, boolean[] hasCustomProfileA, boolean[] hasCustomProfileR) {
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }

            ProfileChecker sentinel = new ProfileChecker();
            sentinel.inspect(srcProfile);

            hasCustomProfileA[0] = sentinel.isArgb();
            hasCustomProfileR[0] = sentinel.isRgb();
            sentinel.release();
        }

        /**
         * Returns a ready converter or null: a profile flagged by isArgb gets ArgbConverter,
         * otherwise one flagged by isRgb gets RgbConverter; the last argument is true when the
         * context's buffer settings do not use a cache.
         */
        private PixelBufferCodec createColorTransform(
                ImageSource srcProfile,
                Rectangle2 rect,
                ImageLoadOptions options,
                boolean[] hasCustomProfileA,
                boolean[] hasCustomProfileR) {
            PixelBufferCodec converter = null;
            // Both flags are reset first so they read false when srcProfile is null.
            hasCustomProfileA[0] = false;
            hasCustomProfileR[0] = false;

            if (srcProfile != null) {
                try {
                    checkIccProfile(srcProfile, hasCustomProfileA, hasCustomProfileR);
                    if (hasCustomProfileA[0]) {
                        converter = new ArgbConverter(srcProfile, options, rect, !this.context.getBufferSettings().isUseCache());
                    } else if (hasCustomProfileR[0]) {
                        converter = new RgbConverter(srcProfile, options, rect, !this.context.getBufferSettings().isUseCache());
                    }

                    if (converter != null) {
                        // A one-pixel conversion probes the converter up front; a RuntimeException
                        // from checking, building or probing disposes it and returns null, so
                        // decoding continues without colour management.
                        converter.convertInto(new int[1], new Rectangle2(0, 0, 1, 1));
                    }
                } catch (RuntimeException ex) {
                    if (converter != null) {
                        converter.dispose();
                        converter = null;
                    }
                }
            }

            return converter;
        }

        /**
         * True only when elapsed time is strictly greater than the limit, taken from limits or
         * from TimeoutSettings.defaultTimeout() when limits is null; equality still counts as
         * within time.
         */
        private boolean isTimedOut(BmpRasterImage context) {
            long timeout = DateTime.current().getRecord(context.getColorProfile()).getElapsed();
            long varLimit = 0;
            if (this.limits != null) {
                varLimit = this.limits.getTimeoutMillis();
            } else {
                varLimit = TimeoutSettings.defaultTimeout();
            }

            return timeout > varLimit;
        }

        /**
         * process calls this between decoding phases to stop work once isTimedOut is true.
         */
        private void checkTimeout(BmpRasterImage context) {
            if (isTimedOut(context)) {
                throw new ImageProcessingException("The decoding timeout has expired");
            }
        }

        /**
         * Packs three colour planes into ARGB, using the fourth component as alpha when more than
         * three exist; each channel gets the same offset, 8-bit scaling and 0 to 255 clamp as the
         * gray path.
         */
        private void decodeRgb(Rectangle2 drawingRegion, int imagePitch, ChannelBuffer regionProcessor, TileComponent2 componentHeader) {
            int alpha = 255;
            boolean hasAlpha = componentHeader.getComponentCount() > 3;
            int scaleValueR = 0;
            int scaleValueG = 0;
            int scaleValueB = 0;
            int scaleAlpha = 0;
            // Advances only when a pixel is written, so the view fills row-major from 0 across
            // drawingRegion.
            int pixelIndex = 0;

            CodeBlock[] blocks = componentHeader.getBlocks();

            if (blocks[0].getXCount() > 8) {
                scaleValueR = (int) blocks[0].getXCount() - 8;
            }

            if (blocks[1].getXCount() > 8) {
                scaleValueG = (int) blocks[1].getXCount() - 8;
            }

            if (blocks[2].getXCount() > 8) {
                scaleValueB = (int) blocks[2].getXCount() - 8;
            }

            if (hasAlpha && blocks[3].getXCount() > 8) {
                scaleAlpha = (int) blocks[3].getXCount() - 8;
            }

            ChannelBuffer r_component = blocks[0].getData();
            ChannelBuffer g_component = blocks[1].getData();
            ChannelBuffer b_component = blocks[2].getData();
            ChannelBuffer a_component = null;
            if (hasAlpha) {
                a_component = blocks[3].getData();
            }

            int fixedBottom = drawingRegion.getBottom();
            int fixedRight = drawingRegion.getRight();
            // Bounds colour reads by the shortest of the three planes; source indexes at or past
            // it are skipped without advancing pixelIndex.
            int fixedLength = MathUtils.min(r_component.getLength(), MathUtils.min(g_component.getLength(), b_component.getLength()));

            // RGB, Alpha Channel
            for (int y = drawingRegion.getTop(); y < fixedBottom; y++) {
                // Rows are read top-down at imagePitch * y + x, unlike the flipped mapping of the
                // gray path.
                int rowOffset = imagePitch * y;
                for (int x = drawingRegion.getLeft(); x < fixedRight; x++) {
                    alpha = 0xff000000;
                    int index = rowOffset + x;
                    if (hasAlpha) {
                        alpha = a_component.getValue(index);
                        alpha += (blocks[3].getXDelta() > 0) ? 1 << ((int) blocks[3].getXCount() - 1) : 0;
                        alpha = (alpha >> scaleAlpha) + ((alpha >> (scaleAlpha - 1)) % 2);
                        if (alpha > 255) {
                            alpha = 255;
                        }
                        alpha = (alpha << 24);
                    }

                    if (index < fixedLength) {
                        // RGB
                        int r = r_component.getValue(index);
                        r += (blocks[0].getXDelta() > 0) ? 1 << ((int) blocks[0].getXCount() - 1) : 0;
                        r = (r >> scaleValueR) + ((r >> (scaleValueR - 1)) % 2);

                        int g = g_component.getValue(index);
                        g += (blocks[1].getXDelta() > 0) ? 1 << ((int) blocks[1].getXCount() - 1) : 0;
                        g = (g >> scaleValueG) + ((g >> (scaleValueG - 1)) % 2);

                        int b = b_component.getValue(index);

                        b += (blocks[2].getXDelta() > 0) ? 1 << ((int) blocks[2].getXCount() - 1) : 0;
                        b = (b >> scaleValueB) + ((b >> (scaleValueB - 1)) % 2);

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

                        // Alpha takes the top byte, then red, green and blue; opaque r 255, g 128,
                        // b 0 packs to 0xffff8000.
                        int value = (alpha | ((r) << 16) | ((g) << 8) | ((b)));
                        regionProcessor.setValue(pixelIndex++, value);
                    }
                }
            }
        }

        /**
         * Treats the first four planes as cyan, magenta, yellow and black, with a fifth as alpha
         * when more than four components exist; hasIcclProfile decides between packing CMYK for
         * the transform and converting to RGB here.
         */
        private void decodeCmyk(Rectangle2 drawingRegion, int imagePitch, boolean hasIcclProfile, ChannelBuffer regionProcessor, TileComponent2 componentHeader) {
            int pixelIndex = 0;
            int alpha = 255;
            boolean hasAlpha = componentHeader.getComponentCount() > 4;
            int scaleValueR = 0;
            int scaleValueG = 0;
            int scaleValueB = 0;
            int scaleValueK = 0;
            int scaleAlpha = 0;

            CodeBlock[] blocks = componentHeader.getBlocks();
            ChannelBuffer r_component = blocks[0].getData();
            ChannelBuffer g_component = blocks[1].getData();
            ChannelBuffer b_component = blocks[2].getData();
            ChannelBuffer k_component = blocks[3].getData();
            ChannelBuffer a_component = null;
            if (hasAlpha) {
                a_component = blocks[4].getData();
            }

            // All four planes get the same offset and 8-bit reduction as decodeRgb.
            if (blocks[0].getXCount() > 8) {
                scaleValueR = (int) blocks[0].getXCount() - 8;
            }

            if (blocks[1].getXCount() > 8) {
                scaleValueG = (int) blocks[1].getXCount() - 8;
            }

            if (blocks[2].getXCount() > 8) {
                scaleValueB = (int) blocks[2].getXCount() - 8;
            }

            if (blocks[3].getXCount() > 8) {
                scaleValueK = (int) blocks[3].getXCount() - 8;
            }

            if (hasAlpha && blocks[4].getXCount() > 8) {
                scaleAlpha = (int) blocks[4].getXCount() - 8;
            }

            int fixedBottom = drawingRegion.getBottom();
            int fixedRight = drawingRegion.getRight();

            int r; // Cyan
            int g; // Magenta
            int b; // Yellow
            int k; // Black

            // The packed CMYK ints written here are rewritten in place by the transform in process
            // before delivery.
            if (hasIcclProfile) {
                for (int y = drawingRegion.getTop(); y < fixedBottom; y++) {
                    int rowOffset = imagePitch * y;
                    for (int x = drawingRegion.getLeft(); x < fixedRight; x++) {
                        alpha = 0xff000000;
                        int index = rowOffset + x;
                        if (hasAlpha) {
                            alpha = a_component.getValue(index);
                            alpha += (blocks[4].getXDelta() > 0) ? 1 << ((int) blocks[3].getXCount() - 1) : 0;
                            alpha = (alpha >> scaleAlpha) + ((alpha >> (scaleAlpha - 1)) % 2);
                            alpha = (alpha << 24);
                        }

                        // Cyan
                        r = r_component.getValue(index);
                        r += (blocks[0].getXDelta() > 0) ? 1 << ((int) blocks[0].getXCount() - 1) : 0;
                        r = (r >> scaleValueR) + ((r >> (scaleValueR - 1)) % 2);

                        // Magenta
                        g = g_component.getValue(index);
                        g += (blocks[1].getXDelta() > 0) ? 1 << ((int) blocks[1].getXCount() - 1) : 0;
                        g = (g >> scaleValueG) + ((g >> (scaleValueG - 1)) % 2);

                        // Yellow
                        b = b_component.getValue(index);
                        b += (blocks[2].getXDelta() > 0) ? 1 << ((int) blocks[2].getXCount() - 1) : 0;
                        b = (b >> scaleValueB) + ((b >> (scaleValueB - 1)) % 2);

                        // Black
                        k = k_component.getValue(index);
                        k += (blocks[3].getXDelta() > 0) ? 1 << ((int) blocks[3].getXCount() - 1) : 0;
                        k = (k >> scaleValueK) + ((k >> (scaleValueK - 1)) % 2);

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

                        if (k > 255) {
                            k = 255;
                        } else if (k < 0) {
                            k = 0;
                        }

                        // Pack the CMYK values for the ICC color transform
                        int value = (((r) << 24) | ((g) << 16) | ((b) << 8) | ((k)));
                        // Cyan ends up in the top byte and black in the lowest: C 1, M 2, Y 3, K 4
                        // pack to 0x01020304.
                        regionProcessor.setValue(pixelIndex++, value);
                    }
                }
            } else {
                // Approximate conversion:
                // R = (255 - Cyan) * (255 - Black) / 255
                // G = (255 - Magenta) * (255 - Black) / 255
                // B = (255 - Yellow) * (255 - Black) / 255
                for (int y = drawingRegion.getTop(); y < fixedBottom; y++) {
                    int rowOffset = imagePitch * y;
                    for (int x = drawingRegion.getLeft(); x < fixedRight; x++) {
                        alpha = 0xff000000;
                        int index = rowOffset + x;
                        if (hasAlpha) {
                            alpha = a_component.getValue(index);
                            alpha += (blocks[4].getXDelta() > 0) ? 1 << ((int) blocks[3].getXCount() - 1) : 0;
                            alpha = (alpha >> scaleAlpha) + ((alpha >> (scaleAlpha - 1)) % 2);
                            alpha = (alpha << 24);
                        }

                        // Cyan
                        r = r_component.getValue(index);
                        r += (blocks[0].getXDelta() > 0) ? 1 << ((int) blocks[0].getXCount() - 1) : 0;
                        r = (r >> scaleValueR) + ((r >> (scaleValueR - 1)) % 2);

                        // Magenta
                        g = g_component.getValue(index);
                        g += (blocks[1].getXDelta() > 0) ? 1 << ((int) blocks[1].getXCount() - 1) : 0;
                        g = (g >> scaleValueG) + ((g >> (scaleValueG - 1)) % 2);

                        // Yellow
                        b = b_component.getValue(index);
                        b += (blocks[2].getXDelta() > 0) ? 1 << ((int) blocks[2].getXCount() - 1) : 0;
                        b = (b >> scaleValueB) + ((b >> (scaleValueB - 1)) % 2);

                        // Black
                        k = k_component.getValue(index);
                        k += (blocks[3].getXDelta() > 0) ? 1 << ((int) blocks[3].getXCount() - 1) : 0;
                        k = (k >> scaleValueK) + ((k >> (scaleValueK - 1)) % 2);

                        // Example: cyan 51 and black 102 give red (204 * 153) / 255 = 31212 / 255
                        // = 122 after integer division.
                        r = (255 - r) * (255 - k) / 255;
                        g = (255 - g) * (255 - k) / 255;
                        b = (255 - b) * (255 - k) / 255;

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

                        // The result is ARGB with the alpha computed above, in the same layout as
                        // decodeRgb.
                        int value = (alpha | ((r) << 16) | ((g) << 8) | ((b)));
                        regionProcessor.setValue(pixelIndex++, value);
                    }
                }
            }
        }
    }
}
