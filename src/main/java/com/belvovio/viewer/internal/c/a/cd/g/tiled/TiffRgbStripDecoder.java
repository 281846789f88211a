/*
 * Decodes the TIFF strips that cover a rectangle into 32-bit ARGB ints, or 64-bit longs for
 * sixteen-bit samples, and writes them to a pixel sink. The constructor works out the strip
 * geometry, a sample lookup table and an optional predictor. On its first use, flush allocates one
 * strip-sized scratch buffer and keeps it for later calls. For each strip it seeks with
 * StripReader2, has the image fill the buffer and lets a RowWriter convert the bytes into the
 * pixel array. Rows of a corrupt strip that is tolerated are painted with a fill colour. The
 * converter, strip end and skipped-row limit persist across flush calls, and
 * releaseManagedResources disposes the predictor and returns the processor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.bundled.libs.imaging.exceptions.decoding.InvalidValueException;
import com.belvovio.viewer.internal.bundled.libs.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.bundled.libs.imaging.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;

public class TiffRgbStripDecoder extends BaseTileRenderer {
    /**
     * Chosen by hasSixteenBitSamples; it selects long pixels (8 bytes each) over int pixels (4
     * bytes) throughout flush and getMaxSize.
     */
    private final boolean isWide;
    private final TiffRasterImage image;
    private final PixelSink target;
    private final StripReader2 stripReader;
    private final int rowsPerStrip;
    private final Rectangle2 rowBuffer = new Rectangle2();
    private final int bytesPerRow;
    /**
     * Lookup table built once from the tile cache and passed to every colour converter this
     * decoder creates.
     */
    private final int[][] sampleMap;
    private final ContextOptions contextOptions;
    /**
     * Null when layout options exist but are disabled; otherwise it is created from the bounds and
     * later applied to int pixels only.
     */
    private final ConfigurableCodec predictor;
    /**
     * First row after a tolerated corrupt strip; rows of the rectangle below it are filled instead
     * of decoded.
     */
    private int decodedRowLimit;
    private boolean needsReset;
    private int stripEnd;
    /**
     * Converts strip bytes into pixels; it stays null until the first strip is opened and is kept
     * across flush calls.
     */
    private RowWriter bitDecoder;
    private SampledCodec bitmapStream;
    private byte[] stripBuffer;

    public TiffRgbStripDecoder(TiffRasterImage image, TiffStreamReader reader, PixelSink target, Rectangle2 bounds,
                               MemoryManager memoryManager) {
        super(image.getOptions(), memoryManager);
        bounds.copyTo(this.rowBuffer);
        this.target = target;
        this.image = image;
        this.rowsPerStrip = image.getRowsPerStrip();
        int bitsPerPixel = this.getTileCache().bitsPerPixel;
        this.bytesPerRow = (this.image.getImageWidth() * bitsPerPixel + 7) / 8;
        this.stripReader = new StripReader2(reader, image.getOptions(), image.getImageHeight(), this.rowsPerStrip);
        this.sampleMap = TiffColorConverterBase.buildLookupTable(this.getTileCache());
        this.contextOptions = image.getLayout();
        // Depends on both the target and the image, so the same image may decode wide for one sink
        // and narrow for another.
        this.isWide = BaseTileRenderer.hasSixteenBitSamples(this.target, this.image);
        if (this.contextOptions != null && !this.contextOptions.isEnabled()) {
            this.predictor = null;
        } else {
            this.predictor = this.createTileRenderer(this.getTileCache(), bounds, this.contextOptions);
        }
    }

    /**
     * Decodes every pixel of rect into a fresh array and hands it to the target; no part of the
     * array is left undecoded unless an exception is thrown.
     */
    @Override
    public void flush(Rectangle2 rect) {
        boolean wide = this.isWide;
        // strips of this kind are decoded through the subsampling codec
        int planar = this.getTileCache().photometric == 6 && this.image.getSamplesPerPixel() != 7 && this.image.getSamplesPerPixel() != 6 ? 1 : 0;
        // The subsampling codec path only supports 8-bit output, so wide data combined with it is
        // rejected before anything is allocated.
        if (wide && planar != 0) {
            throw new NotSupportedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
        } else {
            int pixelCount = rect.getWidth() * rect.getHeight();
            long bytesNeeded;
            if (wide) {
                // Estimates the memory needed, e.g. a 64×64 rectangle needs 4096 * 8 = 32768 bytes
                // when wide or 16384 when narrow, plus whatever a LongConverter found on the
                // target adds.
                bytesNeeded = (long) pixelCount * 8L;
            } else {
                bytesNeeded = (long) pixelCount * 4L;
                LongConverter converter = TypeHelper.find(this.target, LongConverter.class);

                if (converter != null) {
                    long plus = converter.convert(bytesNeeded);
                    bytesNeeded += plus;
                }
            }

            this.image.setBufferSize(bytesNeeded);
            Object pixels;
            if (wide) {
                pixels = new long[pixelCount];
            } else {
                pixels = new int[pixelCount];
            }

            int pixelIndex = 0;
            // A converter kept from an earlier call may already hold rows for the start of this
            // rectangle.
            if (this.bitDecoder != null) {
                int[] cursor = {0};
                this.bitDecoder.fill(pixels, pixelCount, cursor);
                pixelIndex = cursor[0];
            }

            // When the leftover rows covered the whole rectangle, no scratch buffer or strip
            // access is needed.
            if (pixelIndex < pixelCount) {
                if (this.stripBuffer == null) {
                    long packedSize;
                    if (planar != 0) {
                        this.bitmapStream = ChromaSubsampling.createCodec(this.image.getOptions(), this.image.getImageWidth(), this.rowsPerStrip, this.getCurrent());
                        packedSize = this.bitmapStream.getPackedSize();
                    } else {
                        packedSize = (long) this.bytesPerRow * (long) this.rowsPerStrip;
                    }

                    long allocatedBytes = this.getCurrent().limitCount(byte.class, packedSize, this);
                    this.stripBuffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, allocatedBytes);
                }

                int fillColor = this.contextOptions != null ? this.contextOptions.getSettings().toArgb() : Color2.getDefaultColor().toArgb();
                // The 64-bit form of the fill colour, used only for wide pixels.
                long fillPixel = ArgbUtil.expandToLong(fillColor);

                while (pixelIndex < pixelCount) {
                    if (this.bitDecoder != null) {
                        int[] cursor = {pixelIndex};
                        this.bitDecoder.fill(pixels, pixelCount, cursor);
                        pixelIndex = cursor[0];
                    }

                    int row = pixelIndex / rect.getWidth() + rect.getTop();
                    if (row < this.decodedRowLimit) {
                        // rows of a skipped corrupt strip get the fill colour
                        int runLength = MathOps.min((this.decodedRowLimit - rect.getTop()) * rect.getWidth() - pixelIndex, pixelCount - pixelIndex);
                        int p;
                        if (wide) {
                            long[] longPixels = TypeHelper.cast(pixels, long[].class);

                            for (p = 0; p < runLength; p++) {
                                longPixels[pixelIndex++] = fillPixel;
                            }
                        } else {
                            int[] cursor = TypeHelper.cast(pixels, int[].class);

                            for (p = 0; p < runLength; p++) {
                                cursor[pixelIndex++] = fillColor;
                            }
                        }

                        // After a fill, reading resumes in a different strip, so the current
                        // converter must not be continued.
                        this.needsReset = true;
                    } else if (pixelIndex < pixelCount) {
                        // A new strip is opened when there is no converter yet, the current strip
                        // is used up, or a fill happened.
                        if (this.bitDecoder == null || this.bitDecoder.getOffset() == this.stripEnd || this.needsReset) {
                            int seekOffset = this.stripReader.seekOffset(row);
                            this.image.setRowBuffer(this.stripReader);
                            // The last strip may hold fewer rows than rowsPerStrip; stripEnd
                            // follows that shorter length.
                            int stripRows = MathOps.min(this.image.getImageHeight() - seekOffset, this.rowsPerStrip);
                            this.stripEnd = stripRows * this.bytesPerRow;
                            this.bitDecoder = this.image.createColorConverter(this.getTileCache(), this.sampleMap, this.rowBuffer, wide);
                            // The converter skips the rows before the strip's first row, as
                            // returned by seekOffset.
                            this.bitDecoder.skip(seekOffset);
                            if (planar != 0) {
                                this.bitmapStream = ChromaSubsampling.createCodec(this.image.getOptions(), this.image.getImageWidth(), stripRows, this.getCurrent());
                            }

                            this.needsReset = false;
                        }

                        // Requests the codec's packed size, or else the unread rest of the strip
                        // capped at the scratch buffer length.
                        int offset = planar != 0 ? (int) this.bitmapStream.getPackedSize() : MathOps.min(this.stripEnd - this.bitDecoder.getOffset(), this.stripBuffer.length);
                        ColorAttributes status = this.image.createImageFromBytes(this.stripBuffer, offset);
                        if (planar != 0) {
                            if (status.getEnabled()) {
                                ByteBuffer2 byteBuffer = this.bitmapStream.expand(this.stripBuffer);
                                int[] cursor = {pixelIndex};
                                this.bitDecoder.readBytesInto(byteBuffer, byteBuffer.size(), pixels, pixelCount, cursor);
                                pixelIndex = cursor[0];
                            }
                        } else {
                            // A status code of zero or less means no bytes came back, so the
                            // converter is not called for this pass.
                            int chunk = status.getCode();
                            if (chunk > 0) {
                                int[] cursor = {pixelIndex};
                                this.bitDecoder.readBytesInto(this.stripBuffer, chunk, pixels, pixelCount, cursor);
                                pixelIndex = cursor[0];
                            }
                        }

                        // A bad strip is fatal without layout options or at level 0; otherwise
                        // decoding jumps past it and its rows receive the fill colour on the next
                        // pass.
                        if (!status.getEnabled()) {
                            if (this.contextOptions == null || this.contextOptions.getLevel() == 0) {
                                throw new InvalidValueException(Strings.concat(new String[]{"The strip ", IntFormatter.format(this.stripReader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", status.getLabel()}));
                            }

                            this.decodedRowLimit = this.stripReader.stripAfter(row);
                        }
                    }
                }
            }

            if (wide) {
                long[] longPixels = TypeHelper.cast(pixels, long[].class);
                if (this.contextOptions != null && this.contextOptions.isEnabled()) {
                }

                if (this.image.isAlphaChannelOnly()) {
                    this.image.applyAlpha(longPixels, 0, longPixels.length);
                }

                ((LongPixelSink) this.target).writePixels(rect, longPixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            } else {
                int[] cursor = TypeHelper.cast(pixels, int[].class);
                // The predictor runs only on narrow pixels, and only when it exists, reports
                // itself ready and the options are absent or enabled; the context may then collect
                // garbage.
                if ((this.contextOptions == null || this.contextOptions.isEnabled()) && this.predictor != null && this.predictor.isReady()) {
                    this.predictor.apply(cursor, rect.copy());
                    this.getCurrent().collectGarbageIfLow();
                }

                // Alpha is applied after the predictor, so the predictor never sees the adjusted
                // alpha.
                if (this.image.isAlphaChannelOnly()) {
                    this.image.applyAlpha(cursor, 0, cursor.length);
                }

                // Passes the rectangle's top-left location and its right/bottom corner as the
                // destination span.
                this.target.writePixels(rect, cursor, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            }

        }
    }

    /**
     * Bytes per decoded pixel, matching the array element size flush uses: 8 for long, 4 for int.
     */
    @Override
    public long getMaxSize() {
        return this.isWide ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // Only the predictor needs explicit disposal; the scratch buffer and converter are simply
        // dropped along with the object.
        if (this.predictor != null) {
            this.predictor.dispose();
        }

        this.getCurrent().releaseProcessor(this);
        super.releaseManagedResources();
    }
}
