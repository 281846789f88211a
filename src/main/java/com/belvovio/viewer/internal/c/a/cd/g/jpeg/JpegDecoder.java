/*
 * Parses a JPEG-style marker stream up to its first start-of-scan marker (0xDA), then decodes each
 * component's samples into its own allocated byte buffer. skipToScan walks the header segments:
 * readFrameHeader and readLseSegment fill the shared frameHeader, and other accepted segments are
 * skipped by their stored length. readScanHeader then reads the scan parameters. decodeComponents
 * runs the sequence, starting with the input at the start-of-image marker. It decodes either one
 * scan per component, reading another scan header between them, or one scan that holds all
 * components.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.imaging.engine.core.formats.reflection.TypeMetaHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.engine.core.system.Enums;

public class JpegDecoder extends com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor {
    /**
     * Shared state. The header readers fill it during skipToScan and readScanHeader, and
     * decodeComponents reads it for sizes, sampling factors and the scan mode.
     */
    private TileLayout frameHeader;
    /**
     * Starts empty. An empty region at decode time is replaced by the full frame.
     */
    private Rectangle2 region = new Rectangle2();

    public JpegDecoder() {
        frameHeader = new TileLayout();
    }

    public TileLayout getFrameHeader() {
        return this.frameHeader;
    }

    public com.belvovio.viewer.internal.codepages.Rectangle2 getRegion() {
        return this.region;
    }

    /**
     * Passes the held region to r.copyTo. Call this before decodeComponents so that a non-empty
     * region replaces the full-frame default.
     */
    public void mergeRegion(com.belvovio.viewer.internal.codepages.Rectangle2 r) {
        r.copyTo(this.region);
    }

    public final com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer[] decodeComponents(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // skipToScan consumes everything up to and including the first 0xFF 0xDA. That is why
        // readScanHeader(true) below starts at the length field and skips the marker check.
        skipToScan(input);

        // The full-frame default is set before readScanHeader runs, because that method uses the
        // region width to derive the row step.
        if (this.region.isEmpty()) {
            this.region = new Rectangle2(0, 0, frameHeader.getWidth(), frameHeader.getHeight());
        }

        final int componentCount = frameHeader.getComponentCount();

        com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer[] buffers = new com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer[frameHeader.getComponentCount()];

        readScanHeader(true, input);

        final byte[] xIndices = frameHeader.getXIndices();

        final int w = region.getWidth();
        // Sampling factors are held as bytes, so they are masked to 0..255 before use.
        final int mw = frameHeader.getMaxXIndex() & 0xff;
        final byte[] yIndices = frameHeader.getYIndices();
        final int h = region.getHeight();
        final int mh = frameHeader.getMaxYIndex() & 0xff;
        // Holds the first frame-header byte, which is used here as bits per sample and rounded up
        // to whole bytes.
        int stride = frameHeader.getHorizontalStep();

        // The scan mode is the second parameter byte of the scan header. Mode 0 means one scan per
        // component, modes 1 and 2 mean one scan covering all components, and any other value
        // throws.
        if (frameHeader.getSamplePrecision() == 0) {
            // each component is coded in its own scan
            for (int i = 0; i < componentCount; i++) {
                // A component's size scales the region by its sampling factor over the largest
                // factor, rounding up. For example, w = 100 with factor 1 and maximum 2 gives
                // ceilDiv(100, 2) = 50 samples.
                int x = IntMath.ceilDiv((xIndices[i] & 0xff) * w, mw);
                int y = IntMath.ceilDiv((yIndices[i] & 0xff) * h, mh);

                int stide = (stride + 7) / 8;
                // Buffer length is samples times bytes per sample. For example, x = 50, y = 40 and
                // a 12-bit step give (12 + 7) / 8 = 2 bytes, so 4000 in total.
                int len = x * y * stide;

                buffers[i] = getCurrent().allocate(len);

                BitInputStream stream = new BitInputStream(input);
                LzDecoder scanDecoder = createScanDecoder(frameHeader, frameHeader.getBlockInfo(), stream);
                ComponentSink b2 = JpegSegment.createCoefficientBuffer(
                        i,
                        (buffers[i].getDelegate()),
                        0,
                        frameHeader,
                        x);
                // Each scan gets its own copy of the region.
                scanDecoder.processBandRegion(i, b2, region.copy());

                // Moves the input back by the bytes the bit reader fetched but did not consume, so
                // reading resumes right after the coded data, where the next scan marker is
                // expected.
                input.setPosition(input.getPosition() - stream.unreadBytes());

                // The last component has no following scan header.
                if (i < componentCount - 1) {
                    readScanHeader(false, input);
                }
            }
        } else {
            // All sinks are built first, so the single scan decoder receives every component's
            // buffer at once.
            ComponentSink[] bands = new ComponentSink[componentCount];
            for (int i = 0; i < componentCount; i++) {
                int x = IntMath.ceilDiv((xIndices[i] & 0xff) * w, mw);
                int y = IntMath.ceilDiv((yIndices[i] & 0xff) * h, mh);

                int stride8 = (stride + 7) / 8;
                buffers[i] = getCurrent().allocate(x * y * stride8);

                bands[i] = JpegSegment.createCoefficientBuffer(i, buffers[i].getDelegate(), 0, frameHeader, (int) (x));
            }

            BitInputStream stream = new BitInputStream(input);
            PredictiveCoder scanDecoder = createScanDecoder(frameHeader, frameHeader.getBlockInfo(), stream);
            switch (frameHeader.getSamplePrecision()) {
                case 1:
                    scanDecoder.processBandsInterleavedRegion(bands, region);
                    break;
                case 2:
                    scanDecoder.processBandsSequentialRegion(bands, region);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            // Same rewind: the input ends just after the scan's coded data.
            input.setPosition(input.getPosition() - stream.unreadBytes());
        }

        return buffers;
    }

    public void skipToScan(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // -40 is the byte 0xD8, the start-of-image marker. Any other first marker aborts.
        if (readMarker(input) != -40) {
            throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("Invalid compressed data");
        }

        while (true) {
            byte marker = readMarker(input);
            // -38 is 0xDA. The loop stops with the scan marker consumed.
            if (marker == -38) {
                break;
            }

            // The length counts its own two bytes. Java evaluates left to right, so readUint16
            // reads the length before segmentLength parses the body. For example, a
            // three-component frame header of length 17 leaves 17 - (15 + 2) = 0 bytes to skip,
            // while a 0xE0 segment of length 16 skips 14.
            int payloadSize = readUint16(input) - (segmentLength(marker, input) + 2);

            // This is negative when the stored length is shorter than the bytes already parsed.
            if (payloadSize < 0) {
                throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("InvalidCompressedData");
            }

            input.seek(payloadSize, 1);
        }
    }

    public void readScanHeader(boolean first, com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        if (!first) {
            // For later scans the marker has not been consumed yet, so the bytes 0xFF and 0xDA
            // (218) are required here.
            if (input.readByte() != 255) {
                throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("Missing JPEG SOS marker");
            }

            if (input.readByte() != 218) {
                throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("Missing JPEG SOS marker");
            }
        }

        // The header length is read and ignored; the fields are parsed by count instead.
        readUint16(input);
        // A scan must name either one component or all of the frame's components.
        int components = input.readByte();

        if (components != 1 && components != frameHeader.getComponentCount()) {
            throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("Parameter value not supported");
        }

        // Each component entry is two bytes, and both are skipped.
        for (int i = 0; i < components; i++) {
            input.readByte();
            input.readByte();
        }

        // The two parameter bytes are stored as bitDepth and then samplePrecision. The second one
        // selects the scan mode.
        frameHeader.setBitDepth(input.readByte());
        frameHeader.setSamplePrecision(input.readByte());

        if (input.readByte() != 0) {
            throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("InvalidCompressedData");
        }

        // This is computed only while the value is zero, so the first scan header fixes it for all
        // later scans. For example, a 640-wide region with 3 components, mode 1 and an 8-bit step
        // gives 640 * 3 * 1 = 1920 bytes; in mode 0 it gives 640.
        if (frameHeader.getVerticalStep() == 0) {
            int w = region.getWidth();
            int c = (frameHeader.getSamplePrecision() == 0 ? 1 : frameHeader.getComponentCount());

            frameHeader.setVerticalStep(w * c * ((frameHeader.getHorizontalStep() + 7) / 8));
        }
    }

    private static LzDecoder createScanDecoder(TileLayout frameHeader, BlockInfo blockInfo, ScanSink stream) {
        FrameParameters bitModel = PredictiveCoder.createBitModel(frameHeader);
        LzDecoder result = new LzDecoder(bitModel, frameHeader, stream);
        result.setQuantParams(blockInfo);
        return result;
    }

    private static int readUint16(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // Big-endian: the first byte is the high one, so 0x01 0x2C gives 300.
        return (((int) input.readByte()) << 8) | ((int) input.readByte());
    }

    private static byte readMarker(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // After the required 0xFF, any further 0xFF fill bytes are skipped, and the first other
        // byte becomes the marker code.
        if (input.readByte() != 255) {
            throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("Expected JPEG Marker start byte 0xFF ");
        }

        int value;

        do {
            value = input.readByte();
        }
        while (value == 255);

        // Codes not defined in JpegMarker become 1, which segmentLength rejects as unknown.
        if (Enums.isDefined(TypeMetaHelper.getUnderlyingType(JpegMarker.class), (byte) value)) {
            return (byte) value;
        }

        return 1;
    }

    private int segmentLength(byte marker, com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // Returns how many body bytes were parsed, so skipToScan can skip the rest of the segment.
        switch (marker) {
            // These are 0xE0, 0xE1, 0xE2 and 0xEE. Nothing is parsed, so the whole body is
            // skipped.
            case -32:
            case -31:
            case -30:
            case -18:
                return 0;

            // 0xF7 is parsed as the frame header, and 0xF8 below as the parameter segment.
            case -9:
                return readFrameHeader(input);

            case -8:
                return readLseSegment(input);

            default:
                throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException(
                        Strings.concat(new String[]{
                                "Unknown/unsupported JPEG marker ",
                                IntFormatter.toHexString(marker & 0xff),
                                " encountered."}));
        }
    }

    private int readLseSegment(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        int marker = input.readByte();

        // Only type 1 is accepted. Its five 16-bit values replace the frame's block info.
        if (marker == 1) {
            BlockInfo blockInfo = new BlockInfo();
            frameHeader.setBlockInfo(blockInfo);
            blockInfo.setOffsetX(readUint16(input));
            blockInfo.setOffsetY(readUint16(input));
            blockInfo.setSizeX(readUint16(input));
            blockInfo.setSizeY(readUint16(input));
            blockInfo.setLayer(readUint16(input));

            // One type byte plus five 16-bit values: 1 + 5 * 2 = 11.
            return 11;
        }

        throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException(
                Strings.concat(new String[]{"Unknown/unsupported LSE type ",
                        IntFormatter.toHexString(marker),
                        " encountered. Only X'01' is supported."}));
    }

    private int readFrameHeader(com.belvovio.viewer.internal.imaging.engine.core.SeekableInput input) {
        // decodeComponents treats this byte as bits per sample.
        frameHeader.setHorizontalStep(input.readByte());
        // Height is read before width.
        frameHeader.setHeight(readUint16(input));
        frameHeader.setWidth(readUint16(input));
        frameHeader.setComponentCount(input.readByte());

        int componentCount = frameHeader.getComponentCount();

        byte[] xIndices = new byte[componentCount];
        byte[] yIndices = new byte[componentCount];

        frameHeader.setXIndices(xIndices);
        frameHeader.setYIndices(yIndices);

        for (int i = 0; i < componentCount; i++) {
            input.readByte();

            // Only the middle byte of each three-byte component entry is kept.
            int sampling = input.readByte();

            input.readByte();

            // The high nibble goes to xIndices and the low nibble to yIndices, so 0x21 gives x = 2
            // and y = 1.
            xIndices[i] = (byte) ((sampling >> 4) & 0xF);
            yIndices[i] = (byte) (sampling & 0xF);
        }

        frameHeader.computeScaling();

        // Six fixed bytes plus three per component, so 3 components give 6 + 9 = 15.
        return 6 + componentCount * 3;
    }
}
