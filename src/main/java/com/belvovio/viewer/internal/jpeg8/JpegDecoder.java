package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.JpegMarkers2;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.engine.sdk.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class JpegDecoder {

    private ChannelBuffer frame;
    private IntRect region = new IntRect();

    /**
     * Initializes a new instance of the JpegDecoder class.
     */
    public JpegDecoder() {
        frame = new ChannelBuffer();
    }

    /**
     * Gets the frame.
     *
     * @return The frame.
     */
    public final ChannelBuffer getFrame() {
        return frame;
    }

    /**
     * Gets the region.
     *
     * @return The region.
     */
    public final IntRect getRegion() {
        return region;
    }

    /**
     * Specifies the page region to be processed by the decode() method.
     *
     * @param value The rectangle.
     */
    public final void copyRegion(IntRect value) {
        value.copyTo(region);
    }

    /**
     * Decodes the specified input.
     *
     * @param input The input.
     * @return byte[comp_size][byte]
     */
    public final byte[][] decode(SubRangeStream input) {
        readMarkers(input);
        // An empty region means the whole image is decoded, taking its size from the frame header.
        if (region.isEmpty()) {
            region = new IntRect(0, 0, frame.getScaleX(), frame.getScaleY());
        }
        byte[][] data = new byte[frame.getCount()][];
        readScanHeader(true, input);
        // Tile height holds the interleave byte of the scan header. Zero means one scan per
        // component, each with its own scan header. Modes 1 and 2 decode all components from a
        // single scan.
        if (frame.getTileHeight() == 0) {
            for (int i = 0; i < frame.getCount(); i++) {
                int width =
                        MathUtils.min((frame.getFirstChannel()[i] & 0xFF) * region.getWidth(), (frame.getMaxFirstChannel() & 0xFF));
                int lines =
                        MathUtils.min((frame.getSecondChannel()[i] & 0xFF) * region.getHeight(), (frame.getMaxSecondChannel() & 0xFF));

                // The buffer uses one byte per sample up to 8 bits and two bytes above that. For
                // example, 100 x 50 samples at 12 bits need 100 * 50 * 2 = 10000 bytes.
                data[i] = new byte[width * lines * ((frame.getBitDepth() + 7) / 8)];

                //create scan decoder
                BitReader bitIn = new BitReader(input);
                BlockDecoder decoder = createScanDecoder(frame, frame.getColorMap(), bitIn);
                decoder.encodeComponentWithRegion(i, SegmentBase.createBlockReader(i, data[i], 0, frame, width),
                        region.copy());
                // The bit reader reads ahead. Rewinding by the bytes it did not consume puts the
                // stream just past the entropy-coded data, where the next scan header must be
                // read.
                input.setPosition(input.getPosition() - bitIn.getRemainingBytes());

                //if this is last component we are finished
                if (i < frame.getCount() - 1) {
                    readScanHeader(false, input);
                }
            }
        } else {
            LineSink[] channels = new LineSink[frame.getCount()];
            for (int i = 0; i < frame.getCount(); i++) {
                int width =
                        MathUtils.min((frame.getFirstChannel()[i] & 0xFF) * region.getWidth(), (frame.getMaxFirstChannel() & 0xFF));
                int lines =
                        MathUtils.min((frame.getSecondChannel()[i] & 0xFF) * region.getHeight(), (frame.getMaxSecondChannel() & 0xFF));

                data[i] = new byte[width * lines * ((frame.getBitDepth() + 7) / 8)];
                channels[i] = SegmentBase.createBlockReader(i, data[i], 0, frame, width);
            }

            //create scan decoder
            BitReader bitIn = new BitReader(input);
            BlockCoder decoder = createScanDecoder(frame, frame.getColorMap(), bitIn);
            switch (frame.getTileHeight()) {
                case 1:
                    decoder.encodeInterleavedWithRegion(channels, region.copy());
                    break;
                case 2:
                    decoder.encodeSequentialWithRegion(channels, region.copy());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            input.setPosition(input.getPosition() - bitIn.getRemainingBytes());
        }
        return data;
    }

    /**
     * Reads the markers till the JPEG SOS marker.
     *
     * @param input The input.
     */
    public final void readMarkers(SubRangeStream input) {
        byte marker;

        //process markers, the stream must start with SOI (0xD8)
        if (readMarker(input) != -40) {
            throw new XmpRuntimeException("Invalid compressed data");
        }
        // stop at SOS (0xDA)
        while ((marker = readMarker(input)) != -38) {
            // The segment length includes its own two bytes. Whatever the parser for this marker
            // did not consume is skipped. A negative remainder means the parser read past the
            // declared length.
            int len = readUnsignedShort(input) - (readSegment(marker, input) + 2);
            if (len < 0) {
                throw new XmpRuntimeException("InvalidCompressedData");
            }
            input.seek(len, 1);
        }
    }

    /**
     * Read JPEG scan header.
     *
     * @param isFirst The first scan flag.
     * @param input   The input stream.
     */
    public final void readScanHeader(boolean isFirst, SubRangeStream input) {
        int n;

        // test for SOS marker
        if (!isFirst) {
            if (input.readByte() != 0xFF) {
                throw new XmpRuntimeException("Missing JPEG SOS marker");
            }
            if (input.readByte() != 0xDA) {
                throw new XmpRuntimeException("Missing JPEG SOS marker");
            }
        }
        readUnsignedShort(input);
        n = input.readByte();
        // A scan must hold either a single component or all components of the frame.
        if ((n != 1) && (n != frame.getCount())) {
            throw new XmpRuntimeException("Parameter value not supported");
        }
        for (int i = 0; i < n; i++) {
            input.readByte();
            input.readByte();
        }
        frame.setStride(input.readByte());
        frame.setTileHeight(input.readByte());
        // The point-transform byte must be zero.
        if (input.readByte() != 0) {
            throw new XmpRuntimeException("InvalidCompressedData");
        }
        // calculate tile width
        if (frame.getTileWidth() == 0) {
            int w = region.getWidth();
            int c = (frame.getTileHeight() == 0) ? 1 : frame.getCount();
            frame.setTileWidth(w * c * ((frame.getBitDepth() + 7) / 8));
        }
    }

    /**
     * Creates the scan decoder.
     *
     * @param frame     The frame.
     * @param colorMap  The color map.
     * @param bitReader The bit reader.
     */
    private static BlockDecoder createScanDecoder(ChannelBuffer frame, ExtensionInfo colorMap, BlockSink bitReader) {
        // create decoder context
        ContextModel decoderContext = BlockCoder.createContext(frame);
        BlockDecoder coder = new BlockDecoder(decoderContext, frame, bitReader);
        coder.setThresholds(colorMap);
        return coder;
    }

    /**
     * Reads the unsigned short.
     *
     * @param stream The stream.
     * @return The value.
     */
    private static int readUnsignedShort(SubRangeStream stream) {
        // Big-endian: the high byte comes first.
        return ((stream.readByte() << 8) | stream.readByte());
    }

    /**
     * Reads JPEG marker from the stream.
     *
     * @param stream The stream.
     * @return The marker byte.
     */
    private byte readMarker(SubRangeStream stream) {
        int marker;

        // test for 0xFF marker start byte
        if (stream.readByte() != 0xFF) {
            throw new XmpRuntimeException("Expected JPEG Marker start byte 0xFF ");
        }
        // skip all 0xFF
        do {
            marker = stream.readByte();
        } while (marker == 0xFF);
        if (EnumHelper.isDefinedValue(TypeUtil.typeOf(JpegMarkers2.class), (byte) marker)) {
            return (byte) marker;
        }
        // markers that are not known are reported as 1
        return 1;
    }

    /**
     * Reads the segment data and return actual number of bytes read.
     *
     * @param marker The marker code.
     * @param input  The input.
     * @return The number of bytes read.
     */
    private int readSegment(byte marker, SubRangeStream input) {
        switch (marker) {
            // These cases return the bytes read after the length field. Returning 0 for APP14 and
            // APP2 makes readMarkers skip their whole payload.
            case -8: // LSE (0xF8)
                return readLseSegment(input);
            case -9: // SOF55 (0xF7)
                return readFrameHeader(input);
            case -18: // APP14 (0xEE)
            case -30: // APP2 (0xE2)
                //ignore
                return 0;
            default:
                throw new XmpRuntimeException(StringUtil.concatMessage(
                        "Unknown/unsupported JPEG marker ", marker & 0xFF, " encountered."));
        }
    }

    /**
     * Reads the LSE segment.
     *
     * @param input The input.
     * @return The number of bytes read.
     */
    private int readLseSegment(SubRangeStream input) {
        int column;
        int lseType = input.readByte();
        switch (lseType) {
            case 1:
                frame.setColorMap(new ExtensionInfo());
                column = readUnsignedShort(input);
                frame.getColorMap().setMaxValue(column);
                column = readUnsignedShort(input);
                frame.getColorMap().setThreshold1(column);
                column = readUnsignedShort(input);
                frame.getColorMap().setThreshold2(column);
                column = readUnsignedShort(input);
                frame.getColorMap().setThreshold3(column);
                column = readUnsignedShort(input);
                frame.getColorMap().setResetInterval(column);
                // 11 bytes: one type byte plus five 16-bit values.
                return 11;
            default:
                throw new XmpRuntimeException(StringUtil.formatMessage(
                        "Unknown/unsupported LSE type ", IntUtils.toStringInvariant(lseType),
                        " encountered. Only X'01' is supported."));
        }
    }

    /**
     * Reads the frame header.
     *
     * @param input The input.
     * @return The number of bytes read.
     */
    private int readFrameHeader(SubRangeStream input) {
        int bitDepth = input.readByte();
        // Only sample precisions from 2 to 16 bits are accepted.
        if (bitDepth < 2 || bitDepth > 16) {
            throw new XmpRuntimeException("Parameter value not supported");
        }
        frame.setBitDepth(bitDepth);
        frame.setScaleY(readUnsignedShort(input));
        frame.setScaleX(readUnsignedShort(input));
        frame.setCount(input.readByte());
        frame.setFirstChannel(new byte[frame.getCount()]);
        frame.setSecondChannel(new byte[frame.getCount()]);
        for (int i = 0; i < frame.getCount(); i++) {
            input.readByte();
            int sub = input.readByte();
            input.readByte();
            // The high nibble of the sampling byte goes to the first channel array, and the low
            // nibble to the second.
            frame.getFirstChannel()[i] = (byte) ((sub >> 4) & 0x0f);
            frame.getSecondChannel()[i] = (byte) (sub & 0x0f);
        }
        frame.scaleChannels();
        // 6 bytes for precision, the two 16-bit dimensions and the component count, plus 3 bytes
        // per component.
        return 6 + frame.getCount() * 3;
    }
}
