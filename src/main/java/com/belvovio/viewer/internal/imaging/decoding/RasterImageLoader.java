/*
 * Serves rectangular regions of a JPEG 2000 image as packed ARGB pixels. loadPartialArgb32Pixels
 * wraps each request in a PixelDecoder and lets AreaProcessor drive its process callback. Each
 * process call rewinds the encoder's data stream, reads the codestream header, narrows decoding to
 * the requested rectangle, decodes, and converts the component planes into a buffer supplied by
 * the image settings. Three equally sampled components go through an RGB or four-channel
 * conversion, optionally followed by an embedded ICC transform; every other layout takes a grey
 * path. Finished buffer segments go to the caller's PixelProcessor, and a timeout measured from
 * the image's start time is checked between stages.
 */
package com.belvovio.viewer.internal.imaging.decoding;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.codec.exceptions.CodecException;
import com.belvovio.viewer.internal.core.api.imaging.color.ColorContext;
import com.belvovio.viewer.internal.core.api.imaging.formats.jpeg2000.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.formats.jpeg2000.Jpeg2000Encoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ArgbRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.RgbRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.api.imaging.internal.codestream.ComponentInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.codestream.DecodeParameters;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.Decoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.codestream.ImageInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.codestream.StreamBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * A DataLoader that offers only partial ARGB loading: raw data is reported unavailable, and both
 * raw-data members throw NotImplementedException.
 */
public class RasterImageLoader extends DisposableObject2 implements DataLoader {
    /**
     * Passed to each PixelDecoder, which reassigns its own field to a new buffer on every process
     * call.
     */
    private final StreamBuffer stream;
    /**
     * Supplies the DecodeParameters that process fills in; decoding itself uses a fresh Jp2Loader
     * created per call.
     */
    private final Jp2Loader context;
    /**
     * Held weakly, so getImage returns null once the encoder has been garbage-collected.
     */
    private WeakReference<Jpeg2000Encoder> image;
    /**
     * Gives the timeout, the load options for ICC renderers and the context for AreaProcessor;
     * when it is null the default timeout applies.
     */
    private ColorContext colorContext;

    public RasterImageLoader(StreamBuffer stream, Jp2Loader context) {
        this.stream = stream;
        this.context = context;
    }

    public final Jpeg2000Encoder getImage() {
        return this.image.get();
    }

    public final void setImage(Jpeg2000Encoder value) {
        this.image = new WeakReference<>(value);
    }

    /**
     * Returning false keeps callers on loadPartialArgb32Pixels, since getRawDataSettings and
     * loadRawData throw.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    public final ColorContext getColorContext() {
        return colorContext;
    }

    public final void setColorContext(ColorContext value) {
        colorContext = value;
    }

    /**
     * The weak encoder reference is dereferenced once here and handed to the PixelDecoder; the
     * decoder is disposed even if AreaProcessor throws.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor processor) {
        PixelDecoder operation = new PixelDecoder(this.image.get(), this.stream, this.context,
                this.colorContext, area, processor);
        try {
            AreaProcessor.processAreaWithProgress(area, operation, this.colorContext);
        } finally {
            operation.dispose();
        }
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataProcessor processor) {
        throw new NotImplementedException();
    }

    /**
     * Per-request worker: process decodes, converts and delivers one area, and the static helpers
     * turn component planes into packed pixels.
     */
    private static class PixelDecoder implements PixelOperation, Disposable {
        /**
         * Holds the area given at construction in its own Rectangle2 filled by copyTo; each
         * process call decodes only the intersection of this with the area it receives.
         */
        private final Rectangle2 clipBounds = new Rectangle2();
        private final ColorContext colorContext;
        private final Jp2Loader context;
        private final PixelProcessor settings;
        private final Jpeg2000Encoder image;
        /**
         * Not final, because process replaces it with a fresh 1 MiB StreamBuffer over the
         * encoder's data stream.
         */
        private StreamBuffer stream;

        PixelDecoder(Jpeg2000Encoder image, StreamBuffer stream, Jp2Loader context, ColorContext colorContext,
                     Rectangle2 area, PixelProcessor settings) {
            this.image = image;
            this.stream = stream;
            this.context = context;
            area.copyTo(clipBounds);
            this.settings = settings;
            this.colorContext = colorContext;
        }

