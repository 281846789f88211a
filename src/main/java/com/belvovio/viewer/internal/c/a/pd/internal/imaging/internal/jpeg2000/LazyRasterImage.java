/*
 * Serves ARGB pixels of a JPEG 2000 image on demand: loadPartialArgb32Pixels wraps the requested
 * rectangle in a PixelLoadTask and hands it to EffectRunner along with the optional
 * RenderSettings. Each render call rewinds the image's data stream, reads the codestream header,
 * limits decoding to the overlap with the task's region, decodes, picks a colour path from the
 * component layout and any embedded ICC profile, and packs the samples into ARGB ints in a
 * PixelBuffer. That buffer then goes to the PixelProcessor sink segment by segment. Elapsed time
 * is checked between the decoding steps against a start time stamped on the image, and an overrun
 * surfaces as a DefaultBlock. Raw-data access is not offered: isRawDataAvailable reports false and
 * both raw methods throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.Codestream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.CodestreamComponent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.CodestreamCropper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorConverter2;
import com.belvovio.viewer.internal.imaging.internal.colorconversion.CmykRaster;
import com.belvovio.viewer.internal.imaging.internal.colorconversion.Rgb24Raster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncOffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DefaultBlock;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Cache source that decodes the pixels of a JPEG 2000 image region on request.
 */
public class LazyRasterImage extends DisposableObject2 implements CacheSource {
    /**
     * Held weakly, so this cache source does not keep the image alive; getSource returns null once
     * the image has been collected, and a task built after that receives null.
     */
    private WeakReference<com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2> source;
    /**
     * Set only by the second constructor and passed to each PixelLoadTask; render replaces the
     * task's copy with a reader over its own wrapped stream.
     */
    private StreamReader reader;
    /**
     * Optional limits; when null, the timeout falls back to RenderSettings.getDefaultLimit(), and
     * the null is passed as is to EffectRunner, the loader and the ICC transforms.
     */
    private RenderSettings deadline;

    /**
     * Wraps the image in a WeakReference; reader stays null.
     */
    public LazyRasterImage(com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 source) {
        this.source = new WeakReference<com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2>(source);
    }

    /**
     * Stores only the reader, and the decoder argument is not kept; source remains unset, so
     * setSource has to be called before getSource or loadPartialArgb32Pixels.
     */
    public LazyRasterImage(StreamReader reader, Jp2ImageLoader decoder) {
        this.reader = reader;
    }

    public final com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 getSource() {
        return this.source.get();
    }

    /**
     * Replaces the weak reference rather than changing it; tasks already built keep the image they
     * captured.
     */
    public final void setSource(com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 value) {
        this.source = new WeakReference<com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2>(value);
    }


    /**
     * Always false, so callers can tell that getRawDataSettings and loadRawData are unsupported;
     * both throw NotImplementedException.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }


    public final RenderSettings getDeadline() {
        return this.deadline;
    }

    /**
     * Read when the next task is built; a task already running keeps the value it was given.
     */
    public final void setDeadline(RenderSettings value) {
        this.deadline = value;
    }

