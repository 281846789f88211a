/*
 * Decodes TIFF raster data held in strips or tiles into int ARGB pixels, or long pixels when the
 * sink takes 16-bit samples, and hands them to a ScanlineSink. readImage picks one of three nested
 * decoders by tiling and planar layout. Each decoder checks the memory estimate, pulls compressed
 * bytes through a StripReader2 and the subclass's setupStripReader and decodeStrip, and feeds the
 * decoded bytes to a RowSink from createConverter. It then runs decode, optionally blends with the
 * background, and renders. A null LoadState, or one at level 0, turns a damaged strip into a
 * JpegCodeException; otherwise the strip's rows are painted with a fill colour.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.c.a.a.c.allocator.AllocatorFactory;
import com.belvovio.viewer.internal.render.callbacks.LongScanlineSink;
import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.RowSink;
import com.belvovio.viewer.internal.image.decode.AbstractImageDecoder;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.imaging.color.FormatOptionsUtil;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.RenderState;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Predicate;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.strip.StripReader2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling.SizedTransform;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.imaging.engine.core.codecs.tiff.TiffLookupTables;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileWriter;

/**
 * Subclasses supply the compression-specific steps: setupStripReader prepares a positioned
 * StripReader2, and decodeStrip then produces decompressed bytes from it.
 */
abstract class TiffStripLoader extends TiffImageReader {
    /**
     * When positive, any region whose pixel count exceeds it fails with OutOfMemoryException2
     * before the pixel array is allocated. Zero or less disables the cap.
     */
    private static int maxPixels;
    /**
     * Copied into each decoder's options field. Null means a damaged strip always throws and the
     * fill colour falls back to ArgbColor.presetColor35().
     */
    private final LoadState loadState;
    private int predictor;
    private int planarConfiguration;
    private int bitsPerSample;
    private int samplesPerPixel;

    /**
     * loadState may be null; each decoder reads it once, when the decoder is constructed in
     * readImage.
     */
    public TiffStripLoader(TiffOptions2 options, int width, int height, LoadState loadState) {
        super(options, width, height);
        this.loadState = loadState;
    }

    public final void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public final void setPlanarConfiguration(int planarConfiguration) {
        this.planarConfiguration = planarConfiguration;
    }

    public final void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void readImage(DataReader reader, Rectangle2 rect, ScanlineSink sink) {
        // The layout choice comes from the options object, not from the value stored by
        // setPlanarConfiguration.
        int planarConfig = this.getOptions().getPlanarConfiguration();
        // Tiled images always use SingleStripDecoder, which handles both layouts per tile. For
        // strips, planar value 1 uses RowStripDecoder with one reader over interleaved samples;
        // any other value uses MultiStripDecoder with one reader per sample plane. For example,
        // untiled data with planar value 2 gets MultiStripDecoder.
        AbstractImageDecoder decoder = this.tiled ? new TiffStripLoader.SingleStripDecoder(this, reader, sink, rect.getSurface()) : (planarConfig == 1 ? new TiffStripLoader.RowStripDecoder(this, reader, sink, rect.getSurface()) : new TiffStripLoader.MultiStripDecoder(this, reader, sink, rect.getSurface()));
        // The decoder was built from the same region surface, so its decodeRegion sees the area it
        // was sized for.
        TileProcessor.process(rect.getSurface(), decoder);
    }

    /**
     * Called after the reader has been seeked or set to a strip, and before decodeStrip reads from
     * it.
     */
    protected abstract void setupStripReader(StripReader2 reader);

    /**
     * Fills buffer with up to length decompressed bytes. In the returned RenderState, index is the
     * byte count produced, enabled false marks a failure and label carries the error text used in
     * exception messages.
     */
    protected abstract RenderState decodeStrip(byte[] buffer, int length);

    /**
     * Handles strips whose samples are stored in separate planes. It decodes the same strip from
     * every plane, then interleaves the planes byte by byte into one buffer before conversion.
     */
    private static class MultiStripDecoder extends AbstractImageDecoder {
        private final TiffStripLoader loader;
        private final ScanlineSink source;
        /**
         * One reader per sample plane. Each gets its own contiguous slice of the offset and
         * byte-count arrays.
         */
        private final StripReader2[] stripReaders;
        /**
         * Rows per strip, taken from the loader.
         */
        private final int pixelStride;
        private final Rectangle2 rectangle;
        /**
         * Packed bytes for one full-width row of all samples, rounded up. For example, width 10 at
         * 12 bits per pixel gives (120 + 7) / 8 = 15.
         */
        private final int bytesPerRow;
        private final int[][] lookupTables;
        private final LoadState options;
        /**
         * Rows above this index belong to a strip skipped after damage and are painted with the
         * fill colour. It starts at 0, so nothing is filled until a failure moves it.
         */
        private int nextStripRow;
        /**
         * Converter for the current strip. getSize reports the bytes it has consumed, and isFull
         * whether it has no more room. It stays null until the first strip and survives across
         * decodeRegion calls.
         */
        private RowSink predictorDecoder;
        /**
         * Byte count of the current strip within one plane. The last strip may be shorter than a
         * full one.
         */
        private int stripBytesLimit;
        /**
         * Set after filling or skipping, so the next decoded row re-seeks all readers and builds a
         * fresh converter.
         */
        private boolean stripChanged;
        /**
         * Only used by the upsampled path, where it gives the reduced chroma plane size and
         * performs the upsampling.
         */
        private ChromaSubsampling jpegDecoder;

