/*
 * Parses a JPEG-LS stream and decodes its scans into per-component sample buffers. decodeImage
 * first calls skipSegments, which reads markers up to the scan start and fills the shared frame
 * from the frame and LSE segments. decodeImage then reads each scan header and lets a ScanReader
 * fill buffers sized by each component's sampling factors and precision. Every step reads the
 * mutable frame and region, so both must be set, or left at their defaults, before decodeImage.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegsupport.JpegMarker;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.system.EnumUtils;

public class JpegScanDecoder extends AllocatorFactory {
    private ScanParameters frame;
    private Rectangle2 region = new Rectangle2();

    public JpegScanDecoder() {
        this.frame = new ScanParameters();
    }

    public ScanParameters getFrame() {
        return frame;
    }

    public void setFrame(ScanParameters value) {
        this.frame = value;
    }

    public Rectangle2 getRegion() {
        return region;
    }

    public void copyRegionTo(Rectangle2 value) {
        value.copyTo(this.region);
    }

    /**
     * Returns one buffer per component, owned by the caller. An empty region is replaced by the
     * full image, horizontalScale by verticalScale. Interleave mode 0 expects a separate scan per
     * component, each after its own header; modes 1 and 2 read all components from one scan, and
     * any other mode throws.
     */
    public final ByteBufferView[] decodeImage(OffsetStream offsetStream) {
        this.skipSegments(offsetStream);
        if (this.region.isEmpty()) {
            this.region = new Rectangle2(0, 0, this.frame.getHorizontalScale(), this.frame.getVerticalScale());
        }

        int alphabetSize = this.frame.getAlphabetSize();
        ByteBufferView[] images = new ByteBufferView[this.frame.getAlphabetSize()];
        // skipSegments stops right after the -38 marker, so the first header is read without a
        // marker; later headers in mode 0 check their own 255, 218 pair.
        this.readScanHeader(true, offsetStream);
        byte[] components = this.frame.getLumaSamples();
        int columns = this.region.getWidth();
        int maxLuma = this.frame.getMaxLuma() & 255;
        byte[] xd = this.frame.getChromaSamples();
        int rows = this.region.getHeight();
        int maxChroma = this.frame.getMaxChroma() & 255;
        int precision = this.frame.getComponentCount();
        if (this.frame.getInterleaveMode() == 0) {
            for (int c = 0; c < alphabetSize; ++c) {
                int xRes = IntMath.divideRoundUp((components[c] & 255) * columns, maxLuma);
                int yRes = IntMath.divideRoundUp((xd[c] & 255) * rows, maxChroma);
                // Example: with factor 1 of a maximum of 2 on both axes, a 100 × 80 region and
                // precision 12, xRes = 50, yRes = 40 and (12 + 7) / 8 = 2 bytes per sample, giving
                // 4000 bytes.
                long length = (long) xRes * (long) yRes * (long) ((precision + 7) / 8);
                images[c] = this.allocator().createByteBuffer(length);
                ScanStream stream = new ScanStream(offsetStream);
                ScanReader reader = createScanReader(this.frame, this.frame.getJpegLsParameters(), stream);
                reader.decodeRegion(c, JpegCodecBase.createBlockReader(c, images[c].getInner(), 0, this.frame, xRes), this.region.copy());
                // give back the bytes the scan reader buffered ahead
                offsetStream.setPosition(offsetStream.getPosition() - stream.getConsumedBytes());
                if (c < alphabetSize - 1) {
                    this.readScanHeader(false, offsetStream);
                }
            }
        } else {
            RowSink[] rowSinks = new RowSink[alphabetSize];

            for (int c = 0; c < alphabetSize; ++c) {
                int xRes = IntMath.divideRoundUp((components[c] & 255) * columns, maxLuma);
                int yRes = IntMath.divideRoundUp((xd[c] & 255) * rows, maxChroma);
                long length = (long) xRes * (long) yRes * (long) ((precision + 7) / 8);
                images[c] = this.allocator().createByteBuffer(length);
                rowSinks[c] = JpegCodecBase.createBlockReader(c, images[c].getInner(), 0, this.frame, xRes);
            }

            ScanStream stream = new ScanStream(offsetStream);
            ScanCodec encoder = createScanReader(this.frame, this.frame.getJpegLsParameters(), stream);
            switch (this.frame.getInterleaveMode()) {
                case 1:
                    encoder.decodeComponentsRegion(rowSinks, this.region);
                    break;
                case 2:
                    encoder.decodePlanarRegion(rowSinks, this.region);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // This is the same rewind as in the per-component path, done once after the single
            // shared scan.
            offsetStream.setPosition(offsetStream.getPosition() - stream.getConsumedBytes());
        }

        return images;
    }

    /**
     * The stream must start with marker -40. Segments are then consumed until -38, the signed byte
     * form of the 218 that readScanHeader checks as the scan-start marker, leaving the stream just
     * past that marker.
     */
    public void skipSegments(OffsetStream stream) {
        byte marker = readMarker(stream);
        if (marker != -40) {
            throw new ImagingException("Invalid compressed data");
        } else {
            while (true) {
                byte markerCode = readMarker(stream);
                if (markerCode == -38) {
                    return;
                }

                // The length counts its own two bytes; processMarker reports how many body bytes
                // it read, and the rest is skipped. A three-component frame segment has length 17
                // and reads 6 + 9 = 15 bytes, leaving 17 − 2 − 15 = 0. An application segment of
                // length 16 reads none and skips 14.
                int segmentLength = readUInt16(stream);
                int preSeek = this.processMarker(markerCode, stream);
                segmentLength -= 2 + preSeek;
                // A negative remainder means the declared length is shorter than the fields
                // already parsed.
                if (segmentLength < 0) {
                    throw new ImagingException("InvalidCompressedData");
                }

                stream.seek(segmentLength, 1);
            }
        }
    }

    /**
     * Only a component count of 1 or the full alphabetSize is accepted. The two bytes per
     * component are read and discarded, and the byte after the interleave mode must be 0.
     */
    public void readScanHeader(boolean alreadyReadBlockHeader, OffsetStream stream) {
        if (!alreadyReadBlockHeader) {
            int marker = stream.readByte();
            if (marker != 255) {
                throw new ImagingException("Missing JPEG SOS marker");
            }

            marker = stream.readByte();
            if (marker != 218) {
                throw new ImagingException("Missing JPEG SOS marker");
            }
        }

        int segmentLength = readUInt16(stream);
        int componentCount = stream.readByte();
        if (componentCount != 1 && componentCount != this.frame.getAlphabetSize()) {
            throw new ImagingException("Parameter value not supported");
        } else {
            for (int i = 0; i < componentCount; ++i) {
                stream.readByte();
                stream.readByte();
            }

            this.frame.setContextParam(stream.readByte());
            this.frame.setInterleaveMode(stream.readByte());
            if (stream.readByte() != 0) {
                throw new ImagingException("InvalidCompressedData");
            } else {
                // The row size in bytes is stored only while bitDepthShift is still 0, so a later
                // header leaves a non-zero value unchanged. Example: a region 100 wide, interleave
                // mode 1 with 3 components and precision 8 gives 100 × 3 × 1 = 300.
                if (this.frame.getBitDepthShift() == 0) {
                    int width = this.region.getWidth();
                    int nComp = this.frame.getInterleaveMode() == 0 ? 1 : this.frame.getAlphabetSize();
                    this.frame.setBitDepthShift(width * nComp * ((this.frame.getComponentCount() + 7) / 8));
                }

            }
        }
    }

    private static ScanReader createScanReader(ScanParameters frame, JpegLsParameters lseParams, BlockWriter stream) {
        FrameParameters model = ScanCodec.createModel(frame);
        ScanReader reader = new ScanReader(model, frame, stream);
        reader.setJpegLsParameters(lseParams);
        return reader;
    }

    /**
     * Reads a big-endian 16-bit value: the bytes 0x01 then 0x2C give 300.
     */
    private static int readUInt16(OffsetStream stream) {
        return stream.readByte() << 8 | stream.readByte();
    }

    /**
     * The code is returned as a signed byte, so 218 comes back as -38. The fallback 1 matches no
     * case in processMarker, so an unknown marker ends in its default exception.
     */
    private static byte readMarker(OffsetStream stream) {
        int marker;
        if ((marker = stream.readByte()) != 255) {
            throw new ImagingException("Expected JPEG Marker start byte 0xFF ");
        } else {
            // skip fill bytes
            do {
                marker = stream.readByte();
            } while (marker == 255);

            // unknown marker codes are reported as 1
            return EnumUtils.isDefined(TypeHelper.typeOf(JpegMarker.class), (byte) marker) ? (byte) marker : 1;
        }
    }

    /**
     * Returns the number of segment body bytes consumed, 0 for the application segments, so
     * skipSegments can skip the remainder. -9 and -8 are parsed, and any other code throws.
     */
    private int processMarker(byte markerCode, OffsetStream stream) {
        switch (markerCode) {
            // application segments are skipped entirely
            case -32:
            case -31:
            case -30:
            case -18:
                return 0;
            case -9:
                return this.readFrameSegment(stream);
            case -8:
                return this.readLseSegment(stream);
            default:
                throw new ImagingException(StringHelper.concat(new String[]{"Unknown/unsupported JPEG marker ", IntFormatter.toHexString(markerCode & 255), " encountered."}));
        }
    }

    private int readLseSegment(OffsetStream stream) {
        int type = stream.readByte();
        // Only type 1 is supported; it replaces the frame's parameters with five 16-bit values,
        // and 11 = 1 type byte + 5 × 2 bytes is the count read.
        if (type == 1) {
            JpegLsParameters parameters = new JpegLsParameters();
            this.frame.setJpegLsParameters(parameters);
            parameters.setMaximumValue(readUInt16(stream));
            parameters.setThreshold1(readUInt16(stream));
            parameters.setThreshold2(readUInt16(stream));
            parameters.setThreshold3(readUInt16(stream));
            parameters.setResetInterval(readUInt16(stream));
            return 11;
        } else {
            throw new ImagingException(StringHelper.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.toHexString(type), " encountered. Only X'01' is supported."}));
        }
    }

    /**
     * The first byte goes to componentCount, two 16-bit values go to verticalScale and
     * horizontalScale, and a byte goes to alphabetSize. Each component then has three bytes, of
     * which only the middle one is kept. Returns 6 + 3 × nComp, the number of bytes read.
     */
    private int readFrameSegment(OffsetStream stream) {
        this.frame.setComponentCount(stream.readByte());
        this.frame.setVerticalScale(readUInt16(stream));
        this.frame.setHorizontalScale(readUInt16(stream));
        this.frame.setAlphabetSize(stream.readByte());
        int nComp = this.frame.getAlphabetSize();
        if (nComp < 1) {
            throw new ImagingException("InvalidCompressedData");
        }

        byte[] xScale = new byte[nComp];
        byte[] yScale = new byte[nComp];
        this.frame.setLumaSamples(xScale);
        this.frame.setChromaSamples(yScale);

        for (int i = 0; i < nComp; ++i) {
            stream.readByte();
            int samples = stream.readByte();
            stream.readByte();
            // The high nibble is the horizontal factor and the low nibble the vertical one, so
            // 0x21 gives xScale 2 and yScale 1. A zero factor is rejected because later code
            // divides the maxima by these factors.
            xScale[i] = (byte) (samples >> 4 & 15);
            yScale[i] = (byte) (samples & 15);
            if (xScale[i] == 0 || yScale[i] == 0) {
                throw new ImagingException("InvalidCompressedData");
            }
        }

        this.frame.computeScaling();
        return 6 + 3 * nComp;
    }
}