    /**
     * Builds a one-shot task from the current image, reader and deadline, runs it through
     * EffectRunner over the requested rectangle, and disposes it in finally even when rendering
     * throws.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor sink) {
        PixelLoadTask task = new PixelLoadTask(this.source.get(), this.reader, this.deadline, rectangle, sink);
        try {
            EffectRunner.run(rectangle, task, this.deadline);
        } finally {
            task.dispose();

        }
    }

    /**
     * Raw access is unsupported, matching isRawDataAvailable returning false.
     */
    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, RawDataCallback sink) {
        throw new NotImplementedException();
    }

    /**
     * Decodes one region of the image into packed ARGB pixels for a PixelProcessor; render may
     * receive any invalidated rectangle, and only the overlap with region is produced.
     */
    private static class PixelLoadTask implements FillRenderer, Disposable {
        private final RenderSettings deadline;
        private final com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 image;
        private final PixelProcessor sink;
        /**
         * Task-owned rectangle, filled from the constructor's rectangle through CloneTo.
         */
        private final Rectangle2 region = new Rectangle2();
        /**
         * Replaced in render by a reader over the freshly wrapped data stream; readHeader, decode
         * and release all read this field, not a local.
         */
        private StreamReader reader;

        PixelLoadTask(com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 image, StreamReader reader, RenderSettings deadline, Rectangle2 region, PixelProcessor sink) {
            this.image = image;
            this.reader = reader;
            region.CloneTo(this.region);
            this.sink = sink;
            this.deadline = deadline;
        }

        /**
         * Decodes the overlap of region and invalidateRect and passes it to sink. The steps keep a
         * fixed order: stamp the start time, rewind and wrap the stream, read the header, crop,
         * decode, finish, release, settle the colour space, convert, then deliver. A
         * RuntimeException is rethrown as a timeout error when the limit has passed, and component
         * sample buffers are disposed in finally whether or not decoding succeeded.
         */
        @Override
        public final void render(Rectangle2 invalidateRect) {
            Codestream stream = null;
            try {
                // Stamps the current time on the image before any work; the timeout checks below
                // measure elapsed time from the image.
                this.image.copyPaletteTo(DateTime.now());

                Rectangle2 intRect = Rectangle2.intersect(this.region, invalidateRect);
                // An empty overlap skips decoding entirely and delivers nothing to sink.
                if (!intRect.isEmpty()) {
                    stream = new Codestream();
                    // The shared data stream is rewound first, so the header is read from the
                    // start whatever position an earlier render left it at.
                    this.image.getDataStreamContainer().getStream().seek(0L, 0);

                    // Everything below reads through this wrapper, which the matching finally
                    // disposes once decoding is done or has failed.
                    Stream2 tempStream = new SyncOffsetStream(this.image.getDataStreamContainer().getStream());

                    try {
                        reader = new StreamReader(tempStream, 1048576L);
                        // A new loader is built for each render from the image's load options and
                        // the deadline; its decoder's info object is passed to every later decoder
                        // call.
                        Jp2ImageLoader decoder = new Jp2ImageLoader(tempStream, image.getLoadOptions(), this.deadline);
                        // Single-element array used as an out parameter: readHeader and decode may
                        // replace the codestream, so stream is reloaded from a[0] after each call
                        // and the outer finally disposes the right components.
                        Codestream[] a = new Codestream[]{stream};
                        boolean headerFailed = !decoder.getDecoder().readHeader(this.reader, decoder.getDecoder().getInfo(), a);
                        stream = a[0];
                        if (headerFailed) {
                            throw new Blend("ERROR : failed to read the header");
                        }

                        // The decode window becomes the overlap; a 100 by 50 overlap at (10, 20)
                        // gives left 10, top 20, right 110, bottom 70.
                        ObjectType imageParams = decoder.getImageParams();
                        int left = intRect.getLeft();
                        int height = intRect.getHeight();
                        int top = intRect.getTop();
                        int width = intRect.getWidth();
                        imageParams.setLeft(left);
                        imageParams.setTop(top);
                        imageParams.setRight(left + width);
                        imageParams.setBottom(top + height);

                        // Cropping the codestream is skipped when the invalidated rectangle equals
                        // the task's own region.
                        if (!this.region.equals(invalidateRect)) {
                            CodestreamCropper.applyRegion(decoder.getDecoder().getInfo(), stream, imageParams.getLeft(), imageParams.getTop(), imageParams.getRight(), imageParams.getBottom());
                        }

                        // Checked before the costly decode and again after finish, so an overrun
                        // stops between steps rather than inside the decoder.
                        checkTimeout(this.image);

                        a[0] = stream;
                        boolean decodeFailed = !decoder.getDecoder().decode(decoder.getDecoder().getInfo(), this.reader, a, this.image.getLoadOptions());
                        stream = a[0];
                        if (decodeFailed) {
                            throw new Blend("ERROR : failed to decode image");
                        }
                        // Runs only after a successful decode; release follows it.
                        decoder.getDecoder().finish();
                        checkTimeout(this.image);

                        // Decoder resources are released before colour conversion; the decoded
                        // samples stay in the codestream's components until the outer finally
                        // disposes them.
                        decoder.getDecoder().release(decoder.getDecoder().getInfo(), this.reader);

                        CodestreamComponent[] components = stream.getComponents();
                        // Load options are applied only when the header itself reports colour
                        // space 3.
                        if (stream.getColorSpace() == 3) {
                            stream.applyOptions(this.image.getLoadOptions());
                        }
                        // Fills in a colour space from the component layout: exactly three
                        // components, with component 0 having equal dx and dy and component 1 a dx
                        // other than 1, get 3; two or fewer get 2; four or more with no space
                        // given (-1) get 5. The masks compare counts and values as unsigned 32-bit
                        // numbers.
                        if ((stream.getColorSpace() != 3)
                            && (stream.getComponentCount() & 0xffffffffL) == 3 && components[0].getDx() == components[0].getDy()
                            && (components[1].getDx() & 0xffffffffL) != 1) {
                            stream.setColorSpace(3);
                        } else if ((stream.getComponentCount() & 0xffffffffL) <= 2) {
                            stream.setColorSpace(2);
                        } else if ((stream.getComponentCount() & 0xffffffffL) >= 4 && stream.getColorSpace() == -1) {
                            stream.setColorSpace(5);
                        }

                        MemoryStream2 iccStream = null;
                        boolean b0 = false, b1 = false;
                        ColorConverter2 transform = null;
                        // With an embedded profile, the ICC transform and its CMYK/RGB flags are
                        // built; without one, transform stays null and both flags stay false.
                        if (stream.getIccProfile() != null) {
                            iccStream = new MemoryStream2(stream.getIccProfile());
                            boolean[] b0Sa = new boolean[]{false};
                            boolean[] b1Sa = new boolean[]{false};
                            transform = createIccTransform(iccStream, invalidateRect, this.deadline, b0Sa, b1Sa);
                            b0 = b0Sa[0];
                            b1 = b1Sa[0];
                        }

                        // Output buffer sized to the overlap; every conversion below writes it
                        // row-major with intRect's width as the row length, and it is disposed in
                        // finally.
                        PixelBuffer rasterCachedImage = image.getLoadOptions().createBuffer(intRect);
                        try {
                            // Component 0's width serves as the row stride for every component's
                            // samples.
                            int imageWidth = (int) components[0].getWidth();
                            // The colour paths need at least three components sharing dx, dy and
                            // precision; anything else with at least one component is treated as
                            // grayscale, with component 1 as alpha only when there are exactly
                            // two.
                            boolean simple = (stream.getComponentCount() & 0xffffffffL) >= 3 && components[0].getDx() == components[1].getDx() && components[1].getDx() == components[2].getDx()
                                    && components[0].getDy() == components[1].getDy() && components[1].getDy() == components[2].getDy()
                                    && components[0].getPrecision() == components[1].getPrecision() && components[1].getPrecision() == components[2].getPrecision();
                            if (simple) {
                                // The ICC flags choose the path only when a transform exists and
                                // reports itself supported; otherwise colour space 5 selects CMYK
                                // and every other value selects RGB.
                                boolean useIcc = transform != null && transform.isSupported();
                                boolean isCmyk = useIcc ? b0 : stream.getColorSpace() == 5;
                                boolean isRgb = useIcc ? b1 : stream.getColorSpace() != 5;
                                if (isRgb) {
                                    decodeRgbPixels(intRect, imageWidth, rasterCachedImage, stream);
                                } else {
                                    if (!isCmyk) {
                                        throw new DefaultBlock("The embedded ICC profile has an invalid color space");
                                    }
                                    // With ICC in use, the CMYK samples are packed for the
                                    // transform instead of being turned into RGB here.
                                    decodeCmykPixels(intRect, imageWidth, useIcc, rasterCachedImage, stream);
                                }

                                // The transform rewrites each segment's ints in place, using the
                                // segment's copyState rectangle, before any pixels are delivered.
                                if (useIcc) {
                                    Iterator iterator = rasterCachedImage.getSegments(false).iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            ArraySegment segment = (ArraySegment) iterator.next();
                                            transform.setPixels(segment.getInts(), segment.copyState);
                                        }
                                    } finally {
                                        // Iterators are disposed only when they implement
                                        // Disposable.
                                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }
                            } else if ((stream.getComponentCount() & 0xffffffffL) > 0) {
                                // Samples wider than 8 bits are shifted down to 8; gs0Sh is the
                                // number of dropped bits, so a 12-bit component uses 4.
                                int gs0Sh = 0;
                                if ((components[0].getPrecision() & 0xffffffffL) > 8) {
                                    gs0Sh = (int) components[0].getPrecision() - 8;
                                }
                                int gs1Sh = 0;
                                boolean hasAlpha = (stream.getComponentCount() & 0xffffffffL) == 2;
                                if (hasAlpha && (components[1].getPrecision() & 0xffffffffL) > 8) {
                                    gs1Sh = (int) components[1].getPrecision() - 8;
                                }

                                int bottom = intRect.getBottom();
                                int right = intRect.getRight();
                                PixelSink imgGs0 = components[0].getSamples();
                                PixelSink imgGs1 = null;
                                if (hasAlpha) {
                                    imgGs1 = components[1].getSamples();
                                }
                                int samplesLength = imgGs0.getLength();
                                if (hasAlpha) {
                                    samplesLength = MathUtils.min(samplesLength, imgGs1.getLength());
                                }
                                // grayscale rows are read and written bottom-up
                                for (int i = intRect.getTop(); i < bottom; i++) {
                                    // The read row and the write row are both flipped within
                                    // intRect, and the flips cancel: with top 2 and bottom 5, i =
                                    // 2 reads source row 4 and writes output row 2, so source row
                                    // r lands in output row r - top.
                                    for (int j = intRect.getLeft(); j < right; j++) {
                                        // Flips the row index within intRect: for a full 4 by 3
                                        // image, row 0 column 1 reads sample 9 in row 2.
                                        int targetOffset = (intRect.getTop() + bottom - 1 - i) * imageWidth + j;
                                        // An offset outside the shortest sample array skips only
                                        // that pixel and leaves its slot unwritten, whereas the
                                        // colour paths stop entirely.
                                        if (targetOffset < 0 || targetOffset >= samplesLength) {
                                            continue;
                                        }
                                        // Signed components (non-zero flags) are shifted up by
                                        // half their range, so an 8-bit sample of -128 becomes 0
                                        // and 127 becomes 255.
                                        int nGs = imgGs0.getSample(targetOffset) +
                                                ((components[0].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) components[0].getPrecision() - 1)) : 0);
                                        // Drops gs0Sh bits and rounds by adding the highest
                                        // dropped bit: for 12-bit sample 2040 with a shift of 4,
                                        // 2040 >> 4 is 127 and bit 3 of 2040 is 1, giving 128.
                                        nGs = (nGs >> gs0Sh) + ((nGs >> (gs0Sh - 1)) % 2);

                                        if (nGs > 255) {
                                            nGs = 255;
                                        } else if (nGs < 0) {
                                            nGs = 0;
                                        }

                                        // Opaque unless component 1 supplies alpha.
                                        int alpha = 0xff000000;

                                        if (hasAlpha) {
                                            int nGs1 = imgGs1.getSample(targetOffset) +
                                                    ((components[1].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) components[1].getPrecision() - 1)) : 0);
                                            nGs1 = (nGs1 >> gs1Sh) + ((nGs1 >> (gs1Sh - 1)) % 2);
                                            // Alpha is clamped only from above.
                                            if (nGs1 > 255) {
                                                nGs1 = 255;
                                            }
                                            alpha = nGs1 << 24;
                                        }
                                        // The gray value is copied into red, green and blue.
                                        int value = alpha | (nGs << 16 | nGs << 8 | nGs);
                                        targetOffset = j - intRect.getLeft();
                                        rasterCachedImage.setPixel((intRect.getBottom() - i - 1) * intRect.getWidth() + targetOffset, value);
                                    }
                                }
                            }

                            // Last timeout check, after all conversion work and before delivery.
                            checkTimeout(this.image);
                            // Each segment goes to sink with its copyState rectangle, its ints,
                            // its top-left location and its right/bottom corner as a Point2.
                            Iterator iterator = rasterCachedImage.getSegments(true).iterator();
                            try {
                                while (iterator.hasNext()) {
                                    ArraySegment segment = (ArraySegment) iterator.next();
                                    sink.process(segment.copyState, segment.getInts(), segment.copyState.getLocation(), new Point2(segment.copyState.getRight(), segment.copyState.getBottom()));
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                            }
                        } finally {
                            // Disposed in finally so the buffer is released even when conversion
                            // or delivery throws; the ICC stream and transform are disposed after
                            // this block.
                            if (rasterCachedImage != null) {
                                rasterCachedImage.dispose();
                            }
                        }

                        if (iccStream != null) {
                            iccStream.dispose();
                        }

                        if (transform != null) {
                            transform.dispose();
                        }
                    } finally {
                        // The SyncOffsetStream wrapper is disposed even when decoding fails.
                        tempStream.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure after the limit has passed is reported as a timeout, after
                // storing the minimum date value on the image; other failures propagate unchanged.
                if (isTimeoutExpired(this.image)) {
                    this.image.copyPaletteTo(DateTime.MIN_VALUE.getTime());
                    throw new DefaultBlock("Decoding timeout has expired");
                }
                throw ex;
            } finally {
                // stream is still null when the overlap was empty, so nothing is disposed in that
                // case.
                if (stream != null && stream.getComponents() != null) {
                    for (CodestreamComponent component : stream.getComponents()) {
                        if (component.getSamples() != null) {
                            component.getSamples().dispose();
                        }
                    }
                }
            }
        }

        /**
         * Nothing to release here: buffers and streams are disposed within render.
         */
        @Override
        public final void dispose() {

        }

        /**
         * Loads the profile once to set the CMYK and RGB flags through single-element arrays, then
         * releases the ColorProfile; a null profile throws ArgumentNullException.
         */
        private static void detectProfileFlags(Stream2 srcProfile, boolean[] bIsCmyk, boolean[] bIsRgb) {
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }

            ColorProfile colorProfile = new ColorProfile();
            colorProfile.load(srcProfile);
            bIsCmyk[0] = colorProfile.isCmyk();
            bIsRgb[0] = colorProfile.isRgb();
            colorProfile.release();
        }

        /**
         * Builds the ICC transform: CmykRaster for a CMYK profile, else Rgb24Raster for an RGB
         * one, else null. The last argument enables ICC unless the load options disable it. A
         * one-pixel setPixels call exercises the transform at once; any Throwable from detection,
         * construction or that probe disposes the partial transform and returns null, so render
         * takes the non-ICC path. The flags may stay set even when null is returned.
         */
        private ColorConverter2 createIccTransform(Stream2 srcProfile, Rectangle2 region, ImageDataOptions exportSettings, boolean[] bIsCmyk, boolean[] bIsRgb) {
            ColorConverter2 result = null;
            bIsCmyk[0] = false;
            bIsRgb[0] = false;

            try {
                if (srcProfile != null) {
                    detectProfileFlags(srcProfile, bIsCmyk, bIsRgb);

                    if (bIsCmyk[0]) {
                        result = new CmykRaster(srcProfile, exportSettings, region, !image.getLoadOptions().isIccDisabled());
                    } else if (bIsRgb[0]) {
                        result = new Rgb24Raster(srcProfile, exportSettings, region, !image.getLoadOptions().isIccDisabled());
                    }

                    if (result != null) {
                        int[] buffer = new int[1];
                        result.setPixels(buffer, new Rectangle2(0, 0, 1, 1));
                    }
                }
            } catch (Throwable ex) {
                if (result != null) {
                    result.dispose();
                }
                result = null;
            }
            return result;
        }

        /**
         * True once the milliseconds elapsed since the time held by image.getPalette5() exceed the
         * deadline's page limit, or RenderSettings.getDefaultLimit() when there is no deadline.
         */
        private boolean isTimeoutExpired(com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 image) {
            return DateTime.now().elapsed(image.getPalette5().getTime()).getTotalMilliseconds() > (this.deadline != null ? this.deadline.getPageLimit() : RenderSettings.getDefaultLimit());
        }

        /**
         * Called between decoding steps so an overrun stops work early with a DefaultBlock.
         */
        private void checkTimeout(com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.RasterImage2 image) {
            if (isTimeoutExpired(image)) {
                throw new DefaultBlock("The decoding timeout has expired");
            }
        }

        /**
         * Converts three components, plus component 3 as alpha when there are more than three,
         * into packed ARGB. The source index is row * iImageWidth + column, and output is written
         * consecutively from 0, so imgData receives the rectangle row-major. The first index at or
         * past the shortest component's length ends the whole conversion, and later pixels stay
         * unwritten.
         */
        private static void decodeRgbPixels(Rectangle2 decodeRectangle, int iImageWidth, PixelSink imgData, Codestream img) {
            boolean bHasAlpha = (img.getComponentCount() & 0xffffffffL) > 3;

            int nRgbSh0 = 0;
            int nRgbSh1 = 0;
            int nRgbSh2 = 0;
            int nRgbShA = 0;
            int targetOffset = 0;

            CodestreamComponent[] comps = img.getComponents();

            if ((comps[0].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh0 = (int) comps[0].getPrecision() - 8;
            }
            if ((comps[1].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh1 = (int) comps[1].getPrecision() - 8;
            }
            if ((comps[2].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh2 = (int) comps[2].getPrecision() - 8;
            }

            // Alpha gets its own shift from component 3's precision.
            if (bHasAlpha && (comps[3].getPrecision() & 0xffffffffL) > 8) {
                nRgbShA = (int) comps[3].getPrecision() - 8;
            }

            PixelSink imgRed = comps[0].getSamples();
            PixelSink imgGreen = comps[1].getSamples();
            PixelSink imgBlue = comps[2].getSamples();
            PixelSink imgAlpha = null;

            if (bHasAlpha) {
                imgAlpha = comps[3].getSamples();
            }

            int bottom = decodeRectangle.getBottom();
            int right = decodeRectangle.getRight();
            int samplesLength = MathUtils.min(imgRed.getLength(),
                    MathUtils.min(imgGreen.getLength(),
                            imgBlue.getLength()));
            if (bHasAlpha) {
                samplesLength = MathUtils.min(samplesLength, imgAlpha.getLength());
            }

            int left = decodeRectangle.getLeft();
            for (int i = decodeRectangle.getTop(); i < bottom; i++) {
                int srcOffset = i * iImageWidth;

                for (int j = left; j < right; j++) {
                    // Opaque by default; replaced by the alpha byte when a fourth component
                    // exists.
                    int nValue = 0xff000000;

                    int nSamplesIndex = srcOffset + j;

                    if (nSamplesIndex >= samplesLength) {
                        return;
                    }

                    if (bHasAlpha) {
                        int nRgb = imgAlpha.getSample(nSamplesIndex) +
                                ((comps[3].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        // Same rounding as the grayscale path; alpha is clamped only from above
                        // before moving into the top byte.
                        nRgb = (nRgb >> nRgbShA) + ((nRgb >> (nRgbShA - 1)) % 2);
                        if (nRgb > 255) {
                            nRgb = 255;
                        }
                        nValue = nRgb << 24;
                    }

                    // For each channel: add the half-range offset for signed components, drop the
                    // extra bits with rounding, then clamp to 0..255 below.
                    int nRgb = imgRed.getSample(nSamplesIndex) +
                            ((comps[0].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                    nRgb = (nRgb >> nRgbSh0) + ((nRgb >> (nRgbSh0 - 1)) % 2);
                    int r = nRgb;

                    nRgb = imgGreen.getSample(nSamplesIndex) +
                            ((comps[1].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                    nRgb = (nRgb >> nRgbSh1) + ((nRgb >> (nRgbSh1 - 1)) % 2);
                    int g = nRgb;

                    nRgb = imgBlue.getSample(nSamplesIndex) +
                            ((comps[2].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                    nRgb = (nRgb >> nRgbSh2) + ((nRgb >> (nRgbSh2 - 1)) % 2);
                    int b = nRgb;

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

                    // Packs alpha, red, green, blue from the high byte down; r 200, g 100, b 50
                    // with opaque alpha gives 0xFFC86432.
                    nValue = nValue | (r << 16 | g << 8 | b);

                    imgData.setPixel(targetOffset++, nValue);
                }
            }
        }

        /**
         * Converts four components as CMYK, with component 4 as alpha when there are more than
         * four. With bIccDecode, the clamped values are packed as C, M, Y, K bytes from the high
         * byte down, for the ICC transform to convert in place later, and no alpha is written.
         * Otherwise they become ARGB here through a complement formula. Indexing, output order and
         * the early stop match decodeRgbPixels.
         */
        private static void decodeCmykPixels(Rectangle2 decodeRectangle, int iImageWidth, boolean bIccDecode, PixelSink imgData, Codestream img) {
            boolean bHasAlpha = (img.getComponentCount() & 0xffffffffL) > 4;

            int nRgbSh0 = 0;
            int nRgbSh1 = 0;
            int nRgbSh2 = 0;
            int nRgbSh3 = 0;
            int nRgbShA = 0;

            CodestreamComponent[] comps = img.getComponents();
            PixelSink imgCyan = comps[0].getSamples();
            PixelSink imgMagenta = comps[1].getSamples();
            PixelSink imgYellow = comps[2].getSamples();
            PixelSink imgKey = comps[3].getSamples();
            PixelSink imgAlpha = null;
            if (bHasAlpha) {
                imgAlpha = comps[4].getSamples();
            }
            int samplesLength = MathUtils.min(MathUtils.min(imgCyan.getLength(), imgMagenta.getLength()),
                    MathUtils.min(imgYellow.getLength(), imgKey.getLength()));
            if (bHasAlpha) {
                samplesLength = MathUtils.min(samplesLength, imgAlpha.getLength());
            }

            if ((comps[0].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh0 = (int) comps[0].getPrecision() - 8;
            }
            if ((comps[1].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh1 = (int) comps[1].getPrecision() - 8;
            }
            if ((comps[2].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh2 = (int) comps[2].getPrecision() - 8;
            }
            if ((comps[3].getPrecision() & 0xffffffffL) > 8) {
                nRgbSh3 = (int) comps[3].getPrecision() - 8;
            }

            if (bHasAlpha && (comps[4].getPrecision() & 0xffffffffL) > 8) {
                nRgbShA = (int) comps[4].getPrecision() - 8;
            }
            int targetOffset = 0;
            int bottom = decodeRectangle.getBottom();
            int right = decodeRectangle.getRight();
            int left = decodeRectangle.getLeft();
            if (bIccDecode) {
                // packed CMYK values are passed on to the ICC transform
                for (int i = decodeRectangle.getTop(); i < bottom; i++) {
                    int srcOffset = i * iImageWidth;
                    for (int j = left; j < right; j++) {
                        int nSamplesIndex = srcOffset + j;
                        if (nSamplesIndex >= samplesLength) {
                            return;
                        }
                        int nCmyk = imgCyan.getSample(nSamplesIndex) +
                                ((comps[0].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh0) + ((nCmyk >> (nRgbSh0 - 1)) % 2);
                        int c = nCmyk;

                        nCmyk = imgMagenta.getSample(nSamplesIndex) +
                                ((comps[1].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh1) + ((nCmyk >> (nRgbSh1 - 1)) % 2);
                        int m = nCmyk;

                        nCmyk = imgYellow.getSample(nSamplesIndex) +
                                ((comps[2].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh2) + ((nCmyk >> (nRgbSh2 - 1)) % 2);
                        int y = nCmyk;

                        nCmyk = imgKey.getSample(nSamplesIndex) +
                                ((comps[3].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh3) + ((nCmyk >> (nRgbSh3 - 1)) % 2);
                        int k = nCmyk;

                        if (c > 255) {
                            c = 255;
                        } else if (c < 0) {
                            c = 0;
                        }

                        if (m > 255) {
                            m = 255;
                        } else if (m < 0) {
                            m = 0;
                        }

                        if (y > 255) {
                            y = 255;
                        } else if (y < 0) {
                            y = 0;
                        }

                        if (k > 255) {
                            k = 255;
                        } else if (k < 0) {
                            k = 0;
                        }

                        // c 10, m 20, y 30, k 40 pack to 0x0A141E28.
                        imgData.setPixel(targetOffset++, c << 24 | m << 16 | y << 8 | k);
                    }
                }
            } else {
                for (int i = decodeRectangle.getTop(); i < bottom; i++) {
                    int srcOffset = i * iImageWidth;

                    for (int j = left; j < right; j++) {
                        int nValue = 0xff000000;

                        int nSamplesIndex = srcOffset + j;

                        if (nSamplesIndex >= samplesLength) {
                            return;
                        }

                        // Component 4 supplies the alpha byte, shifted and rounded like the other
                        // channels.
                        if (bHasAlpha) {
                            int nAlpha = imgAlpha.getSample(nSamplesIndex) +
                                    ((comps[4].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                            nAlpha = (nAlpha >> nRgbShA) + ((nAlpha >> (nRgbShA - 1)) % 2);
                            nValue = nAlpha << 24;
                        }

                        int nCmyk = imgCyan.getSample(nSamplesIndex) +
                                ((comps[0].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[0].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh0) + ((nCmyk >> (nRgbSh0 - 1)) % 2);
                        int c = nCmyk;

                        nCmyk = imgMagenta.getSample(nSamplesIndex) +
                                ((comps[1].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[1].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh1) + ((nCmyk >> (nRgbSh1 - 1)) % 2);
                        int m = nCmyk;

                        nCmyk = imgYellow.getSample(nSamplesIndex) +
                                ((comps[2].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[2].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh2) + ((nCmyk >> (nRgbSh2 - 1)) % 2);
                        int y = nCmyk;

                        nCmyk = imgKey.getSample(nSamplesIndex) +
                                ((comps[3].getFlags() & 0xffffffffL) > 0 ? (1 << ((int) comps[3].getPrecision() - 1)) : 0);
                        nCmyk = (nCmyk >> nRgbSh3) + ((nCmyk >> (nRgbSh3 - 1)) % 2);
                        int k = nCmyk;

                        // Each ink and the key darken the channel: c 100 with k 51 gives r = 155 *
                        // 204 / 255 = 124.
                        int r = ((255 - c) * (255 - k)) / 255;
                        int g = ((255 - m) * (255 - k)) / 255;
                        int b = ((255 - y) * (255 - k)) / 255;

                        // The clamps catch samples outside 0..255: c 300 with k below 255 gives a
                        // negative r, which becomes 0.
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

                        // The alpha byte, or the opaque default, stays in the top byte.
                        nValue = nValue | (r << 16 | g << 8 | b);

                        imgData.setPixel(targetOffset++, nValue);
                    }
                }
            }
        }

    }
}