        public MultiStripDecoder(TiffStripLoader loader, DataReader reader, ScanlineSink source, Rectangle2 rect) {
            this.rectangle = new Rectangle2();
            rect.copyTo(this.rectangle);
            this.source = source;
            this.loader = loader;
            // Both arrays hold entries for every plane, laid out plane after plane.
            long[] offsets = loader.getOptions().getCachedLongValues(273);
            long[] byteCounts = loader.getOptions().getCachedLongValues(279);
            this.pixelStride = loader.getRowsPerStrip();
            int bitsPerPixel = this.loader.getOptions().getTotalBitsPerSample();
            this.bytesPerRow = (this.loader.getWidth() * bitsPerPixel + 7) / 8;
            // The mask reads the count as an unsigned 16-bit value. Zero would cause a division by
            // zero below, so it is rejected first.
            int samplesPerPixel = loader.getOptions().getSamplesPerPixel() & '\uffff';
            if (samplesPerPixel == 0) {
                throw new JpegCodeException(StringUtils.format("Invalid samples per pixel value {0}", new Object[]{Integer.valueOf(samplesPerPixel)}));
            }

            // Strips are split evenly across planes. For example, 12 offsets with 3 samples gives
            // 4 strips per plane, and plane 1 takes entries 4 to 7.
            int stripsPerPlain = offsets.length / samplesPerPixel;
            // Both arrays must divide evenly by the sample count; otherwise the slices below would
            // not line up.
            if (offsets.length % samplesPerPixel != 0) {
                throw new JpegCodeException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{Integer.valueOf(offsets.length), Integer.valueOf(loader.getOptions().getSamplesPerPixel())}));
            } else if (byteCounts.length % samplesPerPixel != 0) {
                throw new JpegCodeException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{Integer.valueOf(byteCounts.length), Integer.valueOf(loader.getOptions().getSamplesPerPixel())}));
            } else {
                this.stripReaders = new StripReader2[samplesPerPixel];

                // Every reader gets the full image height and rows per strip, so a row index maps
                // to the same strip number in every plane.
                for(int i = 0; i < samplesPerPixel; ++i) {
                    long[] planeOffsets = new long[stripsPerPlain];
                    long[] planeByteCounts = new long[stripsPerPlain];
                    SystemArray.copy(loader.getOptions().getCachedLongValues(273), i * stripsPerPlain, planeOffsets, 0, stripsPerPlain);
                    SystemArray.copy(loader.getOptions().getCachedLongValues(279), i * stripsPerPlain, planeByteCounts, 0, stripsPerPlain);
                    this.stripReaders[i] = new StripReader2(reader, loader.getOptions(), loader.getHeight(), planeOffsets, planeByteCounts, this.pixelStride);
                }

                // The tables are built once here and passed to every converter this decoder
                // creates.
                this.lookupTables = TiffStripLoader.createLookupTable(loader.getOptions());
                this.options = loader.loadState;
            }
        }

        /**
         * True only when the sink is a LongScanlineSink and every bits-per-sample entry of the
         * colour target's options equals 16. An empty array with a long sink also yields true.
         */
        private boolean hasSixteenBitSamples() {
            boolean is16bit = false;
            if (CharFactory.isInstanceOf(this.source, LongScanlineSink.class)) {
                is16bit = true;
                int[] sampleSizes = this.loader.getColorTarget().getOptions().getBitsPerSample();

                for(int i = 0; i < sampleSizes.length; ++i) {
                    int bpp = sampleSizes[i] & '\uffff';
                    if (bpp != 16) {
                        is16bit = false;
                        break;
                    }
                }
            }

            return is16bit;
        }

        /**
         * The same condition that SingleStripDecoder stores in usesJpeg selects the chroma
         * upsampling path. All other cases use the plain interleaving loop.
         */
        public void decodeRegion(Rectangle2 rect) {
            if (this.loader.getOptions().getPhotometricInterpretation() == 6 && this.loader.getBandCount() != 7 && this.loader.getBandCount() != 6) {
                this.decodeStripsUpsampled(rect.getSurface());
            } else {
                this.decodeStrips(rect.getSurface());
            }

        }

        /**
         * The loop fills texels one pixel index at a time. It drains converted samples, fills rows
         * of damaged strips and decodes a new slice of every plane when the converter needs more
         * bytes. The loop ends only once every pixel of the region is written.
         */
        private void decodeStrips(Rectangle2 rect) {
            boolean is16bits = this.hasSixteenBitSamples();
            // One entry per pixel in row-major order. currentRow below holds a pixel index into
            // this array, which is why sourceY divides it by the width.
            int totalSize = rect.getWidth() * rect.getHeight();
            long memoryRequest;
            if (is16bits) {
                // The long path asks for its own per-pixel size and skips the sink's extra
                // estimate. The int path adds whatever the sink's LongTransform reports.
                memoryRequest = totalSize * CharFactory.sizeOf(11);
                this.loader.checkMemoryLimit(memoryRequest);
            } else {
                memoryRequest = totalSize * CharFactory.sizeOf(9);
                LongTransform transform = CharFactory.as(this.source, LongTransform.class);
                if (transform != null) {
                    memoryRequest += transform.apply(memoryRequest);
                }

                this.loader.checkMemoryLimit(memoryRequest);
            }

            // Checked after the memory limit and before the large array is allocated.
            if (TiffStripLoader.maxPixels > 0 && totalSize > TiffStripLoader.maxPixels) {
                throw new OutOfMemoryException2();
            } else {
                Object texels;
                if (is16bits) {
                    texels = new long[totalSize];
                } else {
                    texels = new int[totalSize];
                }

                int currentRow = 0;
                // Index of the plane whose reader locates the next good strip when filling. It
                // becomes the damaged plane after a failure.
                int sourceRow = 0;
                // Bytes for one full strip across all planes, split equally per plane. For
                // example, 30 bytes per row and 16 rows with 3 planes gives 480 total and 160 per
                // plane.
                int stripDataSize = this.bytesPerRow * this.pixelStride;
                int channelCount = this.loader.getOptions().getSamplesPerPixel() & '\uffff';
                byte[] buffer = AllocatorFactory.getAllocator(0).allocate(stripDataSize);
                byte[][] planes = new byte[channelCount][];

                for(int i = 0; i < planes.length; ++i) {
                    planes[i] = AllocatorFactory.getAllocator(0).allocate(stripDataSize / channelCount);
                }

                // The long path uses the same colour widened by FormatOptionsUtil.expandColor, so
                // both paths paint identical fill pixels.
                int fillColor = this.options != null ? this.options.getOptions().getArgb() : ArgbColor.presetColor35().getArgb();
                long fillColor16 = FormatOptionsUtil.expandColor(fillColor);

                while(currentRow < totalSize) {
                    int ySource = 0;
                    // Maps the pixel index to an image row. For example, width 100, top 50 and
                    // currentRow 250 give row 52.
                    int sourceY = currentRow / rect.getWidth() + rect.getTop();
                    // This row lies inside a strip skipped as damaged.
                    if (sourceY < this.nextStripRow) {
                        // Samples the converter already holds are written out first, so only
                        // pixels after them are filled.
                        if (this.predictorDecoder != null) {
                            int[] progress = new int[]{currentRow};
                            this.predictorDecoder.writeRowSamples(texels, totalSize, progress);
                            currentRow = progress[0];
                            if (currentRow == totalSize) {
                                continue;
                            }
                        }

                        // Fills up to the first row of the next strip, clamped to the region. For
                        // example, next strip at row 64, top 50, width 100 and currentRow 250 give
                        // 14 * 100 - 250 = 1150 pixels.
                        int decodeCount = DoubleMath.min((this.stripReaders[sourceRow].findNextStrip(sourceY) - rect.getTop()) * rect.getWidth() - currentRow, totalSize - currentRow);
                        int i;
                        if (is16bits) {
                            long[] texelsArr = CharFactory.cast(texels, long[].class);

                            for(i = 0; i < decodeCount; ++i) {
                                texelsArr[currentRow++] = fillColor16;
                            }
                        } else {
                            int[] texelsArr = CharFactory.cast(texels, int[].class);

                            for(i = 0; i < decodeCount; ++i) {
                                texelsArr[currentRow++] = fillColor;
                            }
                        }

                        // The good strip after the gap needs a fresh seek and converter.
                        this.stripChanged = true;
                    } else {
                        boolean endOfStrip = false;
                        if (this.predictorDecoder != null) {
                            // ySource temporarily holds the converter's consumed byte count, not a
                            // row.
                            ySource = this.predictorDecoder.getSize();
                            endOfStrip = this.predictorDecoder.isFull();
                        }

                        boolean recreateDecoder = false;
                        // A new converter is built when flagged, or when the converter has
                        // consumed a whole strip of all planes without being full. The && binds
                        // tighter than ||.
                        if (this.stripChanged || ySource == this.stripBytesLimit * channelCount && !endOfStrip) {
                            recreateDecoder = true;
                            // Returns the first row of the strip holding sourceY. The other planes
                            // are seeked to the same strip in the decode loop below.
                            ySource = this.stripReaders[0].seekStrip(sourceY);
                            // The converter covers the whole rectangle captured at construction,
                            // not only the surface passed to this call.
                            this.predictorDecoder = this.loader.createConverter(this.loader.getOptions(), this.lookupTables, this.rectangle.getSurface(), is16bits);
                            // The last strip may be short. For example, image height 100, strip
                            // start 96 and 16 rows per strip give 4 rows, times bytesPerRow,
                            // divided across the planes.
                            this.stripBytesLimit = DoubleMath.min(this.loader.getHeight() - ySource, this.pixelStride) * this.bytesPerRow / channelCount;
                            // Positions the converter at the strip's first row, so its output
                            // lands on the right pixels.
                            this.predictorDecoder.skip(ySource);
                            this.stripChanged = false;
                        }

                        int[] progress = new int[]{currentRow};
                        // Converted samples still pending from the previous slice are flushed
                        // before more bytes are decoded.
                        this.predictorDecoder.writeRowSamples(texels, totalSize, progress);
                        currentRow = progress[0];
                        if (currentRow < totalSize) {
                            int[] decodedSizes = new int[channelCount];
                            RenderState[] decoderStates = this.createResultArray(channelCount);
                            // The net effect is min(plane capacity, remaining bytes of this strip
                            // per plane). It sits in a one-element array because the predicates
                            // below read it. For example, capacity 160, limit 40 and nothing
                            // consumed give 40.
                            int[] buffer1 = new int[]{planes[0].length};
                            buffer1[0] += this.predictorDecoder.getSize() / channelCount;
                            buffer1[0] = DoubleMath.min(buffer1[0], this.stripBytesLimit);
                            buffer1[0] -= this.predictorDecoder.getSize() / channelCount;

                            for(int channel = 0; channel < channelCount; ++channel) {
                                // Only a fresh strip needs a seek. Otherwise every reader
                                // continues from where its previous decodeStrip stopped.
                                if (recreateDecoder) {
                                    this.stripReaders[channel].seekStrip(sourceY);
                                }

                                // Each plane's reader is handed to the subclass before its decode,
                                // so the state set up by setupStripReader matches the plane being
                                // read.
                                this.loader.setupStripReader(this.stripReaders[channel]);
                                this.loader.decodeStrip(planes[channel], buffer1[0]).copyTo(decoderStates[channel]);
                                decodedSizes[channel] = decoderStates[channel].index;
                            }

                            // The slice is consistent only if every plane produced exactly the
                            // requested byte count.
                            boolean areEqual = SystemArray.trueForAll(SystemArray.wrapVector(decodedSizes), new Predicate<Integer>() {
                                @Override
                                public boolean test(Integer integer) {
                                    return integer == buffer1[0];
                                }
                            });
                            int[] validSize = new int[]{buffer1[0]};
                            if (!areEqual) {
                                // The smallest size that differs from the request becomes the
                                // usable length. For example, sizes 160, 96 and 160 against a
                                // request of 160 give 96.
                                Integer[] invalidSizes = SystemArray.findAll(Integer.class, SystemArray.wrapVector(decodedSizes), new Predicate<Integer>() {
                                    @Override
                                    public boolean test(Integer integer) {
                                        return integer != buffer1[0];
                                    }
                                });
                                SystemArray.sort(SystemArray.wrapVector(invalidSizes));
                                validSize[0] = invalidSizes[0];
                            }

                            boolean is16BitSample = true;
                            // This checks the loader's own options, unlike hasSixteenBitSamples,
                            // which checks the colour target. An empty array leaves the flag true.
                            int[] sampleSizes = this.loader.getOptions().getBitsPerSample();
                            int s = 0;

                            int pixel;
                            for(pixel = 0; s < sampleSizes.length; ++s) {
                                int bpp = sampleSizes[s] & '\uffff';
                                if (bpp != 16) {
                                    is16BitSample = false;
                                    break;
                                }
                            }

                            // Interleave the separate colour planes into one pixel-ordered buffer.
                            int cIndex;
                            if (is16BitSample) {
                                int length = 0;

                                // Copies two bytes per sample from each plane in turn. For three
                                // planes a pixel becomes P0 byte 0, P0 byte 1, P1 byte 0, P1 byte
                                // 1, P2 byte 0, P2 byte 1.
                                for(pixel = 0; pixel < validSize[0]; pixel += 2) {
                                    for(cIndex = 0; cIndex < channelCount; ++cIndex) {
                                        buffer[length++] = planes[cIndex][pixel];
                                        buffer[length++] = planes[cIndex][pixel + 1];
                                    }
                                }
                            } else {
                                int length = 0;

                                // One byte per sample: pixel n becomes plane 0 byte n, plane 1
                                // byte n and so on.
                                for(pixel = 0; pixel < validSize[0]; ++pixel) {
                                    for(cIndex = 0; cIndex < channelCount; ++cIndex) {
                                        buffer[length++] = planes[cIndex][pixel];
                                    }
                                }
                            }

                            progress[0] = currentRow;
                            // The length passed is channelCount times the requested per-plane
                            // count, matching the interleaved layout.
                            this.predictorDecoder.writeRow(buffer, channelCount * buffer1[0], texels, totalSize, progress);
                            currentRow = progress[0];
                            if (!areEqual) {
                                // Picks the first plane whose decoded size equals the usable
                                // length. Its reader and error label describe the failure.
                                sourceRow = SystemArray.findIndex(SystemArray.wrapVector(decodedSizes), new Predicate<Integer>() {
                                    @Override
                                    public boolean test(Integer integer) {
                                        return integer == validSize[0];
                                    }
                                });
                                // Strict mode: no LoadState, or level 0, stops decoding with the
                                // strip index, plane index and decoder message.
                                if (this.options == null || this.options.getLevel() == 0) {
                                    throw new JpegCodeException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{Integer.valueOf(this.stripReaders[sourceRow].getCurrentIndex()), Integer.valueOf(sourceRow), decoderStates[sourceRow].label}));
                                }

                                // Lenient mode: rows up to the next strip of that plane are filled
                                // with the fill colour, and the strip after them starts from a
                                // fresh seek.
                                this.nextStripRow = this.stripReaders[sourceRow].findNextStrip(sourceY);
                                this.stripChanged = true;
                            }
                        }
                    }
                }

                if (is16bits) {
                    long[] texelsArr = CharFactory.cast(texels, long[].class);
                    if (this.options != null && this.options.getEnabled()) {
                    }

                    // Blending is applied only for images the loader reports as planar, over the
                    // whole region.
                    if (this.loader.isPlanar()) {
                        this.loader.blendWithBackground16(texelsArr, 0, texelsArr.length);
                    }

                    ((LongScanlineSink)this.source).renderLongs(rect.getSurface(), texelsArr, rect.getOffset().copyPoint(), new PointInt(rect.getX(), rect.getY()));
                } else {
                    int[] texelsArr = CharFactory.cast(texels, int[].class);
                    // Colour decoding runs when there is no LoadState or when it is enabled; the
                    // long path above never calls decode.
                    if (this.options == null || this.options.getEnabled()) {
                        decode(this.loader.getOptions(), texelsArr, rect.getSurface(), this.options);
                    }

                    if (this.loader.isPlanar()) {
                        this.loader.blendWithBackground(texelsArr, 0, texelsArr.length);
                    }

                    this.source.render(rect.getSurface(), texelsArr, rect.getOffset().copyPoint(), new PointInt(rect.getX(), rect.getY()));
                }

            }
        }

        /**
         * Follows decodeStrips, except that planes 1 and 2 are decoded at the reduced size given
         * by ChromaSubsampling and upsampled before interleaving. Only int output is produced
         * here.
         */
        private void decodeStripsUpsampled(Rectangle2 rect) {
            boolean is16bits = this.hasSixteenBitSamples();
            if (is16bits) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
            } else {
                int totalSize = rect.getWidth() * rect.getHeight();
                // Sized for int pixels plus the sink's extra estimate, as in the int branch of
                // decodeStrips.
                long memoryRequest = totalSize * CharFactory.sizeOf(9);
                LongTransform transform = CharFactory.as(this.source, LongTransform.class);
                if (transform != null) {
                    memoryRequest += transform.apply(memoryRequest);
                }

                this.loader.checkMemoryLimit(memoryRequest);
                if (TiffStripLoader.maxPixels > 0 && totalSize > TiffStripLoader.maxPixels) {
                    throw new OutOfMemoryException2();
                } else {
                    int[] samples = new int[totalSize];
                    int currentRow = 0;
                    int sourceRow = 0;
                    int stripDataSize = this.bytesPerRow * this.pixelStride;
                    int channelCount = this.loader.getOptions().getSamplesPerPixel() & '\uffff';
                    byte[] buffer = AllocatorFactory.getAllocator(0).allocate(stripDataSize);
                    byte[][] planes = new byte[channelCount][];

                    for(int i = 0; i < planes.length; ++i) {
                        planes[i] = AllocatorFactory.getAllocator(0).allocate(stripDataSize / channelCount);
                    }

                    while(currentRow < totalSize) {
                        int ySource = 0;
                        int sourceY = currentRow / rect.getWidth() + rect.getTop();
                        if (sourceY < this.nextStripRow) {
                            if (this.predictorDecoder != null) {
                                int[] progress = new int[]{currentRow};
                                this.predictorDecoder.writeRowSamples(samples, totalSize, progress);
                                currentRow = progress[0];
                                if (currentRow == totalSize) {
                                    continue;
                                }
                            }

                            // Here the fill colour is read from options on each fill, with no
                            // preset fallback.
                            int fillColor = this.options.getOptions().getArgb();
                            int decodeCount = DoubleMath.min((this.stripReaders[sourceRow].findNextStrip(sourceY) - rect.getTop()) * rect.getWidth() - currentRow, totalSize - currentRow);

                            for(int i = 0; i < decodeCount; ++i) {
                                samples[currentRow++] = fillColor;
                            }

                            this.stripChanged = true;
                        } else {
                            boolean endOfStrip = false;
                            if (this.predictorDecoder != null) {
                                ySource = this.predictorDecoder.getSize();
                                endOfStrip = this.predictorDecoder.isFull();
                            }

                            boolean recreateDecoder = false;
                            if (this.stripChanged || ySource == this.stripBytesLimit * channelCount && !endOfStrip) {
                                recreateDecoder = true;
                                ySource = this.stripReaders[0].seekStrip(sourceY);
                                this.predictorDecoder = this.loader.createConverter(this.loader.getOptions(), this.lookupTables, this.rectangle.getSurface(), is16bits);
                                // Rows actually present in this strip; the last strip may be
                                // shorter than rows per strip.
                                int actualHeight = DoubleMath.min(this.loader.getHeight() - ySource, this.pixelStride);
                                this.stripBytesLimit = actualHeight * this.bytesPerRow / channelCount;
                                this.predictorDecoder.skip(ySource);
                                this.stripChanged = false;
                                // Rebuilt for every strip, so the expected chroma size matches the
                                // strip's real height.
                                this.jpegDecoder = new ChromaSubsampling(this.loader.getOptions(), this.loader.getWidth(), actualHeight);
                            }

                            int[] progress = new int[]{currentRow};
                            this.predictorDecoder.writeRowSamples(samples, totalSize, progress);
                            currentRow = progress[0];
                            if (currentRow < totalSize) {
                                int[] decodedSizes = new int[channelCount];
                                int[] requestedSizes = new int[channelCount];
                                RenderState[] decoderStates = this.createResultArray(channelCount);
                                // The same clamp as in decodeStrips: min(plane capacity, remaining
                                // bytes per plane in the strip).
                                int buffer1 = planes[0].length;
                                buffer1 += this.predictorDecoder.getSize() / channelCount;
                                buffer1 = DoubleMath.min(buffer1, this.stripBytesLimit);
                                buffer1 -= this.predictorDecoder.getSize() / channelCount;

                                int channel;
                                int invalidBufferIndex;
                                for(channel = 0; channel < channelCount; ++channel) {
                                    if (recreateDecoder) {
                                        this.stripReaders[channel].seekStrip(sourceY);
                                    }

                                    this.loader.setupStripReader(this.stripReaders[channel]);
                                    // The chroma planes hold subsampled data.
                                    requestedSizes[channel] = channel != 1 && channel != 2 ? buffer1 : this.jpegDecoder.getBlockCount();
                                    // Each plane is asked only for its own size, so the reduced
                                    // chroma planes do not read past their data.
                                    this.loader.decodeStrip(planes[channel], requestedSizes[channel]).copyTo(decoderStates[channel]);
                                    decodedSizes[channel] = decoderStates[channel].index;
                                }

                                // Each plane is compared with its own request, and the first
                                // mismatch is taken. decodeStrips instead takes the smallest wrong
                                // size.
                                boolean areEqual = true;
                                invalidBufferIndex = 0;

                                int invalidBuffer;
                                for(invalidBuffer = 0; invalidBuffer < channelCount; ++invalidBuffer) {
                                    if (decodedSizes[invalidBuffer] != requestedSizes[invalidBuffer]) {
                                        areEqual = false;
                                        invalidBufferIndex = invalidBuffer;
                                        break;
                                    }
                                }

                                // The pixel count to interleave: the full per-plane length, or the
                                // damaged plane's decoded size.
                                invalidBuffer = areEqual ? buffer1 : decodedSizes[invalidBufferIndex];
                                byte[][] upsampledPlanes = new byte[channelCount][];

                                for(channel = 0; channel < channelCount; ++channel) {
                                    // Planes 1 and 2 are expanded to full resolution; the other
                                    // planes are used as decoded.
                                    upsampledPlanes[channel] = channel != 1 && channel != 2 ? planes[channel] : this.jpegDecoder.upsampleChannel(planes[channel]);
                                }

                                // Interleaves one byte per sample at index pixel * channelCount +
                                // plane.
                                for(int pixel = 0; pixel < invalidBuffer; ++pixel) {
                                    for(int cIndex = 0; cIndex < channelCount; ++cIndex) {
                                        buffer[pixel * channelCount + cIndex] = upsampledPlanes[cIndex][pixel];
                                    }
                                }

                                progress[0] = currentRow;
                                // The byte count passed equals channelCount times the full
                                // per-plane length, as in decodeStrips.
                                this.predictorDecoder.writeRow(buffer, channelCount * buffer1, samples, totalSize, progress);
                                currentRow = progress[0];
                                if (!areEqual) {
                                    invalidBuffer = invalidBufferIndex;
                                    sourceRow = invalidBufferIndex;
                                    // Strict mode throws with the damaged plane's strip index and
                                    // message; lenient mode moves nextStripRow past it and forces
                                    // a re-seek.
                                    if (this.options == null || this.options.getLevel() == 0) {
                                        throw new JpegCodeException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{Integer.valueOf(this.stripReaders[invalidBuffer].getCurrentIndex()), Integer.valueOf(invalidBuffer), decoderStates[invalidBufferIndex].label}));
                                    }

                                    this.nextStripRow = this.stripReaders[invalidBuffer].findNextStrip(sourceY);
                                    this.stripChanged = true;
                                }
                            }
                        }
                    }

                    // The int result gets the same decode, blend and render steps as the int path
                    // of decodeStrips.
                    if (this.options == null || this.options.getEnabled()) {
                        decode(this.loader.getOptions(), samples, rect.getSurface(), this.options);
                    }

                    if (this.loader.isPlanar()) {
                        this.loader.blendWithBackground(samples, 0, samples.length);
                    }

                    this.source.render(rect.getSurface(), samples, rect.getOffset().copyPoint(), new PointInt(rect.getX(), rect.getY()));

                }
            }
        }

        /**
         * Each entry is a fresh RenderState, so copyTo has a separate target per plane and results
         * never share state.
         */
        private RenderState[] createResultArray(int size) {
            RenderState[] results = new RenderState[size];

            for(int i = 0; i != results.length; ++i) {
                results[i] = new RenderState();
            }

            return results;
        }

        static {
            // Registers a RenderState supplier with CharFactory when this class is first
            // initialised.
            CharFactory.register(RenderState.class, new Supplier() {
                public RenderState create() {
                    return new RenderState();
                }

                public Object get() {
                    return this.create();
                }
            });
        }
    }

    /**
     * Used for tiled images. TileWriter asks it for one tile at a time through tileData, and each
     * tile is decoded completely on its own, with no state carried to the next.
     */
    private static class SingleStripDecoder extends AbstractImageDecoder implements TileSource {
        private final TiffStripLoader loader;
        private final ScanlineSink source;
        /**
         * One reader over the loader's stripOffsets and stripByteCounts arrays. setStrip selects
         * the entry for the tile being decoded.
         */
        private final StripReader2 stripReader;
        private final int pixelStride;
        private final Rectangle2 rectangle;
        private final int bytesPerRow;
        private final int[][] lookupTables;
        private final LoadState options;
        private RowSink predictorDecoder;
        /**
         * The same condition the strip decoders use to choose chroma upsampling.
         */
        private final boolean usesJpeg;
        /**
         * Sized to one tile; used only for contiguous tiles. decodeSeparate builds its own
         * ChromaSubsampling.
         */
        private SizedTransform jpegDecoder;

        public SingleStripDecoder(TiffStripLoader loader, DataReader reader, ScanlineSink source, Rectangle2 rect) {
            this.rectangle = new Rectangle2();
            rect.copyTo(this.rectangle);
            this.source = source;
            this.loader = loader;
            this.pixelStride = loader.getRowsPerStrip();
            int bitsPerPixel = this.loader.getOptions().getTotalBitsPerSample();
            this.bytesPerRow = (this.loader.getWidth() * bitsPerPixel + 7) / 8;
            this.stripReader = new StripReader2(reader, loader.getOptions(), loader.getHeight(), loader.stripOffsets, loader.stripByteCounts, this.pixelStride);
            this.lookupTables = TiffLookupTables.createLookupTable(loader.getOptions());
            this.options = loader.loadState;
            this.usesJpeg = this.loader.getOptions().getPhotometricInterpretation() == 6 && this.loader.getBandCount() != 7 && this.loader.getBandCount() != 6;
            if (this.usesJpeg) {
                // Built once here, so every contiguous tile reuses the same transform.
                this.jpegDecoder = ChromaSubsampling.createSizedTransform(this.loader.getOptions(), this.loader.tileWidth, this.loader.tileLength);
            }
        }

        /**
         * TileWriter gets the image width, the tile size and the sink, and calls tileData on this
         * object for each tile the region needs.
         */
        public void decodeRegion(Rectangle2 rect) {
            (new TileWriter(this.loader.getWidth(), this.loader.tileWidth, this.loader.tileLength, this.source)).writeTiles(rect.getSurface(), this);
        }

        public final int[] tileData(int tileIndex, int tileWidth, int tileHeight, Rectangle2 rectangle) {
            // Planar value 1 means the tile holds all samples interleaved; otherwise each sample
            // plane is a separate tile entry.
            return this.loader.getOptions().getPlanarConfiguration() == 1 ? this.decodeContiguous(tileIndex, tileWidth, tileHeight, rectangle.getSurface()) : this.decodeSeparate(tileIndex, tileWidth, tileHeight, rectangle.getSurface());
        }

        /**
         * The first argument is passed to setStrip and selects the tile entry.
         */
        private int[] decodeContiguous(int tileX, int tileY, int tileW, Rectangle2 rect) {
            int totalSize1D = rect.getWidth() * rect.getHeight();
            long memoryRequest = totalSize1D * CharFactory.sizeOf(9);
            LongTransform transform = CharFactory.as(this.source, LongTransform.class);
            if (transform != null) {
                memoryRequest += transform.apply(memoryRequest);
            }

            this.loader.checkMemoryLimit(memoryRequest);
            int currentRow = 0;
            // Room for one byte per sample across a full tile.
            int bufferSize = this.loader.tileLength * this.loader.tileWidth * this.loader.getSamplesPerPixel();
            byte[] buffer = AllocatorFactory.getAllocator(0).allocate(bufferSize);
            this.stripReader.setStrip(tileX);
            this.loader.setupStripReader(this.stripReader);
            int[] texels = new int[totalSize1D];
            // With chroma upsampling the request is the transform's total size, otherwise the
            // whole buffer.
            int size = this.usesJpeg ? (int)this.jpegDecoder.getTotalSize() : buffer.length;
            RenderState decoderState = this.loader.decodeStrip(buffer, size).copy();
            // Tiles have no lenient mode: any decode failure throws, whatever the LoadState says.
            if (!decoderState.enabled) {
                throw new JpegCodeException(decoderState.label);
            } else {
                // Expands the subsampled data to full tile layout before conversion.
                byte[] tileBuffer = this.usesJpeg ? this.jpegDecoder.transform(buffer) : buffer;
                this.predictorDecoder = this.loader.createConverter(this.loader.getOptions(), this.lookupTables, rect.getSurface(), false);
                // A tile always starts at offset 0 within its own rectangle.
                this.predictorDecoder.skip(currentRow);
                int[] totalUsed = new int[]{currentRow};
                this.predictorDecoder.writeRow(tileBuffer, tileBuffer.length, texels, totalSize1D, totalUsed);
                currentRow = totalUsed[0];
                // Unlike the strip paths, decode always runs here, with no check of options.
                decode(this.loader.getOptions(), texels, rect.getSurface(), this.options);
                if (this.loader.isPlanar()) {
                    this.loader.blendWithBackground(texels, 0, texels.length);
                }

                return texels;
            }
        }

        /**
         * Decodes the same tile from every sample plane, upsamples planes 1 and 2 when needed, and
         * interleaves the result into one tile buffer.
         */
        private int[] decodeSeparate(int tileIndex, int tileWidth, int tileHeight, Rectangle2 rect) {
            int totalSize1D = rect.getWidth() * rect.getHeight();
            long memoryRequest = totalSize1D * CharFactory.sizeOf(9);
            LongTransform transform = CharFactory.as(this.source, LongTransform.class);
            if (transform != null) {
                memoryRequest += transform.apply(memoryRequest);
            }

            this.loader.checkMemoryLimit(memoryRequest);
            int currentRow = 0;
            // Pixel count of one full tile, and so the byte length of each full-resolution plane.
            int rowChunk = this.loader.tileLength * this.loader.tileWidth;
            int sampleCount = this.loader.getOptions().getSamplesPerPixel() & '\uffff';
            // Zero would break the division used for plane indexing below.
            if (sampleCount == 0) {
                throw new JpegCodeException(StringUtils.format("Invalid samples per pixel value {0}", new Object[]{Integer.valueOf(sampleCount)}));
            }

            byte[][] planes = new byte[sampleCount][];
            ChromaSubsampling jpegDecoder = null;
            if (this.usesJpeg) {
                jpegDecoder = new ChromaSubsampling(this.loader.getOptions(), this.loader.tileWidth, this.loader.tileLength);
            }

            // Tiles per plane. Plane c's copy of a tile sits at c * stripOffset + tileIndex; for
            // example, 24 entries over 3 samples give 8, so tile 5 of plane 2 is entry 21.
            int stripOffset = this.loader.stripOffsets.length / sampleCount;

            for(int c = 0; c < sampleCount; ++c) {
                this.stripReader.setStrip(c * stripOffset + tileIndex);
                this.loader.setupStripReader(this.stripReader);
                int channelSize = rowChunk;
                // Only planes 1 and 2 shrink, and only when chroma upsampling is in use.
                if (c == 1 || c == 2) {
                    channelSize = this.usesJpeg ? jpegDecoder.getBlockCount() : rowChunk;
                }

                byte[] buffer = AllocatorFactory.getAllocator(0).allocate(channelSize);
                // The same request length is passed as the buffer size, so the subclass is never
                // asked for more than fits.
                RenderState decoderState = this.loader.decodeStrip(buffer, channelSize).copy();
                if (!decoderState.enabled) {
                    throw new JpegCodeException(decoderState.label);
                }

                if (c != 1 && c != 2) {
                    planes[c] = buffer;
                } else {
                    // After upsampling, every plane holds rowChunk bytes, which the interleave
                    // loop relies on.
                    planes[c] = this.usesJpeg ? jpegDecoder.upsampleChannel(buffer) : buffer;
                }
            }

            // The size is computed in long, then narrowed to int for the allocation.
            byte[] tileBuffer = AllocatorFactory.getAllocator(0).allocate((int)((long)rowChunk * (long)sampleCount));

            // Writes byte i of plane j to position i * sampleCount + j, one byte per sample.
            for(long i = 0L; i < (long)rowChunk; ++i) {
                for(long j = 0L; j < (long)sampleCount; ++j) {
                    tileBuffer[(int)(i * (long)sampleCount + j)] = planes[(int)j][(int)i];
                }
            }

            this.predictorDecoder = this.loader.createConverter(this.loader.getOptions(), this.lookupTables, rect.getSurface(), false);
            this.predictorDecoder.skip(currentRow);
            int[] totalUsed2 = new int[]{currentRow};
            int[] texels = new int[totalSize1D];
            this.predictorDecoder.writeRow(tileBuffer, tileBuffer.length, texels, totalSize1D, totalUsed2);
            currentRow = totalUsed2[0];
            // As in decodeContiguous, decode runs unconditionally, followed by the planar blend.
            decode(this.loader.getOptions(), texels, rect.getSurface(), this.options);
            if (this.loader.isPlanar()) {
                this.loader.blendWithBackground(texels, 0, texels.length);
            }

            return texels;
        }
    }

    /**
     * Decodes strips whose samples are interleaved. It feeds each strip, in pieces, through one
     * reader and converter, optionally upsampling chroma through a SizedTransform.
     */
    private static class RowStripDecoder extends AbstractImageDecoder {
        private final TiffStripLoader loader;
        private final ScanlineSink source;
        /**
         * This reader is built without explicit offset arrays; positioning is done through
         * seekStrip.
         */
        private final StripReader2 stripReader;
        private final int pixelStride;
        private final Rectangle2 rectangle;
        private final int bytesPerRow;
        private final int[][] lookupTables;
        private final LoadState options;
        /**
         * Rows above this index belong to a strip skipped after damage and are painted with the
         * fill colour.
         */
        private int nextStripRow;
        private boolean stripChanged;
        /**
         * Byte size of the current strip: its actual row count times bytesPerRow.
         */
        private int stripBytesLimit;
        /**
         * Persists between decodeRegion calls, so samples left over from one region are drained at
         * the start of the next.
         */
        private RowSink predictorDecoder;
        /**
         * Sized to the current strip's actual height, and rebuilt each time a strip is opened.
         */
        private SizedTransform jpegDecoder;

        public RowStripDecoder(TiffStripLoader loader, DataReader reader, ScanlineSink source, Rectangle2 rect) {
            this.rectangle = new Rectangle2();
            rect.copyTo(this.rectangle);
            this.source = source;
            this.loader = loader;
            this.pixelStride = loader.getRowsPerStrip();
            int bitsPerPixel = this.loader.getOptions().getTotalBitsPerSample();
            this.bytesPerRow = (this.loader.getWidth() * bitsPerPixel + 7) / 8;
            this.stripReader = new StripReader2(reader, loader.getOptions(), loader.getHeight(), this.pixelStride);
            this.lookupTables = TiffStripLoader.createLookupTable(loader.getOptions());
            this.options = loader.loadState;
        }

        private boolean hasSixteenBitSamples() {
            boolean is16bit = false;
            if (CharFactory.isInstanceOf(this.source, LongScanlineSink.class)) {
                is16bit = true;
                // Returns true only for a LongScanlineSink when every colour-target
                // bits-per-sample entry is 16.
                int[] sampleSizes = this.loader.getColorTarget().getOptions().getBitsPerSample();

                for(int i = 0; i < sampleSizes.length; ++i) {
                    int bpp = sampleSizes[i] & '\uffff';
                    if (bpp != 16) {
                        is16bit = false;
                        break;
                    }
                }
            }

            return is16bit;
        }

        public void decodeRegion(Rectangle2 rect) {
            boolean is16bits = this.hasSixteenBitSamples();
            // Checked before allocation, so a 16-bit upsampling request fails without using
            // memory.
            boolean upsample = this.loader.getOptions().getPhotometricInterpretation() == 6 && this.loader.getBandCount() != 7 && this.loader.getBandCount() != 6;
            if (is16bits && upsample) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            } else {
                int totalSize = rect.getWidth() * rect.getHeight();
                long memoryRequest;
                if (is16bits) {
                    // The long path uses its own per-pixel size and skips the sink's extra
                    // estimate.
                    memoryRequest = totalSize * CharFactory.sizeOf(11);
                } else {
                    memoryRequest = totalSize * CharFactory.sizeOf(9);
                    LongTransform transform = CharFactory.as(this.source, LongTransform.class);
                    if (transform != null) {
                        memoryRequest += transform.apply(memoryRequest);
                    }
                }

                this.loader.checkMemoryLimit(memoryRequest);
                if (TiffStripLoader.maxPixels > 0 && totalSize > TiffStripLoader.maxPixels) {
                    throw new OutOfMemoryException2();
                } else {
                    Object texels;
                    if (is16bits) {
                        texels = new long[totalSize];
                    } else {
                        texels = new int[totalSize];
                    }

                    int currentRow = 0;
                    // Samples pending from an earlier call are written first; if they cover the
                    // region, no strip is read.
                    if (this.predictorDecoder != null) {
                        int[] totalUsed = new int[]{currentRow};
                        this.predictorDecoder.writeRowSamples(texels, totalSize, totalUsed);
                        currentRow = totalUsed[0];
                    }

                    byte[] buffer;
                    if (currentRow < totalSize) {
                        // With upsampling, the buffer holds the transform's total size for a
                        // full-height strip; otherwise it holds one full strip of packed rows.
                        if (upsample) {
                            this.jpegDecoder = ChromaSubsampling.createSizedTransform(this.loader.getOptions(), this.loader.getWidth(), this.pixelStride);
                            buffer = AllocatorFactory.getAllocator(0).allocate((int)this.jpegDecoder.getTotalSize());
                        } else {
                            buffer = AllocatorFactory.getAllocator(0).allocate(this.bytesPerRow * this.pixelStride);
                        }

                        // A null LoadState falls back to ArgbColor.presetColor35(). The long path
                        // uses the expanded form of the same colour.
                        int fillColor = this.options != null ? this.options.getOptions().getArgb() : ArgbColor.presetColor35().getArgb();
                        long fillColor16 = FormatOptionsUtil.expandColor(fillColor);

                        while(currentRow < totalSize) {
                            // Draining first means sourceY is computed after the converter's
                            // buffered output is placed.
                            if (this.predictorDecoder != null) {
                                int[] totalUsed = new int[]{currentRow};
                                this.predictorDecoder.writeRowSamples(texels, totalSize, totalUsed);
                                currentRow = totalUsed[0];
                            }

                            int sourceY = currentRow / rect.getWidth() + rect.getTop();
                            if (sourceY < this.nextStripRow) {
                                // Fills up to nextStripRow directly. For example, top 50, width
                                // 100, nextStripRow 64 and currentRow 250 give 1150 pixels,
                                // clamped to the remaining pixels.
                                int decodeCount = DoubleMath.min((this.nextStripRow - rect.getTop()) * rect.getWidth() - currentRow, totalSize - currentRow);
                                int i;
                                if (is16bits) {
                                    long[] texelsArr = CharFactory.cast(texels, long[].class);

                                    for(i = 0; i < decodeCount; ++i) {
                                        texelsArr[currentRow++] = fillColor16;
                                    }
                                } else {
                                    int[] texelsArr = CharFactory.cast(texels, int[].class);

                                    for(i = 0; i < decodeCount; ++i) {
                                        texelsArr[currentRow++] = fillColor;
                                    }
                                }

                                this.stripChanged = true;
                            } else if (currentRow < totalSize) {
                                // A new strip is opened at the start, when the converter has
                                // consumed the whole strip, or after a fill or skip.
                                if (this.predictorDecoder == null || this.predictorDecoder.getSize() == this.stripBytesLimit || this.stripChanged) {
                                    // Returns the strip's first row, which is used both as the
                                    // skip for the converter and to size the strip.
                                    int ySource = this.stripReader.seekStrip(sourceY);
                                    this.loader.setupStripReader(this.stripReader);
                                    // Rows actually present in this strip; the last strip may be
                                    // shorter than rows per strip.
                                    int actualHeight = DoubleMath.min(this.loader.getHeight() - ySource, this.pixelStride);
                                    this.stripBytesLimit = actualHeight * this.bytesPerRow;
                                    this.predictorDecoder = this.loader.createConverter(this.loader.getOptions(), this.lookupTables, this.rectangle.getSurface(), is16bits);
                                    this.predictorDecoder.skip(ySource);
                                    if (upsample) {
                                        this.jpegDecoder = ChromaSubsampling.createSizedTransform(this.loader.getOptions(), this.loader.getWidth(), actualHeight);
                                    }

                                    this.stripChanged = false;
                                }

                                // Without upsampling, reads the strip's remaining bytes up to the
                                // buffer size. For example, a limit of 480 with 300 consumed and a
                                // 480-byte buffer gives 180.
                                int readLength = upsample ? (int)this.jpegDecoder.getTotalSize() : DoubleMath.min(this.stripBytesLimit - this.predictorDecoder.getSize(), buffer.length);
                                RenderState decoderState = this.loader.decodeStrip(buffer, readLength).copy();
                                int[] totalUsed;
                                if (upsample) {
                                    // Upsampled data is used only from a successful decode; a
                                    // failed strip writes nothing.
                                    if (decoderState.enabled) {
                                        byte[] tileBuffer = this.jpegDecoder.transform(buffer);
                                        totalUsed = new int[]{currentRow};
                                        this.predictorDecoder.writeRow(tileBuffer, tileBuffer.length, texels, totalSize, totalUsed);
                                        currentRow = totalUsed[0];
                                    }
                                } else {
                                    int decodedLength = decoderState.index;
                                    // Without upsampling, whatever bytes were produced are
                                    // converted, even when the decode reports failure.
                                    if (decodedLength > 0) {
                                        totalUsed = new int[]{currentRow};
                                        this.predictorDecoder.writeRow(buffer, decodedLength, texels, totalSize, totalUsed);
                                        currentRow = totalUsed[0];
                                    }
                                }

                                if (!decoderState.enabled) {
                                    // Strict mode throws with the strip index and decoder message;
                                    // otherwise the rows up to the next strip are filled on later
                                    // iterations.
                                    if (this.options == null || this.options.getLevel() == 0) {
                                        throw new JpegCodeException(StringUtils.concat(new String[]{"The strip ", Int32Utils.toInt32String(this.stripReader.getCurrentIndex()), " has corrupt data and cannot be decoded. Error: ", decoderState.label}));
                                    }

                                    // Does not set stripChanged itself: the fill branch sets it
                                    // once rows are painted.
                                    this.nextStripRow = this.stripReader.findNextStrip(sourceY);
                                }
                            }
                        }
                    }

                    if (is16bits) {
                        long[] texelsArr = CharFactory.cast(texels, long[].class);
                        if (this.options != null && this.options.getEnabled()) {
                        }

                        // Blending applies only when the loader reports a planar image; the long
                        // result then goes to renderLongs.
                        if (this.loader.isPlanar()) {
                            this.loader.blendWithBackground16(texelsArr, 0, texelsArr.length);
                        }

                        ((LongScanlineSink)this.source).renderLongs(rect.getSurface(), texelsArr, rect.getOffset().copyPoint(), new PointInt(rect.getX(), rect.getY()));
                    } else {
                        int[] texelsArr = CharFactory.cast(texels, int[].class);
                        // Colour decoding runs when there is no LoadState or it is enabled; then
                        // the planar blend, then the render at the region's offset and corner.
                        if (this.options == null || this.options.getEnabled()) {
                            decode(this.loader.getOptions(), texelsArr, rect.getSurface(), this.options);
                        }

                        if (this.loader.isPlanar()) {
                            this.loader.blendWithBackground(texelsArr, 0, texelsArr.length);
                        }

                        this.source.render(rect.getSurface(), texelsArr, rect.getOffset().copyPoint(), new PointInt(rect.getX(), rect.getY()));
                    }

                }
            }
        }
    }
}