        @Override
        public final void process(Rectangle2 area) {
            ImageInfo imageInfo = null;
            try {
                // The start time is stamped first, so every later timeout check, including the one
                // in the catch block, measures from the start of this call.
                this.image.setStartTime(DateTime.now());
                Rectangle2 subImageRect = Rectangle2.intersect(this.clipBounds, area);
                // An empty intersection skips decoding entirely and delivers nothing.
                if (!subImageRect.isEmpty()) {
                    imageInfo = new ImageInfo();
                    // Rewinding to position 0 before wrapping makes each call read the codestream
                    // from its beginning, whatever position an earlier call left behind.
                    this.image.getDataStreamContainer().getStream().seek(0L, 0);

                    Stream2 imageStream = new OffsetStream(this.image.getDataStreamContainer().getStream());
                    try {
                        // 1048576 bytes is a 1 MiB read buffer; the new Jp2Loader over the same
                        // offset stream supplies the decoder for this call only.
                        this.stream = new StreamBuffer(imageStream, 1048576L);
                        Jp2Loader innerContext = new Jp2Loader(imageStream, this.image.getSettings(), this.colorContext);

                        // The decoder hands ImageInfo back through a one-element array; imageInfo
                        // is refreshed from it before any throw, so the finally block can dispose
                        // whatever planes were allocated.
                        ImageInfo[] imageInfoPtr = new ImageInfo[]{imageInfo};
                        if (innerContext.getDecoder().readHeader(this.stream, innerContext.getDecoder().getCodingParams(), imageInfoPtr) == false) {
                            imageInfo = imageInfoPtr[0];
                            throw new ImagingException("ERROR : failed to read the header");
                        }
                        imageInfo = imageInfoPtr[0];

                        DecodeParameters params = context.getParams();
                        // X0 and Y0 receive the sub-rectangle's left and top, and X1 and Y1
                        // receive left plus width and top plus height. For example, left 64, top
                        // 32, width 128 and height 16 give 64, 32, 192 and 48.
                        int newx0 = subImageRect.getLeft(), newy0 = subImageRect.getHeight();
                        int newx1 = subImageRect.getTop(), newy1 = subImageRect.getWidth();
                        params.setX0(newx0);
                        params.setY0(newx1);
                        params.setX1(newx0 + newy1);
                        params.setY1(newx1 + newy0);
                        // A region is pushed to the decoder only when the area passed in differs
                        // from the constructor's clip bounds; a call covering exactly that area
                        // decodes without a region restriction.
                        if (clipBounds.equals(area) == false) {
                            Decoder.setRegion(innerContext.getDecoder().getCodingParams(), imageInfoPtr[0], params.getX0(), params.getY0(), params.getX1(), params.getY1());
                        }

                        // Timeout checks sit between header, decode and conversion, so a slow
                        // image is stopped at a stage boundary rather than mid-stage.
                        this.checkTimeout(this.image);
                        imageInfoPtr[0] = imageInfo;
                        if (innerContext.getDecoder().decode(innerContext.getDecoder().getCodingParams(), this.stream, imageInfoPtr, this.image.getSettings()) == false) {
                            imageInfo = imageInfoPtr[0];
                            throw new ImagingException("ERROR : failed to decode image");
                        }
                        imageInfo = imageInfoPtr[0];
                        innerContext.getDecoder().finish();

                        this.checkTimeout(this.image);
                        innerContext.getDecoder().prepare(innerContext.getDecoder().getCodingParams(), this.stream);

                        ComponentInfo[] components = imageInfo.getComponents();

                        // applySettings runs only when the header itself reported code 3. A space
                        // reassigned to 3 just below does not get it, because this check comes
                        // first.
                        if (imageInfo.getColorSpace() == 3) {
                            imageInfo.applySettings(this.image.getSettings());
                        }

                        // Colour space codes are normalised from the component layout. Three
                        // components, where the first has equal horizontal and vertical steps and
                        // the second a horizontal step other than 1, become 3. One or two
                        // components become 2. Four or more with no space given (-1) become 5.
                        // Counts are compared as unsigned 32-bit values through the 0xffffffffL
                        // mask.
                        if (imageInfo.getColorSpace() != 3 && (imageInfo.getComponentCount() & 0xffffffffL) == 3L
                                && components[0].getDx() == components[0].getDy() && (components[1].getDx() & 0xffffffffL) != 1L) {
                            imageInfo.setColorSpace(3);
                        } else if ((imageInfo.getComponentCount() & 0xffffffffL) <= 2L) {
                            imageInfo.setColorSpace(2);
                        } else if ((imageInfo.getComponentCount() & 0xffffffffL) >= 4L && imageInfo.getColorSpace() == -1) {
                            imageInfo.setColorSpace(5);
                        }

                        MemoryStream2 tStream = null;
                        ColorConverter2 pColorTransform = null;
                        boolean isCmykProfile = false;
                        boolean isRgbProfile = false;
                        // An embedded ICC profile is wrapped in a memory stream.
                        // createColorTransform reports whether the profile is CMYK or RGB; when it
                        // cannot build a working transform it returns null, and the code below
                        // then acts as if no profile were present.
                        if (imageInfo.getIccData() != null) {
                            tStream = (new MemoryStream2(imageInfo.getIccData()));

                            boolean[] isCmykProfilePtr = new boolean[]{false};
                            boolean[] isRgbProfilePtr = new boolean[]{false};
                            pColorTransform = createColorTransform(tStream, area, this.colorContext, isCmykProfilePtr, isRgbProfilePtr);
                            isCmykProfile = isCmykProfilePtr[0];
                            isRgbProfile = isRgbProfilePtr[0];
                        }

                        // dest is sized for subImageRect by the image settings and is released in
                        // the finally below, even if conversion or delivery throws.
                        IntBufferView dest = this.image.getSettings().createBuffer(subImageRect);
                        try {
                            // The width of the first plane serves as the row length: the helpers
                            // index planes as y * stride + x, using the sub-rectangle's own
                            // coordinates.
                            int stride = (int) (components[0].getWidth());
                            // The colour paths require the first three components to share
                            // sampling steps and precision. If any differ, the image falls to the
                            // grey path below, which reads component 0 and, only when there are
                            // exactly two components, component 1 as alpha.
                            if ((imageInfo.getComponentCount() & 0xffffffffL) >= 3L && components[0].getDx() == components[1].getDx()
                                    && components[1].getDx() == components[2].getDx()
                                    && components[0].getDy() == components[1].getDy()
                                    && components[1].getDy() == components[2].getDy()
                                    && components[0].getPrecision() == components[1].getPrecision()
                                    && components[1].getPrecision() == components[2].getPrecision()) {
                                // hasTransform also requires the renderer to report itself
                                // supported. With a transform, the profile type picks the branch;
                                // without one, code 5 goes through convertPlanesWithMask and every
                                // other code through convertPlanesToArgb.
                                boolean hasTransform = pColorTransform != null && pColorTransform.isSupported();
                                boolean checkColorSpaceToCmyk = hasTransform
                                        ? isCmykProfile
                                        : (imageInfo.getColorSpace() == 5);
                                if (hasTransform ? isRgbProfile : (imageInfo.getColorSpace() != 5)) {
                                    convertPlanesToArgb(subImageRect, stride, dest, imageInfo);
                                } else {
                                    if (checkColorSpaceToCmyk == false) {
                                        throw new CodecException("The embedded ICC profile has an invalid color space");
                                    }
                                    convertPlanesWithMask(subImageRect, stride, hasTransform, dest, imageInfo);
                                }

                                // The ICC renderer then rewrites each segment of dest in place, so
                                // the words written above are intermediate values whenever a
                                // transform exists.
                                if (hasTransform) {
                                    Iterator iterator = dest.getSegments(false).iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            ArraySegment segment = (ArraySegment) iterator.next();
                                            pColorTransform.renderPixels(segment.getInts(), segment.rect);
                                        }
                                    } finally {
                                        if (TypeHelper.is(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }
                            } else if ((imageInfo.getComponentCount() & 0xffffffffL) > 0L) {
                                // Grey path: a precision above 8 bits becomes a right shift, so
                                // 12-bit samples use shift1 = 4, while 8 bits or fewer keep shift
                                // 0.
                                int maxValue = 255;
                                int shift1 = 0;
                                int shift2 = 0;
                                if ((components[0].getPrecision() & 0xffffffffL) > 8L) {
                                    shift1 = (int) components[0].getPrecision() - 8;
                                }

                                // Exactly two components make the second plane the alpha source;
                                // with one component maskValue stays 255.
                                boolean hasMask = ((imageInfo.getComponentCount() & 0xffffffffL) == 2L);
                                if (hasMask && (components[1].getPrecision() & 0xffffffffL) > 8L) {
                                    shift2 = (int) (components[1].getPrecision()) - 8;
                                }

                                int boundY = subImageRect.getBottom();
                                int boundX = subImageRect.getRight();
                                Argb32Raster data = components[0].getPixels();
                                Argb32Raster mask = null;
                                if (hasMask) {
                                    mask = components[1].getPixels();
                                }

                                // The loops walk subImageRect in its own coordinates and compute
                                // the plane index as y * stride + x before mirroring the row.
                                for (int y = subImageRect.getTop(); y < boundY; y++) {
                                    int pos = y * stride;
                                    for (int x = subImageRect.getLeft(); x < boundX; x++) {
                                        int xy = pos + x;
                                        // Source rows are read bottom-up, so the row index is mirrored
                                        // within subImageRect.
                                        int offset = ((xy / stride) + 1) * stride;
                                        // Traced with top 10 and height 5 (bottom 15): y = 10
                                        // reads plane row 14, and destY below is 4, so plane row r
                                        // lands on destination row r - top. xy % stride recovers x
                                        // only while x stays below stride.
                                        int invertedOffset = ((subImageRect.getTop() + boundY) * stride) - offset;
                                        xy = invertedOffset + (xy % stride);
                                        int maskValue = 255;
                                        int sample = data.getSample(xy);
                                        // Signed samples are lifted into the unsigned range by
                                        // adding half the span; for example, 8-bit signed
                                        // -128..127 becomes 0..255.
                                        if ((components[0].getSignedness() & 0xffffffffL) > 0L) {
                                            sample += (1 << ((int) components[0].getPrecision() - 1));
                                        }
                                        // Reduction to 8 bits rounds half up by adding the bit
                                        // just below the kept ones, and the colour helpers use the
                                        // same formula. For example, 12-bit 4088 gives 4088 >> 4 =
                                        // 255 plus (4088 >> 3) % 2 = 1, which is 256 and is then
                                        // clamped to 255. With shift 0, Java masks the distance -1
                                        // to 31, so the rounding term is 0 for non-negative
                                        // samples.
                                        sample = (sample >> shift1) + ((sample >> (shift1 - 1)) % 2);
                                        if (sample > maxValue) {
                                            sample = maxValue;
                                        } else if (sample < 0) {
                                            sample = 0;
                                        }
                                        int value = sample;
                                        if (hasMask) {
                                            sample = mask.getSample(xy);
                                            if ((components[1].getSignedness() & 0xffffffffL) > 0L) {
                                                sample += (1 << ((int) components[1].getPrecision() - 1));
                                            }
                                            sample = (sample >> shift2) + ((sample >> (shift2 - 1)) % 2);
                                            maskValue = Math.min(sample, maxValue);
                                        }

                                        // Grey is copied into red, green and blue, with the mask
                                        // in the top byte; value 0x80 with mask 255 gives
                                        // 0xFF808080.
                                        int color = (maskValue << 24) | (value << 16) | (value << 8) | value;
                                        int destX = x - subImageRect.getLeft();
                                        // dest is a dense buffer whose rows are subImageRect.width
                                        // long, indexed from the sub-rectangle's top-left corner.
                                        int destY = (subImageRect.getHeight()) - (y - subImageRect.getTop()) - 1;
                                        dest.setSample(destY * (subImageRect.getWidth()) + destX, color);
                                    }
                                }
                            }

                            this.checkTimeout(this.image);
                            // Delivery iterates getSegments(true), unlike the false flag used by
                            // the ICC pass. Each segment's rectangle, pixels, top-left point and
                            // right/bottom corner go to the caller's PixelProcessor, and
                            // Disposable iterators are disposed afterwards.
                            Iterator iterator = dest.getSegments(true).iterator();
                            try {
                                while (iterator.hasNext()) {
                                    ArraySegment segment = (ArraySegment) iterator.next();
                                    settings.process(segment.rect,
                                            segment.getInts(),
                                            segment.rect.getLocation(),
                                            new Point2(segment.rect.getRight(),
                                                    segment.rect.getBottom()));
                                }
                            } finally {
                                if (TypeHelper.is(iterator, Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                            }
                        } finally {
                            if (dest != null) {
                                dest.dispose();
                            }
                        }

                        // The profile stream and transform are released only after delivery,
                        // because the transform is still applied to dest above.
                        if (tStream != null) {
                            tStream.dispose();
                        }
                        if (pColorTransform != null) {
                            pColorTransform.dispose();
                        }
                    } finally {
                        imageStream.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure is checked against the timeout. If time is up, the start
                // time is reset to the minimum value and a timeout CodecException replaces the
                // original error; otherwise the original exception propagates unchanged.
                if (this.isTimedOut(this.image)) {
                    this.image.setStartTime(DateTime.MIN_VALUE.toTimeSpan());
                    throw new CodecException("Decoding timeout has expired");
                }
                throw ex;
            } finally {
                // Component planes are disposed on every exit, including failed header reads and
                // decodes, using the ImageInfo the decoder last handed back.
                if (imageInfo != null) {
                    if (imageInfo.getComponents() != null) {
                        for (ComponentInfo component : imageInfo.getComponents()) {
                            if (component.getPixels() != null) {
                                component.getPixels().dispose();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Empty: process releases its streams, buffers and planes itself before returning.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Writes the profile's CMYK and RGB flags into the one-element arrays; a null stream
         * raises ArgumentNullException, and the IccProfile is closed once the flags are read.
         */
        private static void inspectProfile(Stream2 srcProfile, boolean[] fIsCmyk, boolean[] fIsRgb) {
            if (srcProfile == null) {
                throw new ArgumentNullException("srcProfile");
            }

            IccProfile iccProfile = new IccProfile();
            iccProfile.load(srcProfile);

            fIsCmyk[0] = iccProfile.isCmyk();
            fIsRgb[0] = iccProfile.isRgb();

            iccProfile.close();
        }

        /**
         * Both flags are cleared first, so callers see false when the profile is absent or
         * unreadable. A CMYK profile gets an ArgbRenderer and an RGB profile an RgbRenderer, each
         * given the negation of the settings' isDirect flag; a profile that is neither yields
         * null.
         */
        private ColorConverter2 createColorTransform(Stream2 profile, Rectangle2 newBounds, LoadOptions2 loadOptions,
                                                     boolean[] isCmykProfilePtr, boolean[] isRgbProfilePtr) {
            ColorConverter2 result = null;

            isCmykProfilePtr[0] = false;
            isRgbProfilePtr[0] = false;

            if (profile != null) {
                try {
                    inspectProfile(profile, isCmykProfilePtr, isRgbProfilePtr);

                    if (isCmykProfilePtr[0]) {
                        result = new ArgbRenderer(profile, loadOptions, newBounds, !this.image.getSettings().isDirect());
                    } else if (isRgbProfilePtr[0]) {
                        result = new RgbRenderer(profile, loadOptions, newBounds, !this.image.getSettings().isDirect());
                    }

                    if (result != null) {
                        // Rendering one dummy pixel makes a broken profile fail here, where the
                        // failure is caught, rather than during the real conversion.
                        int[] destArgb8 = new int[]{0};
                        result.renderPixels(destArgb8, new Rectangle2(0, 0, 1, 1));
                    }
                } catch (Throwable e) {
                    // Any Throwable, including one from inspectProfile, disposes a partly built
                    // renderer and returns null, so process continues without ICC conversion.
                    if (result != null) {
                        result.dispose();
                    }

                    result = null;
                }
            }

            return result;
        }

        /**
         * Elapsed milliseconds since the image's start time are compared with the context's
         * timeout, or with the default when there is no context; an elapsed time exactly equal to
         * the limit does not count as timed out.
         */
        private boolean isTimedOut(Jpeg2000Encoder image) {
            return DateTime.now().subtract(image.getStartTime()).getTotalMilliseconds() > (this.colorContext != null ? this.colorContext.getTimeout() : ColorContext.getDefaultTimeout());
        }

        private void checkTimeout(Jpeg2000Encoder image) {
            if (this.isTimedOut(image)) {
                throw new CodecException("The decoding timeout has expired");
            }
        }

        /**
         * Converts three or four equally sampled planes to packed ARGB, writing dest sequentially
         * from index 0 so the area ends up row-major with no gaps. A fourth component supplies
         * alpha; with three, alpha is 255. Red, green and blue are offset for signedness, rounded
         * to 8 bits as in the grey path, and clamped to 0..255.
         */
        private static void convertPlanesToArgb(Rectangle2 area, int stride, Argb32Raster dest,
                                                ImageInfo imageInfo) {
            int maxValue = 255;
            boolean hasAlpha = (imageInfo.getComponentCount() & 0xffffffffL) > 3L;
            int shift0 = 0;
            int shift1 = 0;
            int shift2 = 0;
            int shift3 = 0;

            ComponentInfo[] components = imageInfo.getComponents();
            if ((components[0].getPrecision() & 0xffffffffL) > 8L) {
                shift0 = (int) components[0].getPrecision() - 8;
            }
            if ((components[1].getPrecision() & 0xffffffffL) > 8L) {
                shift1 = (int) components[1].getPrecision() - 8;
            }
            if ((components[2].getPrecision() & 0xffffffffL) > 8L) {
                shift2 = (int) components[2].getPrecision() - 8;
            }
            if (hasAlpha && (components[3].getPrecision() & 0xffffffffL) > 8L) {
                shift3 = (int) components[3].getPrecision() - 8;
            }

            int pos = 0;
            Argb32Raster tIn0 = components[0].getPixels();
            Argb32Raster tIn1 = components[1].getPixels();
            Argb32Raster tIn2 = components[2].getPixels();
            Argb32Raster tIn3 = null;
            if (hasAlpha) {
                tIn3 = components[3].getPixels();
            }

            int boundY = area.getBottom();
            int boundX = area.getRight();

            // maxLen is taken from the three colour planes only; the alpha plane's length is not
            // included.
            int maxLen = MathHelper.min(tIn0.getLength(), MathHelper.min(tIn1.getLength(), tIn2.getLength()));

            int offsetY = area.getTop();
            int offsetX = area.getLeft();

            for (int y = offsetY; y < boundY; y++) {
                int pos2 = y * stride;
                for (int x = offsetX; x < boundX; x++) {
                    int maskValue = 255;
                    int position = pos2 + x;

                    // When a plane index reaches maxLen the method returns, leaving the rest of
                    // dest untouched; with stride 100 and maxLen 5000, conversion stops at row 50.
                    if (position >= maxLen) {
                        return;
                    }

                    int sample;
                    if (hasAlpha) {
                        sample = tIn3.getSample(position);
                        if ((components[3].getSignedness() & 0xffffffffL) > 0L) {
                            sample += 1 << ((int) components[3].getPrecision() - 1);
                        }

                        sample = (sample >> shift3) + ((sample >> (shift3 - 1)) % 2);
                        maskValue = Math.min(sample, maxValue);
                    }

                    int fr = tIn0.getSample(position);
                    if ((components[0].getSignedness() & 0xffffffffL) > 0L) {
                        fr += 1 << ((int) components[0].getPrecision() - 1);
                    }

                    fr = ((fr >> shift0) + ((fr >> (shift0 - 1)) % 2));
                    int r = fr;

                    int fg = tIn1.getSample(position);
                    if ((components[1].getSignedness() & 0xffffffffL) > 0L) {
                        fg += 1 << ((int) components[1].getPrecision() - 1);
                    }

                    fg = ((fg >> shift1) + ((fg >> (shift1 - 1)) % 2));
                    int g = fg;

                    int fb = tIn2.getSample(position);
                    if ((components[2].getSignedness() & 0xffffffffL) > 0L) {
                        fb += 1 << ((int) components[2].getPrecision() - 1);
                    }

                    fb = ((fb >> shift2) + ((fb >> (shift2 - 1)) % 2));
                    int b = fb;

                    if (r > maxValue) {
                        r = maxValue;
                    } else if (r < 0) {
                        r = 0;
                    }

                    if (g > maxValue) {
                        g = maxValue;
                    } else if (g < 0) {
                        g = 0;
                    }

                    if (b > maxValue) {
                        b = maxValue;
                    } else if (b < 0) {
                        b = 0;
                    }

                    // For example, red 0x12, green 0x34 and blue 0x56 with alpha 255 pack to
                    // 0xFF123456.
                    dest.setSample(pos++, (maskValue << 24) | (r << 16) | (g << 8) | b);
                }
            }
        }

        /**
         * Handles images with four or five planes. With an ICC transform it only packs the first
         * four channels into one word each, for the renderer to convert. Without one it applies
         * the subtractive conversion below, with a fifth plane as alpha. Like convertPlanesToArgb,
         * it writes dest sequentially from index 0 and stops at the end of the shortest plane.
         */
        private static void convertPlanesWithMask(Rectangle2 area, int stride, boolean hasTransform,
                                                  Argb32Raster dest, ImageInfo imageInfo) {
            int maxValue = 255;
            int offset = 0;
            boolean hasAlpha = (imageInfo.getComponentCount() & 0xffffffffL) > 4L;
            int shift0 = 0;
            int shift1 = 0;
            int shift2 = 0;
            int shift3 = 0;
            int shift4 = 0;

            ComponentInfo[] components = imageInfo.getComponents();
            // Too few planes for the expected channel count raises CodecException before any plane
            // is read.
            if (components == null || components.length < (hasAlpha ? 5 : 4)) {
                throw new CodecException("The image does not contain enough components for CMYK conversion");
            }

            Argb32Raster tIn0 = components[0].getPixels();
            Argb32Raster tIn1 = components[1].getPixels();
            Argb32Raster tIn2 = components[2].getPixels();
            Argb32Raster tIn3 = components[3].getPixels();
            Argb32Raster tIn4 = null;
            if (hasAlpha) {
                tIn4 = components[4].getPixels();
            }

            // Here maxLen covers the fourth plane as well and, when present, the alpha plane.
            int maxLen = MathHelper.min(MathHelper.min(tIn0.getLength(), tIn1.getLength()),
                    MathHelper.min(tIn2.getLength(), tIn3.getLength()));
            if (hasAlpha) {
                maxLen = MathHelper.min(maxLen, tIn4.getLength());
            }

            if ((components[0].getPrecision() & 0xffffffffL) > 8L) {
                shift0 = (int) components[0].getPrecision() - 8;
            }
            if ((components[1].getPrecision() & 0xffffffffL) > 8L) {
                shift1 = (int) components[1].getPrecision() - 8;
            }
            if ((components[2].getPrecision() & 0xffffffffL) > 8L) {
                shift2 = (int) components[2].getPrecision() - 8;
            }
            if ((components[3].getPrecision() & 0xffffffffL) > 8L) {
                shift3 = (int) components[3].getPrecision() - 8;
            }
            if (hasAlpha && (components[4].getPrecision() & 0xffffffffL) > 8L) {
                shift4 = (int) components[4].getPrecision() - 8;
            }

            int boundY = area.getBottom();
            int boundX = area.getRight();
            if (hasTransform) {
                // Raw four-channel samples are packed for the ICC transform to convert afterwards.
                int offsetY = area.getTop();
                int offsetX = area.getLeft();
                for (int y = offsetY; y < boundY; y++) {
                    int pos2 = y * stride;
                    for (int x = offsetX; x < boundX; x++) {
                        int position = pos2 + x;
                        if (position >= maxLen) {
                            return;
                        }
                        int fr = tIn0.getSample(position);
                        if ((components[0].getSignedness() & 0xffffffffL) > 0L) {
                            fr += 1 << ((int) components[0].getPrecision() - 1);
                        }

                        fr = ((fr >> shift0) + ((fr >> (shift0 - 1)) % 2));
                        int r = fr;

                        int fg = tIn1.getSample(position);
                        if ((components[1].getSignedness() & 0xffffffffL) > 0L) {
                            fg += 1 << ((int) components[1].getPrecision() - 1);
                        }

                        fg = ((fg >> shift1) + ((fg >> (shift1 - 1)) % 2));
                        int g = fg;

                        int fb = tIn2.getSample(position);
                        if ((components[2].getSignedness() & 0xffffffffL) > 0L) {
                            fb += 1 << ((int) components[2].getPrecision() - 1);
                        }

                        fb = ((fb >> shift2) + ((fb >> (shift2 - 1)) % 2));
                        int b = fb;

                        int fa = tIn3.getSample(position);
                        if ((components[3].getSignedness() & 0xffffffffL) > 0L) {
                            fa += 1 << ((int) components[3].getPrecision() - 1);
                        }

                        fa = ((fa >> shift3) + ((fa >> (shift3 - 1)) % 2));
                        int a = fa;

                        if (r > maxValue) {
                            r = maxValue;
                        } else if (r < 0) {
                            r = 0;
                        }

                        if (g > maxValue) {
                            g = maxValue;
                        } else if (g < 0) {
                            g = 0;
                        }

                        if (b > maxValue) {
                            b = maxValue;
                        } else if (b < 0) {
                            b = 0;
                        }

                        if (a > maxValue) {
                            a = maxValue;
                        } else if (a < 0) {
                            a = 0;
                        }

                        // The first channel goes in the top byte and the fourth in the lowest, so
                        // 10, 20, 30 and 40 pack to 0x0A141E28; a fifth plane is not read in this
                        // branch.
                        dest.setSample(offset++, (r << 24) | (g << 16) | (b << 8) | (a));
                    }
                }
            } else {
                int offsetY = area.getTop();
                int offsetX = area.getLeft();
                for (int y = offsetY; y < boundY; y++) {
                    int pos2 = y * stride;
                    for (int x = offsetX; x < boundX; x++) {
                        // Alpha comes from the fifth plane when present and otherwise stays 255.
                        int maskValue = 255;
                        int position = pos2 + x;

                        if (position >= maxLen) {
                            return;
                        }

                        int sample;
                        if (hasAlpha) {
                            sample = tIn4.getSample(position);
                            if ((components[4].getSignedness() & 0xffffffffL) > 0L) {
                                sample += 1 << ((int) components[3].getPrecision() - 1);
                            }

                            sample = (sample >> shift4) + ((sample >> (shift4 - 1)) % 2);
                            maskValue = sample;
                        }

                        int fr = tIn0.getSample(position);
                        if ((components[0].getSignedness() & 0xffffffffL) > 0L) {
                            fr += 1 << ((int) components[0].getPrecision() - 1);
                        }

                        fr = ((fr >> shift0) + ((fr >> (shift0 - 1)) % 2));
                        int r = fr;

                        int fg = tIn1.getSample(position);
                        if ((components[1].getSignedness() & 0xffffffffL) > 0L) {
                            fg += 1 << ((int) components[1].getPrecision() - 1);
                        }

                        fg = ((fg >> shift1) + ((fg >> (shift1 - 1)) % 2));
                        int g = fg;

                        int fb = tIn2.getSample(position);
                        if ((components[2].getSignedness() & 0xffffffffL) > 0L) {
                            fb += 1 << ((int) components[2].getPrecision() - 1);
                        }

                        fb = ((fb >> shift2) + ((fb >> (shift2 - 1)) % 2));
                        int b = fb;

                        int fa = tIn3.getSample(position);
                        if ((components[3].getSignedness() & 0xffffffffL) > 0L) {
                            fa += 1 << ((int) components[3].getPrecision() - 1);
                        }

                        fa = ((fa >> shift3) + ((fa >> (shift3 - 1)) % 2));
                        int a = fa;

                        // CMYK to RGB: the fourth channel acts as the key (black) component.
                        r = ((255 - r) * (255 - a)) / 255;
                        // Worked for one channel: 100 with key 50 gives (155 * 205) / 255 = 124 by
                        // integer division. A key of 255 forces all three channels to 0, while
                        // channels and key of 0 give 255.
                        g = ((255 - g) * (255 - a)) / 255;
                        b = ((255 - b) * (255 - a)) / 255;

                        if (r > maxValue) {
                            r = maxValue;
                        } else if (r < 0) {
                            r = 0;
                        }

                        if (g > maxValue) {
                            g = maxValue;
                        } else if (g < 0) {
                            g = 0;
                        }

                        if (b > maxValue) {
                            b = maxValue;
                        } else if (b < 0) {
                            b = 0;
                        }

                        // The result is ordinary ARGB with alpha in the top byte, unlike the
                        // packed layout of the transform branch.
                        dest.setSample(offset++,
                                (maskValue << 24) | (r << 16) | (g << 8) | b);
                    }
                }
            }
        }
    }
}
