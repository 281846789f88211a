/*
 * Reads JPEG-compressed TIFF image data. parseEntries stores the tag entries and picks out the
 * width, height, rows per strip, the embedded JPEG offset and length, the restart interval and
 * three table arrays. It must therefore run before readImage, whose renderers read those fields.
 * For tiled images, readImage uses TileRenderer, which decodes each tile through a JPEG scan
 * pipeline fed with the stored tables. Otherwise it uses JpegTileRenderer, which loads the JPEG
 * stream at the stored offset and, if that stream lacks its scan segment, rebuilds one from the
 * strip data and retries.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.engine.core.shared.common.PhotometricMapper;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.SegmentedStream;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.tiff.io.BigEndianDataWriter;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameDecoder;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.imaging.engine.core.shared.jpeg.JpegParser;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegComponentException;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.JpegLoader2;
import com.belvovio.viewer.internal.imaging.core.engine.common.jpegstream.MarkerSegmentReader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.jpeg.ScanDecoder;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileWriter;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class TiffFrame2 extends TiffImageReader {
    private final LoadState loadOptions;
    private int imageWidth;
    private int rowsPerStrip;
    private long jpegOffset;
    private int jpegLength;
    private int restartInterval;
    private long[] quantTables;
    private long[] dcTables;
    private long[] acTables;
    private TiffTagValue[] entries;
    private int imageHeight;

    public TiffFrame2(TiffOptions2 tiffOptions, int width, int height, LoadState options) {
        super(tiffOptions, width, height);
        loadOptions = options;
    }

    public final TiffTagValue[] getEntries() {
        return entries;
    }

    /**
     * Keeps the array as given and fills fields from the first value of each recognised tag.
     * Unrecognised tags are ignored, a null cast result leaves the field unchanged, and a repeated
     * tag overwrites the earlier value.
     */
    public final void parseEntries(TiffTagValue[] entries) {
        this.entries = entries;
        for (int i = 0; i < this.entries.length; ++i) {
            switch (this.entries[i].getRawTag()) {
                case 256: {
                    int[] value = CharFactory.cast(this.entries[i].getValue(), int[].class);
                    if (value != null) {
                        // Masking keeps the low 16 bits as an unsigned value, so a stored -1
                        // becomes 65535. The same holds for height and rows per strip.
                        imageWidth = value[0] & 0xFFFF;
                    }

                    break;
                }

                case 257: {
                    int[] value = CharFactory.cast(this.entries[i].getValue(), int[].class);
                    if (value != null) {
                        imageHeight = value[0] & 0xFFFF;
                    }

                    break;
                }

                case 278: {
                    int[] value = CharFactory.cast(this.entries[i].getValue(), int[].class);
                    if (value != null) {

                        rowsPerStrip = value[0] & 0xFFFF;
                    }

                    break;
                }
                case 513: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {

                        // The mask keeps only the low 32 bits as an unsigned value, so a value of
                        // -1 becomes 4294967295.
                        jpegOffset = value[0] & 4294967295L;
                    }

                    break;
                }

                case 514: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {
                        jpegLength = (int) value[0];
                    }

                    break;
                }
                case 515: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {
                        restartInterval = (int) value[0];
                    }

                    break;
                }
                case 519: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {
                        // The values are stored in a fresh array of the same length rather than in
                        // the entry's own array.
                        quantTables = new long[value.length];
                        SystemArray.copy(value, quantTables, quantTables.length);
                    }

                    break;
                }
                case 520: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {
                        dcTables = new long[value.length];
                        SystemArray.copy(value, dcTables, dcTables.length);
                    }

                    break;
                }

                case 521: {
                    long[] value = CharFactory.cast(this.entries[i].getValue(), long[].class);
                    if (value != null) {
                        acTables = new long[value.length];
                        SystemArray.copy(value, acTables, acTables.length);
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getRowsPerStrip2() {
        return rowsPerStrip;
    }

    public final int getJpegLength() {
        return jpegLength;
    }

    /**
     * Narrows the stored offset to int. buildJpegStream only tests this result against zero.
     */
    public final int getJpegOffset() {
        return (int) jpegOffset;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    @Override
    public void readImage(DataReader imageData, Rectangle2 bounds, ScanlineSink pixelCodec) {
        PathStarter tileWriter;
        // tiled and the tile dimensions come from the base reader. Strip-based images take the
        // single embedded JPEG stream path.
        if (tiled) {
            tileWriter = new TileRenderer(imageData, pixelCodec, jpegOffset, this);
        } else {
            tileWriter = new JpegTileRenderer(imageData, pixelCodec, jpegOffset, this);
        }

        TileProcessor.process(bounds.copy(), tileWriter);
    }

    /**
     * begin hands this object to a TileWriter as its tile source. Each tile's JPEG data is then
     * decoded straight into the sink.
     */
    static class TileRenderer implements PathStarter, TileSource {

        private final ScanlineSink context;
        private final long baseOffset;
        private final DataReader stream;
        private final TiffFrame2 frame;

        public TileRenderer(DataReader stream, ScanlineSink context, long baseOffset, TiffFrame2 frame) {

            this.stream = stream;
            this.context = context;
            this.baseOffset = baseOffset;
            this.frame = frame;
        }

        public final void begin(Rectangle2 rectangle) {
            TileWriter tileWriter = new TileWriter(frame.getWidth(), frame.tileWidth, frame.tileLength, context);
            tileWriter.writeTiles(rectangle.copy(), this);
        }

        public final int[] tileData(int tile, int col, int row, Rectangle2 area) {
            // Pixel origin of the tile, so column 2 with a tile width of 256 starts at x = 512.
            int x = col * frame.tileWidth;
            int y = row * frame.tileLength;
            // The tile index selects the tile's byte range from the strip offset and byte count
            // arrays.
            int startOffset = (int) frame.stripOffsets[tile];
            int stripLen = (int) frame.stripByteCounts[tile];
            int mode = PhotometricMapper.toColorCode(frame.getOptions().getPhotometricInterpretation());
            // The header wraps the source stream from offset 0. The tile's own position reaches
            // MarkerSegmentReader through startOffset and stripLen.
            JpegFrameHeader jpegStream = new JpegFrameHeader(stream.createSubStream(0L).getBaseStream());

            try {
                JpegParser parser = new JpegParser(jpegStream);
                DecoderState decoderState = new DecoderState(parser);
                // The quantisation, DC and AC table arrays are passed together in that order.
                decoderState.setParser(new MarkerSegmentReader(jpegStream, frame.getOptions(), frame.tileWidth, frame.tileLength, startOffset, stripLen, new long[][]{frame.quantTables, frame.dcTables, frame.acTables}));
                RenderContext2 renderContext = new RenderContext2();
                // The photometric interpretation chooses the pixel format: codes 0 to 3 give
                // grayscale, YCbCr, CMYK or YCCK, and any other code falls back to 24-bit RGB.
                renderContext.setHandler(createCodec(mode));
                ScanDecoder scanDecoder = new ScanDecoder();
                scanDecoder.setDecoderState(decoderState);
                scanDecoder.setRenderContext(renderContext);
                FrameDecoder pipeline = new FrameDecoder(scanDecoder, frame.loadOptions);
                pipeline.setOutput(frame);
                pipeline.setCoefficients(new PointInt(x, y));
                pipeline.accept(area.copy(), context);
            } finally {
                if (jpegStream != null) {
                    jpegStream.dispose();
                }
            }

            // The pipeline has already sent the pixels to the sink, so no array is returned.
            return null;
        }

        private PixelFormat2 createCodec(int mode) {
            switch (mode) {
                case 0:
                    return PixelFormat2.getGrayscale();
                case 1:
                    return PixelFormat2.getYCbCr();
                case 2:
                    return PixelFormat2.getCmyk();
                case 3:
                    return PixelFormat2.getYcck();
                default:
                    return PixelFormat2.getRgb24BppStandard();
            }
        }
    }

    /**
     * Renders a strip-based image from its embedded JPEG stream, decoding the requested area in
     * one pass.
     */
    static class JpegTileRenderer implements PathStarter {

        private final ScanlineSink consumer;
        private final long offset;
        private final DataReader stream;
        private final TiffFrame2 frame;

        // When the scan segment is missing, retries with a stream rebuilt from the strip data.
        @Override
        public final void begin(Rectangle2 area) {
            JpegLoader2 loader = new JpegLoader2();
            JpegImage2 image = null;

            try {
                // The sub-stream starts at the stored JPEG offset, so the loader sees the embedded
                // JPEG from its first byte.
                StreamWrapper jpegStream = stream.createSubStream(offset);
                try {
                    image = (JpegImage2) loader.read(jpegStream, null);
                    int[] pixels = image.readPixels(area.copy());
                    // Renders the whole area at once, from its top-left to its bottom-right
                    // corner.
                    consumer.render(area.copy(), pixels, new PointInt(area.getLeft(), area.getTop()), new PointInt(area.getRight(), area.getBottom()));
                } catch (XmpBaseException ex) {
                    // A rebuild happens only when the inner error is a component error with code 1
                    // and the loader cached no segment for the marker. Every other failure is
                    // rethrown unchanged.
                    if (CharFactory.isInstance(ex.getInnerException(), JpegComponentException.class)) {
                        JpegComponentException componentError = CharFactory.cast(ex.getInnerException(), JpegComponentException.class);
                        if (componentError.getCode() == 1) {
                            ArrayList2 values = JpegLoader2.getValues((byte) -38, loader.getCache());
                            if (values == null || values.size() == 0) {
                                // buildJpegStream returns null when the needed offsets or strip
                                // arrays are absent. In that case the original exception is
                                // rethrown below.
                                StreamWrapper rebuilt = buildJpegStream(jpegStream, (byte) -38, componentError.getComponents());

                                try {
                                    if (rebuilt != null) {
                                        // A fresh loader reads the rebuilt stream, so nothing
                                        // cached from the failed attempt is reused.
                                        image = (JpegImage2) (new JpegLoader2()).read(rebuilt, null);
                                        int[] pixels = image.readPixels(area.copy());
                                        consumer.render(area.copy(), pixels, new PointInt(area.getLeft(), area.getTop()), new PointInt(area.getRight(), area.getBottom()));
                                        // The finally blocks still dispose the rebuilt stream, the
                                        // sub-stream and the image after this early return.
                                        return;
                                    }
                                } finally {
                                    if (rebuilt != null) {
                                        rebuilt.dispose();
                                    }
                                }
                            }
                        }
                    }

                    throw ex;
                } finally {
                    // Disposes the sub-stream on every path, after any rebuilt stream has already
                    // been disposed.
                    if (jpegStream != null) {
                        jpegStream.dispose();
                    }
                }

            } finally {
                // The image may come from the first read or from the retry.
                if (image != null) {
                    image.dispose();
                }

            }
        }

        public JpegTileRenderer(DataReader stream, ScanlineSink consumer, long offset, TiffFrame2 frame) {

            this.stream = stream;
            this.consumer = consumer;
            this.offset = offset;
            this.frame = frame;
        }

        // Joins the strip data into one scan segment and inserts it into the JPEG stream.
        private StreamWrapper buildJpegStream(StreamWrapper file, byte marker, FrameComponent[] components) {
            SegmentedStream segmented = null;
            switch (marker) {
                case -38:
                    // Rebuilding needs a non-zero JPEG offset and length plus both strip arrays.
                    // Otherwise null is returned.
                    if (frame.getJpegOffset() != 0 && frame.getJpegLength() != 0 && frame.stripOffsets != null && frame.stripByteCounts != null) {
                        StreamWrapper jpeg = new StreamWrapper(new ByteArrayStream(), true);
                        BigEndianDataWriter writer = new BigEndianDataWriter(jpeg);
                        // The largest horizontal and vertical sampling factors set the MCU size.
                        // With no components it stays 8 by 8 pixels.
                        int hSs = 1;
                        int vSs = 1;
                        if (components != null) {
                            for (FrameComponent component : components) {
                                hSs = DoubleMath.max(component.getHSampling(), hSs);
                                vSs = DoubleMath.max(component.getVSampling(), vSs);
                            }
                        }

                        // For example, width 100 with hSs 2 gives ceilDiv(100, 16) = 7 MCUs
                        // across. 16 rows per strip with vSs 2 gives 1 row of MCUs.
                        int numMcusInX = MathUtils.ceilDiv(frame.getImageWidth(), hSs * 8);
                        int numMcusInY = MathUtils.ceilDiv(frame.getRowsPerStrip2(), vSs * 8);
                        // A zero restart interval falls back to the MCU count of one strip, which
                        // is 7 in the example above.
                        int truRestartLen = frame.getRestartInterval() == 0 ? numMcusInX * numMcusInY : frame.getRestartInterval();
                        writer.writeArray(new byte[0]);
                        writer.writeUnsignedShort(4);
                        // Masked to 16 bits because only an unsigned short is written, so 70000
                        // would be written as 4464.
                        writer.writeUnsignedShort(truRestartLen & 0xFFFF);
                        // These eight entries are written in turn between strips.
                        ArrayList2 markers = new ArrayList2();
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        markers.add(new byte[0]);
                        long[] offsets = frame.stripOffsets;
                        long[] counts = frame.stripByteCounts;
                        int rmrkCounter = 0;
                        int modulo = 7;
                        int offsetLen = offsets.length;
                        // One sub-stream from offset 0 serves every strip, and each strip is
                        // located by its absolute offset.
                        StreamWrapper subStream = stream.createSubStream(0L);

                        for (int i = 0; i < offsetLen; ++i) {
                            int offset = (int) offsets[i];
                            long stripCount = counts[i];
                            // Rejects counts that would not fit an int before the cast below.
                            if (stripCount < 0 || stripCount > Integer.MAX_VALUE) {
                                throw new XmpBaseException(StringUtils.format("Invalid strip byte count {0}", new Object[]{stripCount}), new XmpFieldException("Failed to reconstruct JPEG scan data segment"));
                            }

                            int count = (int) stripCount;
                            // Locks on the sub-stream's value so that one strip's seek and reads
                            // do not interleave with other code locking on the same object.
                            synchronized (subStream.getValue()) {
                                subStream.seek(offset);
                                int total = 0;
                                while (total < count) {
                                    // Reads in chunks of at most 65536 bytes, so a 150000-byte
                                    // strip takes 65536, 65536 and 18928.
                                    byte[] data = new byte[Math.min(count - total, 65536)];
                                    int bytesRead = subStream.readInto(data, 0, data.length);
                                    // Any short read aborts the rebuild. The message reports the
                                    // bytes read so far, counting a negative read result as zero.
                                    if (bytesRead != data.length) {
                                        throw new XmpBaseException(StringUtils.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[]{total + Math.max(bytesRead, 0), count}), new XmpFieldException("Failed to reconstruct JPEG scan data segment"));
                                    }

                                    writer.writeArray(data);
                                    total += bytesRead;
                                }
                            }
                            // No separator follows the last strip.
                            if (i != offsetLen - 1) {
                                writer.writeArray((byte[]) markers.get(rmrkCounter));
                            }

                            // Cycles rmrkCounter through 0 to 7 and back to 0, so strip i uses
                            // entry i mod 8.
                            rmrkCounter = rmrkCounter == modulo ? 0 : rmrkCounter + 1;
                        }

                        // The rebuilt segment is inserted into the original stream at the position
                        // given by jpegLength.
                        segmented = new SegmentedStream(file, true);
                        segmented.insertStream(frame.jpegLength, jpeg, true);
                    }
                    break;
                default:
                    break;
            }
            return segmented;
        }
    }
}
