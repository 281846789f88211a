/*
 * Decodes a wavelet-coded codestream through Jp2Decoder into packed 32-bit ARGB pixels for a
 * requested rectangle and passes them to a PixelSink. ImageDecoder holds the input stream,
 * decoding options, cache and a BitmapImage2 container; setPixelSink wraps these in a DecodeTask,
 * hands the task to PaintUtils.processRegion as its Flusher, and disposes it afterwards. Each
 * flush rewinds the container's stream, reads the header, narrows the decode area, decodes, picks
 * an RGB, four-channel or grey conversion from the block layout and any embedded profile, and
 * writes the output segments to the sink. A timestamp stored on the container bounds the elapsed
 * time, and it is checked between stages. The container must be set before setPixelSink, since
 * flush reads it first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.b.b.TimeoutException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codec.frame.BaseDecoder;
import com.belvovio.viewer.internal.codec.frame.BlockGroup;
import com.belvovio.viewer.internal.codec.frame.BlockInfo;
import com.belvovio.viewer.internal.codec.frame.CodingParams;
import com.belvovio.viewer.internal.codec.frame.DataStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegBaseOptions;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.SynchronizedStreamWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.palette.Argb32Converter;
import com.belvovio.viewer.internal.palette.Rgb24Converter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/// <summary>
/// Provides access to image decoding methods for obtaining pixels data from a source stream.
/// </summary>
public class ImageDecoder extends ResourceBase implements ManagedImage {
    /**
     * Source stream given at construction; it is passed to each DecodeTask, but flush parses the
     * container's stream instead.
     */
    private DataStream input;
    /**
     * Supplies the CodingParams that flush fills with the region's edges before narrowing the
     * decode area.
     */
    private Jp2Decoder decodeOptions;
    /**
     * Null until setCache is called; it is passed to the region processor and the decoder, and its
     * getQuality value is the timeout limit in milliseconds.
     */
    private JpegBaseOptions cache;
    /**
     * Null until setContainer is called; flush reads the stream, buffer context and timestamp from
     * it, so setPixelSink fails without it.
     */
    private BitmapImage2 container;

    /**
     * Always false, so callers never see this decoder as having unsaved changes.
     */
    @Override
    public final boolean isDirty() {
        return false;
    }

    /// <summary>
    /// Source image settings are not supported.
    /// </summary>
    @Override
    public final RawDataSettings2 getSettings() {
        throw new NotImplementedException2();
    }

    /// <summary>
    /// Sets the decoder cache.
    /// </summary>
    public final void setCache(JpegBaseOptions value) {
        // Set this before setPixelSink; with no cache, isTimedOut falls back to
        // JpegBaseOptions.getMaxSize() as its limit in milliseconds.
        cache = value;
    }

    /// <summary>
    /// Initializes a new instance of the ImageDecoder class.
    /// </summary>
    /// <param name="input">Source data input stream.</param>
    /// <param name="decodeOptions">Decodings options.</param>
    public ImageDecoder(DataStream input, Jp2Decoder decodeOptions) {
        // Only stores references; cache and container remain null until their setters run.
        this.input = input;
        this.decodeOptions = decodeOptions;
    }

    /// <summary>
    /// Sets the image metadata container.
    /// </summary>
    /// <param name="container">Bitmap image container</param>
    public final void setContainer(BitmapImage2 container) {
        // Every flush reads the stream, buffer context and timestamp from this container, so it
        // must be set before pixels are requested.
        this.container = container;
    }

    /// <summary>
    /// Subscribes the specified pixel handler on pixels data processing.
    /// </summary>
    /// <param name="rect">The wanted rectangle.</param>
    /// <param name="sink">The pixels data handler.</param>
    @Override
    public final void setPixelSink(Rectangle2 rect, PixelSink sink) {
        // The task captures the current container and cache, so setters called afterwards do not
        // affect this request.
        DecodeTask task = new DecodeTask(container, input, decodeOptions, cache, rect, sink);
        try {
            // processRegion drives the task, calling flush with the rectangles to decode.
            PaintUtils.processRegion(rect, task, cache);
        } finally {
            // Runs even when decoding throws; DecodeTask.dispose is empty, and the per-flush
            // resources are released inside flush itself.
            task.dispose();
        }
    }

    /// <summary>
    /// Raw binary data retrieval is not supported.
    /// </summary>
    /// <param name="rect">The wanted image rectangle.</param>
    /// <param name="settings">Desired pixel format settings.</param>
    /// <param name="sink">The callback method to accept a successive data fragment.</param>
    @Override
    public final void processTo(Rectangle2 rect, RawDataSettings2 settings, BytePixelSink sink) {
        // Always throws, so callers must use setPixelSink to obtain pixels.
        throw new NotImplementedException2();
    }


    /// <summary>
    /// The class decodes data to packed pixels with 32BPP ARGB format.
    /// </summary>
    private static class DecodeTask implements Flusher, Disposable {
        /**
         * The rectangle requested at construction; flush intersects it with each flush rectangle
         * and compares it with that rectangle to decide whether to narrow the decode area.
         */
        private final Rectangle2 bounds = new Rectangle2();
        private final Jp2Decoder decodeOptions;
        private final PixelSink sink;
        private final JpegBaseOptions cache;
        private final BitmapImage2 container;
        /**
         * Replaced on every flush by a new DataStream over the container's stream, so the
         * constructor's value is only kept until the first flush.
         */
        private DataStream reader;

        DecodeTask(BitmapImage2 contaner, DataStream reader, Jp2Decoder decodeOptions, JpegBaseOptions cache, Rectangle2 bounds, PixelSink sink) {
            this.container = contaner;
            this.reader = reader;
            this.decodeOptions = decodeOptions;
            bounds.copyTo(this.bounds);
            this.sink = sink;
            this.cache = cache;
        }

        /**
         * Decodes the whole codestream again on each call and writes the part inside both the task
         * bounds and the given bounds to the sink. The header is read first, then the decode area
         * is set, then the body is decoded and finished, then color is converted. A
         * RuntimeException becomes a TimeoutException once the time limit has passed, and all
         * block buffers are released in the finally block.
         */
        @Override
        public final void flush(Rectangle2 bounds) {
            // Kept outside the try so that the finally block can dispose the block buffers of
            // whatever group the decoder returned, even after a failure.
            BlockGroup outImage = null;
            try {
                // Stamps the start time; isTimedOut measures elapsed milliseconds from this value,
                // so the limit applies to this single flush.
                container.applyMetadata(DateTimeNow.getNow());
                // An empty intersection returns before anything is allocated, and outImage is
                // still null, so the finally block has nothing to release.
                Rectangle2 region = Rectangle2.intersect(this.bounds, bounds);
                if (region.isEmpty()) {
                    return; //skip empty in case the rect is out of range
                }
                    outImage = new BlockGroup();
                    // reset input data for parsing it once again
                    container.getDataStreamContainer().getStream().seek(0L, 0);
                    // All parsing in this flush goes through this wrapper, which is disposed in
                    // the matching finally block.
                    OutputSink dataStream = new SynchronizedStreamWrapper(container.getDataStreamContainer().getStream());
                    try {
                        // A new reader for each flush over the rewound stream, built with the
                        // constant 1048576L.
                        reader = new DataStream(dataStream, 1048576L);
                        // A fresh decoder each flush, so nothing decoded earlier carries over; it
                        // shares the container's buffer context and the cache.
                        Jp2Decoder jp2Decoder = new Jp2Decoder(dataStream, container.getBufferContext(), cache);

                        // Read image header
                        BlockGroup[] tmpOutImage = new BlockGroup[]{outImage};
                        // The one-element array lets readHeader replace the BlockGroup; the result
                        // is copied back right away, so the finally block disposes the group it
                        // actually produced.
                        boolean nonFatalErrors = jp2Decoder.getDecoder().readHeader(reader, jp2Decoder.getDecoder().getCodec(), tmpOutImage);
                        outImage = tmpOutImage[0];
                        // A false result means the header could not be parsed, so decoding stops
                        // here with WaveletException.
                        if (!nonFatalErrors) {
                            // In case of error, the decoder could not handle the codestream
                            throw new WaveletException("ERROR : failed to read the header");
                        }

                        // Custom Setup
                        CodingParams codingParams = decodeOptions.getDecodingParams();
                        // The four values are the region's left, top, right and bottom edges. For
                        // left 10, top 20, width 30 and height 40, the block width becomes 10, the
                        // block height 20, the progression order 10 + 30 = 40 and the flags 20 +
                        // 40 = 60.
                        int x0 = region.getLeft();
                        int y0 = region.getHeight();
                        int x1 = region.getTop();
                        int y1 = region.getWidth();
                        codingParams.setCodeBlockWidth(x0);
                        codingParams.setCodeBlockHeight(x1);
                        codingParams.setProgressionOrder(x0 + y1);
                        codingParams.setFlags(x1 + y0);

                        // Update decoding area
                        if (!this.bounds.equals(bounds)) {
                            // Runs only when the flush rectangle differs from the task bounds;
                            // when the two are equal, the decode area is left as the header set
                            // it.
                            BaseDecoder.setDecodeArea(jp2Decoder.getDecoder().getCodec(), outImage,
                                    codingParams.getCodeBlockWidth(), codingParams.getCodeBlockHeight(),
                                    codingParams.getProgressionOrder(), codingParams.getFlags());
                        }
                        // Checked between header and body, so a request already past its limit
                        // skips the costly decode.
                        checkTimeout(container);

                        // Decodes all other infos after header
                        tmpOutImage[0] = outImage;
                        // The holder array is reused so that decode can also replace the group;
                        // the value is copied back before the result is tested.
                        nonFatalErrors = jp2Decoder.getDecoder().decode(jp2Decoder.getDecoder().getCodec(),
                                reader, tmpOutImage, container.getBufferContext());
                        outImage = tmpOutImage[0];
                        if (!nonFatalErrors) {
                            throw new WaveletException("ERROR : failed to decode image");
                        }

                        // completeDecoding runs before the timeout check and endDecompress, which
                        // releases the codec's hold on the reader.
                        jp2Decoder.getDecoder().completeDecoding();
                        checkTimeout(container);

                        jp2Decoder.getDecoder().endDecompress(jp2Decoder.getDecoder().getCodec(), reader);

                        // Block i is color channel i in the fills below; the XPos, YPos, XSize,
                        // XStep and XCount values are read as unsigned 32-bit through the &
                        // 0xffffffffL masks.
                        BlockInfo[] block = outImage.getBlocks();
                        // A group that is already marked with transform 3 has its YCC samples
                        // converted to RGB in place.
                        if (outImage.getColorTransform() == 3)
                            outImage.convertYccToRgb(container.getBufferContext());
                        // Otherwise the transform is set from the block layout. Three blocks where
                        // block 0 has equal XPos and YPos and block 1's XPos is not 1 become 3;
                        // one or two blocks become 2; four or more with no transform (-1) become
                        // 5, which later selects the four-channel path.
                        if ((outImage.getColorTransform() != 3) && ((outImage.getBlockCount() & 0xffffffffL) == 3L) && (block[0].getXPos() == block[0].getYPos()) && ((block[1].getXPos() & 0xffffffffL) != 1L))
                            outImage.setColorTransform(3);
                        else if ((outImage.getBlockCount() & 0xffffffffL) <= 2L)
                            outImage.setColorTransform(2);
                        else if ((outImage.getBlockCount() & 0xffffffffL) >= 4L && outImage.getColorTransform() == -1)
                            outImage.setColorTransform(5);

                        // These stay null or false unless the decoded group carries raw data,
                        // which is read as a color profile.
                        ByteStream raw = null;
                        boolean imgCmyk = false;
                        boolean imgRgb = false;
                        ConfigurableCodec codec = null;
                        // The boolean arrays carry the profile's CMYK and RGB flags back out;
                        // these flags matter only when a valid codec is returned.
                        if (outImage.getRawData() != null) {
                            raw = new ByteStream(outImage.getRawData());
                            boolean[] tmpCmyk = new boolean[]{false};
                            boolean[] tmpRgb = new boolean[]{false};
                            codec = createColorTransform(raw, bounds, this.cache, tmpCmyk, tmpRgb);
                            imgCmyk = tmpCmyk[0];
                            imgRgb = tmpRgb[0];
                        }
                        // Output sized to the region; it is disposed in the finally block after
                        // its segments reach the sink.
                        IntBufferView output = container.getBufferContext().createBuffer(region.Copy());
                        try {
                            // The first block's X step gives the plane width that the pixel
                            // loops use as stride.
                            int regionWidth = (int) block[0].getXStep();
                            // The color paths need at least three blocks whose first three share
                            // XPos, YPos and XSize; any other nonzero count falls through to the
                            // grey path.
                            if (((outImage.getBlockCount() & 0xffffffffL) >= 3L) &&
                                    (block[0].getXPos() == block[1].getXPos()) &&
                                    (block[1].getXPos() == block[2].getXPos()) &&
                                    (block[0].getYPos() == block[1].getYPos()) &&
                                    (block[1].getYPos() == block[2].getYPos()) &&
                                    (block[0].getXSize() == block[1].getXSize()) &&
                                    (block[1].getXSize() == block[2].getXSize())) {
                                // Without a usable codec, transform 5 means CMYK and every other
                                // value means RGB, so exactly one is true; with a codec, the
                                // profile's flags decide.
                                boolean isCmyk = codec == null || !codec.isValid()
                                        ? outImage.getColorTransform() == 5
                                        : imgCmyk;
                                boolean isRgb = codec == null || !codec.isValid()
                                        ? outImage.getColorTransform() != 5
                                        : imgRgb;
                                // RGB is tested first, so a profile reporting both goes through
                                // fillRgbPixels; a profile reporting neither raises the exception
                                // below.
                                if (isRgb == true) {
                                    fillRgbPixels(region.Copy(), regionWidth, output, outImage);
                                } else if (isCmyk == true) {
                                    // When the codec is valid the samples are packed raw for the
                                    // profile transform; otherwise they are converted to RGB
                                    // directly.
                                    fillComponentPixels(region.Copy(), regionWidth, codec != null && codec.isValid(), output, outImage);
                                } else
                                    throw new TimeoutException("The embedded ICC profile has an invalid color space");

                                // The codec rewrites each output segment in place, so this must
                                // run after the fill and before the segments go to the sink.
                                if (codec != null && codec.isValid()) {
                                    Iterator itor = output.getSegments(false).iterator();
                                    try {
                                        while (itor.hasNext()) {
                                            ArraySegment buf = (ArraySegment) itor.next();
                                            codec.transform(buf.getInts(), buf.bounds);
                                        }
                                    } finally {
                                        // The iterator is disposed only when it implements
                                        // Disposable.
                                        if (TypeHelper.isInstanceOf(itor, Disposable.class)) {
                                            ((Disposable) itor).dispose();
                                        }
                                    }
                                }
                            } else if ((outImage.getBlockCount() & 0xffffffffL) > 0L) {
                                // The first channel is used as luminance
                                int shiftCh0 = 0;
                                // Samples deeper than 8 bits are shifted down to 8; for a 12-bit
                                // channel the shift is 4, and 8-bit channels keep 0.
                                int shiftCh1 = 0;
                                if ((block[0].getXSize() & 0xffffffffL) > 8L)
                                    shiftCh0 = (int) block[0].getXSize() - 8;
                                // Exactly two blocks are read as grey plus alpha; a single block
                                // yields opaque pixels.
                                boolean hasAlpha = ((outImage.getBlockCount() & 0xffffffffL) == 2L);
                                if (hasAlpha && ((block[1].getXSize() & 0xffffffffL) > 8L))
                                    shiftCh1 = (int) block[1].getXSize() - 8;

                                // Vertical flip of the image
                                int border = region.getBottom();
                                // The loop covers only the region's columns and rows, but it
                                // indexes the planes with the full plane stride.
                                int posRight = region.getRight();
                                int dataCh0 = 0;
                                int dataCh1 = 0;
                                IntBuffer data0 = block[0].getData();
                                IntBuffer data1 = null;
                                if (hasAlpha) {
                                    data1 = block[1].getData();
                                }

                                // This loop does the Dc level shift
                                for (int j = region.getTop(); j < border; j++) {
                                    // The row offset comes from the plane stride regionWidth, not
                                    // the region width, because the block data spans the full
                                    // plane.
                                    int baseDst = j * regionWidth;
                                    for (int i = region.getLeft(); i < posRight; i++) {
                                        int idx = i + baseDst;
                                        // Maps a row index to its mirror within region so rows are
                                        // read bottom-up. With regionWidth 4, top 0 and bottom 3,
                                        // idx 1 (row 0, column 1) gives 12 - 4 + 1 = 9 (row 2,
                                        // column 1), and idx 5 (row 1) stays 5.
                                        int idxFlip = regionWidth * (region.getTop() + border) - (idx / regionWidth + 1) * regionWidth + idx % regionWidth;

                                        // preparation be rounding and through shift with rounding for liny increase
                                        dataCh0 = (data0.get(idxFlip)) +
                                                ((block[0].getXCount() & 0xffffffffL) > 0L ?
                                                        1 << ((int) block[0].getXSize() - 1) :
                                                        0);
                                        // With a nonzero XCount, 1 << (XSize - 1) is added first.
                                        // For a 12-bit sample -100 this gives 1948; 1948 >> 4 =
                                        // 121, and the next lower bit, (1948 >> 3) % 2 = 1, rounds
                                        // it to 122.
                                        dataCh0 = ((dataCh0 >> shiftCh0))
                                                + ((dataCh0 >> (int) (shiftCh0 - 1)) % 2);
                                        // Clamped to 0..255 so that the shifts into the red, green
                                        // and blue bytes cannot overlap.
                                        if (dataCh0 > 255)
                                            dataCh0 = 255;
                                        else if (dataCh0 < 0)
                                            dataCh0 = 0;
                                        // The single grey value fills all three color bytes.
                                        int argb = ((dataCh0 << 16) | (dataCh0 << 8) | dataCh0);
                                        if (hasAlpha) {
                                            // preparation be rounding and through shift with rounding for liny increase
                                            dataCh1 = (data1.get(idxFlip)) +
                                                    ((block[1].getXCount() & 0xffffffffL) > 0L ?
                                                            1 << ((int) block[1].getXSize() - 1) :
                                                            0);
                                            // Alpha goes through the same offset, shift and round
                                            // as the grey channel, using block 1's own size and
                                            // count.
                                            dataCh1 = ((dataCh1 >> shiftCh1))
                                                    + ((dataCh1 >> (int) (shiftCh1 - 1)) % 2);
                                            // Alpha is clamped only from above before it is moved
                                            // into the top byte.
                                            if (dataCh1 > 255) dataCh1 = 255;
                                            argb |= (int) ((dataCh1 << 24));
                                        } else
                                            argb |= 0xFF000000;
                                        // The output is indexed by region-relative position,
                                        // starting from the bottom row of the region. For left 1,
                                        // width 3, bottom 2, the point j 0, i 2 lands at (2 - 0 -
                                        // 1) * 3 + 1 = 4.
                                        output.set((region.getBottom() - j - 1) * region.getWidth() + (i - region.getLeft()), argb);
                                    }
                                }
                            }
                            // Last timeout check, made before anything reaches the sink, so a late
                            // request delivers no pixels.
                            checkTimeout(container);

                            // pass the decoded pixels to the sink
                            Iterator iterator = output.getSegments(true).iterator();
                            try {
                                while (iterator.hasNext()) {
                                    ArraySegment pixbuf = (ArraySegment) iterator.next();
                                    // Each segment is written with its own bounds, its top-left
                                    // corner as the start and its right and bottom edges as the
                                    // end point.
                                    sink.writePixels(pixbuf.bounds, pixbuf.getInts(),
                                            pixbuf.bounds.getLocation(), new Point2(pixbuf.bounds.getRight(), pixbuf.bounds.getBottom()));
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                            }
                        } finally {
                            if (output != null)
                                output.dispose();
                        }

                        // The profile stream and codec are released after the output buffer and
                        // before the parsing wrapper.
                        if (raw != null)
                            raw.dispose();
                        if (codec != null)
                            codec.dispose();
                    } finally {
                        dataStream.dispose();
                    }
            } catch (RuntimeException ex) {
                // Any runtime failure after the time limit is reported as a timeout, whatever its
                // real cause; failures inside the limit are rethrown unchanged.
                if (isTimedOut(container)) {
                    // Replaces the stored start time with the minimum value before the timeout is
                    // raised.
                    container.applyMetadata(DateTimeNow.MIN_VALUE.copy());
                    throw new TimeoutException("Decoding timeout has expired");
                }

                throw ex;
            }
            finally {
                // Releases each block's sample buffer on both success and failure; groups or
                // blocks without data are skipped.
                if (outImage != null) {
                    if (outImage.getBlocks() != null)
                        for (BlockInfo block : outImage.getBlocks())
                            if (block.getData() != null)
                                block.getData().dispose();
                }
            }
        }


        /**
         * Nothing to release here, because flush disposes everything it allocates before it
         * returns.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Reads the profile once and reports, through the one-element arrays, whether it describes
         * CMYK or RGB; a null profile throws ArgumentNullException2 rather than returning false
         * flags.
         */
        private static void readProfileFlags(OutputSink srcProfile, boolean[] imgCmyk, boolean[] imgRgb) {
            if (srcProfile == null) {
                throw new ArgumentNullException2("srcProfile");
            }
            IccProfileReader reader = new IccProfileReader();
            reader.load(srcProfile);
            imgCmyk[0] = reader.isCmyk();
            imgRgb[0] = reader.isRgb();
            reader.reset();
        }

        /**
         * Returns a CMYK or RGB converter for the profile, or null when there is no profile, the
         * profile is neither kind, or any step throws. After a failure the flags may still be set,
         * but callers ignore them when the result is null. Converters are built in full-memory
         * mode unless the buffer context is in low-memory mode.
         */
        private ConfigurableCodec createColorTransform(OutputSink srcProfile, Rectangle2 decodeRect, ContextOptions codec, boolean[] imgCmyk, boolean[] imgRgb) {
            ConfigurableCodec result = null;
            imgCmyk[0] = false;
            imgRgb[0] = false;
            if (srcProfile != null) {
                try {
                    readProfileFlags(srcProfile, imgCmyk, imgRgb);
                    if (imgCmyk[0])
                        result = new Argb32Converter(srcProfile, codec, decodeRect, !container.getBufferContext().isLowMemoryMode());
                    else if (imgRgb[0])
                        result = new Rgb24Converter(srcProfile, codec, decodeRect, !container.getBufferContext().isLowMemoryMode());
                    // A one-pixel trial transform, so that a converter that fails on first use is
                    // caught here and turned into a null result.
                    if (result != null)
                        result.transform(
                                new int[1],
                                new Rectangle2(0, 0, 1, 1).Copy());
                } catch (Throwable ex) {
                    // A converter that failed after construction is disposed before null is
                    // returned, so nothing leaks to the caller.
                    if (result != null)
                        result.dispose();
                    return null;
                }
            }
            return result;
        }

        /**
         * True once the milliseconds since the container's stored timestamp exceed the cache's
         * getQuality value, or JpegBaseOptions.getMaxSize() when there is no cache.
         */
        private boolean isTimedOut(BitmapImage2 image) {
            return DateTimeNow.getNow().subtract(image.getMetadata().copy()).getTotalMilliseconds() > (this.cache != null ? this.cache.getQuality() : JpegBaseOptions.getMaxSize());
        }

        /**
         * Used between decoding stages; the TimeoutException it throws passes through flush's
         * catch and is raised again there as a timeout.
         */
        private void checkTimeout(BitmapImage2 image) {
            if (isTimedOut(image)) {
                throw new TimeoutException("The decoding timeout has expired");
            }
        }

        /**
         * Packs the first three blocks as red, green and blue, and a fourth as alpha when there
         * are more than three blocks. Each sample is level-shifted, scaled to 8 bits and clamped,
         * and the results are written one after another from index 0 in row order over decodeRect.
         */
        private static void fillRgbPixels(Rectangle2 decodeRect, int stride, IntBuffer output, BlockGroup outImage) {
            boolean alpha = (outImage.getBlockCount() & 0xffffffffL) > 3L;
            int shiftRed = 0;
            int shiftGreen = 0;
            int shiftBlue = 0;
            int shiftAlpha = 0;
            int idxOut = 0;
            BlockInfo[] blocks = outImage.getBlocks();
            if ((blocks[0].getXSize() & 0xffffffffL) > 8L)
                shiftRed = (int) blocks[0].getXSize() - 8;
            if ((blocks[1].getXSize() & 0xffffffffL) > 8L)
                shiftGreen = (int) blocks[1].getXSize() - 8;
            if ((blocks[2].getXSize() & 0xffffffffL) > 8L)
                shiftBlue = (int) blocks[2].getXSize() - 8;
            if (alpha && ((blocks[3].getXSize() & 0xffffffffL) > 8L))
                shiftAlpha = (int) blocks[3].getXSize() - 8;

            IntBuffer srcRed = blocks[0].getData();
            IntBuffer srcGreen = blocks[1].getData();
            IntBuffer srcBlue = blocks[2].getData();
            IntBuffer srcAlpha = null;
            int pngAlpha = 0;
            int valRed = 0;
            int valGreen = 0;
            int valBlue = 0;
            if (alpha)
                srcAlpha = blocks[3].getData();

            // Remove JPEG_2000 dc offset and get clamped values
            // This loop does the Dc level shift
            int border = decodeRect.getBottom();
            int posRight = decodeRect.getRight();

            // Only positions inside the shortest of the three planes are read, so a short plane
            // drops pixels instead of reading past its end.
            int length = MathOps.min(srcRed.size(), MathOps.min(srcGreen.size(), srcBlue.size()));
            for (int j = decodeRect.getTop(); j < border; j++) {
                int baseDst = j * stride;
                for (int i = decodeRect.getLeft(); i < posRight; i++) {
                    // Reset for every pixel so that images without alpha come out fully opaque.
                    pngAlpha = 0xFF000000;
                    int idx = i + baseDst;
                    if (alpha) {
                        // preparation be rounding and through shift with rounding for linear increase
                        pngAlpha = (srcAlpha.get(idx)) +
                                ((blocks[3].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[3].getXSize() - 1) :
                                        0);
                        pngAlpha = ((pngAlpha >> shiftAlpha))
                                + ((pngAlpha >> (shiftAlpha - 1)) % 2);
                        // Alpha is clamped only from above before it moves to the top byte.
                        if (pngAlpha > 255) pngAlpha = 255;
                        pngAlpha = pngAlpha << 24;
                    }
                    // Skipped pixels do not advance idxOut, so the output stays packed with no
                    // gaps.
                    if (idx < length) {
                        // preparation be rounding and through shift with rounding for linear increase
                        valRed = (srcRed.get(idx)) +
                                ((blocks[0].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[0].getXSize() - 1) :
                                        0);
                        valRed = ((valRed >> shiftRed))
                                + ((valRed >> (shiftRed - 1)) % 2);
                        valGreen = (srcGreen.get(idx)) +
                                ((blocks[1].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[1].getXSize() - 1) :
                                        0);
                        valGreen = ((valGreen >> shiftGreen))
                                + ((valGreen >> (shiftGreen - 1)) % 2);
                        valBlue = (srcBlue.get(idx)) +
                                ((blocks[2].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[2].getXSize() - 1) :
                                        0);
                        valBlue = ((valBlue >> shiftBlue))
                                + ((valBlue >> (shiftBlue - 1)) % 2);
                        if (valRed > 255) valRed = 255;
                        else if (valRed < 0) valRed = 0;
                        if (valGreen > 255) valGreen = 255;
                        else if (valGreen < 0) valGreen = 0;
                        if (valBlue > 255) valBlue = 255;
                        else if (valBlue < 0) valBlue = 0;
                        // Alpha sits in the top byte, then red, green and blue; for values 200,
                        // 100 and 50 the low three bytes are 0xC86432.
                        output.set(idxOut++, (pngAlpha | (valRed << 16) | (valGreen << 8) | valBlue));
                    }
                }
            }
        }

        /**
         * Handles four or more blocks treated as cyan, magenta, yellow and black, with a fifth as
         * alpha. With icc set, the four scaled channels are packed raw for the profile transform
         * that runs later; otherwise they are converted to opaque or alpha-carrying RGB here.
         */
        private static void fillComponentPixels(Rectangle2 decodeRect, int stride, boolean icc, IntBuffer output, BlockGroup outImage) {
            boolean alpha = (outImage.getBlockCount() & 0xffffffffL) > 4L;
            int shiftCyan = 0;
            int shiftMagenta = 0;
            int shiftYellow = 0;
            int shiftBlack = 0;
            int shiftAlpha = 0;
            int idxOut = 0;
            BlockInfo[] blocks = outImage.getBlocks();

            IntBuffer srcCyan = blocks[0].getData();
            IntBuffer srcMagenta = blocks[1].getData();
            IntBuffer srcYellow = blocks[2].getData();
            IntBuffer srcBlack = blocks[3].getData();
            IntBuffer srcAlpha = null;
            if (alpha)
                srcAlpha = blocks[4].getData();

            if ((blocks[0].getXSize() & 0xffffffffL) > 8L)
                shiftCyan = (int) blocks[0].getXSize() - 8;
            if ((blocks[1].getXSize() & 0xffffffffL) > 8L)
                shiftMagenta = (int) blocks[1].getXSize() - 8;
            if ((blocks[2].getXSize() & 0xffffffffL) > 8L)
                shiftYellow = (int) blocks[2].getXSize() - 8;
            if ((blocks[3].getXSize() & 0xffffffffL) > 8L)
                shiftBlack = (int) blocks[3].getXSize() - 8;
            if (alpha && ((blocks[4].getXSize() & 0xffffffffL) > 8L))
                shiftAlpha = (int) blocks[4].getXSize() - 8;

            // Remove JPEG_2000 dc offset and get clamped values
            // This loop does the Dc level shift
            int border = decodeRect.getBottom();
            int posRight = decodeRect.getRight();
            int blackVal = 0;
            int pngAlpha = 0;
            int valRed = 0;
            int valGreen = 0;
            int valBlue = 0;
            int idx = 0;
            // The ICC branch reads no alpha and writes cyan, magenta, yellow and black into the
            // four bytes from high to low, leaving the conversion to the codec.
            if (icc) {
                int baseDst = 0;
                int dataCh0 = 0;
                int dataCh1 = 0;
                int dataCh2 = 0;
                int dataCh3 = 0;
                for (int j = decodeRect.getTop(); j < border; j++) {
                    baseDst = j * stride;
                    for (int i = decodeRect.getLeft(); i < posRight; i++) {
                        idx = i + baseDst;
                        // preparation be rounding and through shift with rounding for linear increase
                        dataCh0 = (srcCyan.get(idx)) +
                                ((blocks[0].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[0].getXSize() - 1) :
                                        0);
                        dataCh0 = ((dataCh0 >> shiftCyan))
                                + ((dataCh0 >> (shiftCyan - 1)) % 2);
                        dataCh1 = (srcMagenta.get(idx)) +
                                ((blocks[1].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[1].getXSize() - 1) :
                                        0);
                        dataCh1 = ((dataCh1 >> shiftMagenta))
                                + ((dataCh1 >> (shiftMagenta - 1)) % 2);
                        dataCh2 = (srcYellow.get(idx)) +
                                ((blocks[2].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[2].getXSize() - 1) :
                                        0);
                        dataCh2 = ((dataCh2 >> shiftYellow))
                                + ((dataCh2 >> (shiftYellow - 1)) % 2);
                        dataCh3 = (srcBlack.get(idx)) +
                                ((blocks[3].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[3].getXSize() - 1) :
                                        0);
                        dataCh3 = ((dataCh3 >> shiftBlack))
                                + ((dataCh3 >> (shiftBlack - 1)) % 2);
                        if (dataCh0 > 255) dataCh0 = 255;
                        else if (dataCh0 < 0) dataCh0 = 0;
                        if (dataCh1 > 255) dataCh1 = 255;
                        else if (dataCh1 < 0) dataCh1 = 0;
                        if (dataCh2 > 255) dataCh2 = 255;
                        else if (dataCh2 < 0) dataCh2 = 0;
                        if (dataCh3 > 255) dataCh3 = 255;
                        else if (dataCh3 < 0) dataCh3 = 0;
                        // Cyan takes the top byte here, where alpha goes on the other paths;
                        // codec.transform later rewrites these values in place.
                        output.set(idxOut++, (dataCh0 << 24) | (dataCh1 << 16) | (dataCh2 << 8) | dataCh3);
                    }
                }
            } else {
                // Converts without a profile; there is no length guard, so every plane must cover
                // every index in decodeRect.
                for (int j = decodeRect.getTop(); j < border; j++) {
                    int baseDst = j * stride;
                    for (int i = decodeRect.getLeft(); i < posRight; i++) {
                        pngAlpha = 0xFF000000;
                        idx = i + baseDst;
                        if (alpha) {
                            // preparation be rounding and through shift with rounding for linear increase
                            pngAlpha = (srcAlpha.get(idx)) +
                                    ((blocks[4].getXCount() & 0xffffffffL) > 0L ?
                                            1 << ((int) blocks[3].getXSize() - 1) :
                                            0);
                            pngAlpha = ((pngAlpha >> shiftAlpha))
                                    + ((pngAlpha >> (shiftAlpha - 1)) % 2);
                            pngAlpha = pngAlpha << 24;
                        }

                        // preparation be rounding and through shift with rounding for linear increase
                        valRed = (srcCyan.get(idx)) +
                                ((blocks[0].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[0].getXSize() - 1) :
                                        0);
                        valRed = ((valRed >> shiftCyan))
                                + ((valRed >> (shiftCyan - 1)) % 2);
                        valGreen = (srcMagenta.get(idx)) +
                                ((blocks[1].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[1].getXSize() - 1) :
                                        0);
                        valGreen = ((valGreen >> shiftMagenta))
                                + ((valGreen >> (shiftMagenta - 1)) % 2);
                        valBlue = (srcYellow.get(idx)) +
                                ((blocks[2].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[2].getXSize() - 1) :
                                        0);
                        valBlue = ((valBlue >> shiftYellow))
                                + ((valBlue >> (shiftYellow - 1)) % 2);
                        blackVal = (srcBlack.get(idx)) +
                                ((blocks[3].getXCount() & 0xffffffffL) > 0L ?
                                        1 << ((int) blocks[3].getXSize() - 1) :
                                        0);
                        blackVal = ((blackVal >> shiftBlack))
                                + ((blackVal >> (shiftBlack - 1)) % 2);
                        // Each color is inverted and scaled by the inverted black value. For cyan
                        // 100 and black 51: (255 - 100) * (255 - 51) / 255 = 155 * 204 / 255 =
                        // 124, and zero ink gives 255.
                        valRed = (255 - valRed) * (255 - blackVal) / 255;
                        valGreen = (255 - valGreen) * (255 - blackVal) / 255;
                        valBlue = (255 - valBlue) * (255 - blackVal) / 255;
                        if (valRed > 255) valRed = 255;
                        else if (valRed < 0) valRed = 0;
                        if (valGreen > 255) valGreen = 255;
                        else if (valGreen < 0) valGreen = 0;
                        if (valBlue > 255) valBlue = 255;
                        else if (valBlue < 0) valBlue = 0;
                        // Written one after another from index 0, like fillRgbPixels, with alpha
                        // in the top byte unless no fifth block gives it.
                        output.set(idxOut++, (pngAlpha | (valRed << 16) | (valGreen << 8) | valBlue));
                    }
                }
            }
        }
    }
}
