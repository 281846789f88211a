/*
 * Decodes a JPEG-LS stream into one buffer per component for a region of the image.
 * decodeComponents first calls skipMarkers, which walks marker segments, filling params from the
 * frame and preset segments, until it reaches the scan marker. readScanHeader then reads the scan
 * parameters. With interleave mode 0, each component has its own scan and bit reader, and the next
 * scan header is read between components; otherwise one scan fills every component buffer. params
 * and region are shared state that these steps read and update, so the calls must run in this
 * order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.jpegls.JpegLsPresetParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.JpegMarker;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * 
 * Reads the JPEG-LS markers and decodes the scans into component buffers.
 */
public class ConnectionState extends com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader
{
    /**
     * Replaced wholesale by setParams. The parsing methods write frame, preset and scan values
     * into whichever instance is current.
     */
    private CodingParameters params;
    /**
     * An empty region stands for the whole image; decodeComponents replaces it with the frame's
     * full size.
     */
    private Rectangle2 region = new Rectangle2();

    public ConnectionState()
    {
        this.params = new CodingParameters();
    }

    public CodingParameters getParams()
    {
        return this.params;
    }

    public void setParams(final CodingParameters value)
    {
        this.params = value;
    }

    public Rectangle2 getRegion()
    {
        return this.region;
    }

    public void setRegion(final Rectangle2 value)
    {
        value.copyTo(this.region);
    }

    /**
     * Returns buffers the caller owns, each sized for the component's subsampled share of the
     * region.
     */
    public final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] decodeComponents(final StreamContainer2 stream)
    {
        this.skipMarkers(stream);
        // Checked after skipMarkers because the frame width and height are known only once the
        // frame segment has been read.
        if (this.region.isEmpty())
        {
            this.region = new Rectangle2(0, 0, this.params.getWidth(), this.params.getHeight());
        }

        final int componentCount = this.params.getComponentCount();
        final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] result = new com.belvovio.viewer.internal.buffer.BytePixelBuffer[this.params.getComponentCount()];
        // true because skipMarkers already consumed the scan marker, so reading starts at the
        // header's length field.
        this.readScanHeader(true, stream);
        final byte[] hr = this.params.getHorizontalSampling();
        final int width = this.region.getWidth();
        final int maxH = this.params.getMaxHorizontalSampling() & 0xFF;
        final byte[] vr = this.params.getVerticalSampling();
        final int height = this.region.getHeight();
        final int maxV = this.params.getMaxVerticalSampling() & 0xFF;
        final int precision = this.params.getBitsPerSample();
        if (this.params.getInterleaveMode() == 0)
        {
            for (int iComp = 0; iComp < componentCount; ++iComp)
            {
                final int lineLength = IntMath.divideRoundUp((hr[iComp] & 0xFF) * width, maxH);
                final int lineCount = IntMath.divideRoundUp((vr[iComp] & 0xFF) * height, maxV);
                // Bytes per sample round up: 8 bits give 1 and 12 bits give 2.
                final long size = (long)lineLength * lineCount * ((precision + 7) / 8);
                result[iComp] = this.getMemoryScope().allocate(size);
                // A fresh bit reader is made for each scan, since every non-interleaved component
                // is a separate scan.
                final BitStreamReader s = new BitStreamReader(stream);
                final LosslessPredictorDecoder decoder = createPredictor(this.params, this.params.getPresetParameters(), s);
                final RowCodec buffer = EncoderBase.createRowBuffer(iComp, result[iComp].getChunkSize(), 0, this.params, lineLength);
                decoder.encodeComponentRegion(iComp, buffer, this.region.copy());
                // give back the bytes the bit reader has read ahead
                stream.setPosition(stream.getPosition() - s.remainingBytes());
                // A scan header is read only between scans; none follows the last component here.
                if (iComp < componentCount - 1)
                {
                    this.readScanHeader(false, stream);
                }
            }
        }
        else
        {
            final RowCodec[] outputRows = new RowCodec[componentCount];
            for (int iComp = 0; iComp < componentCount; ++iComp)
            {
                final int lineLength = IntMath.divideRoundUp((hr[iComp] & 0xFF) * width, maxH);
                final int lineCount = IntMath.divideRoundUp((vr[iComp] & 0xFF) * height, maxV);
                final long size = (long)lineLength * lineCount * ((precision + 7) / 8);
                result[iComp] = this.getMemoryScope().allocate(size);
                outputRows[iComp] = EncoderBase.createRowBuffer(iComp, result[iComp].getChunkSize(), 0, this.params, lineLength);
            }

            // One reader and one predictor serve the single scan that holds every component.
            final BitStreamReader reader = new BitStreamReader(stream);
            final PredictiveCoder predictor = createPredictor(this.params, this.params.getPresetParameters(), reader);
            // Mode 1 decodes through readBlocksRegion and mode 2 through writeBlocksRegion; any
            // other value throws.
            switch (this.params.getInterleaveMode())
            {
                case 1:
                {
                    predictor.readBlocksRegion(outputRows, this.region);
                    break;
                }
                case 2:
                {
                    predictor.writeBlocksRegion(outputRows, this.region);
                    break;
                }
                default:
                {
                    throw new ArgumentOutOfRangeException();
                }
            }

            // As in the per-component case, look-ahead bytes the reader did not use are returned
            // to the stream.
            stream.setPosition(stream.getPosition() - reader.remainingBytes());
        }

        return result;
    }

    /**
     * The stream must open with marker 0xD8 (-40 as a signed byte). Segments are then skipped or
     * parsed up to 0xDA (-38), the same marker readScanHeader checks as 218. The outer loop runs
     * once and leaves the stream at the scan header's length field.
     */
    public void skipMarkers(final StreamContainer2 stream)
    {
        if (readMarker(stream) != -40)
        {
            throw new ImageException2("Invalid compressed data");
        }

        while (true)
        {
            byte em;
            for (em = readMarker(stream); em != -38; em = readMarker(stream))
            {
                // The length field counts its own 2 bytes, so these and the bytes segmentLength
                // consumed are subtracted. For example, a frame segment with 3 components consumes
                // 15, and a length of 17 leaves 0 to skip. A negative result means the segment is
                // shorter than what was read.
                final int len = readUInt16(stream) - (this.segmentLength(em, stream) + 2);
                if (len < 0)
                {
                    throw new ImageException2("InvalidCompressedData");
                }

                // Skips the rest of the segment. Markers whose content is ignored consume 0 bytes
                // and are skipped whole.
                stream.seek(len, 1);
            }

            break;
        }
    }

    /**
     * isEof true means skipMarkers already read the scan marker; false requires the bytes FF DA to
     * come next.
     */
    public void readScanHeader(final boolean isEof, final StreamContainer2 stream)
    {
        if (!isEof)
        {
            if (stream.readByte() != 255)
            {
                throw new ImageException2("Missing JPEG SOS marker");
            }

            if (stream.readByte() != 218)
            {
                throw new ImageException2("Missing JPEG SOS marker");
            }
        }

        // The length field is read but not checked.
        readUInt16(stream);
        final int cs = stream.readByte();
        // A scan holds either one component or all of them.
        if (cs != 1 && cs != this.params.getComponentCount())
        {
            throw new ImageException2("Parameter value not supported");
        }

        // Two bytes per component in the scan are read and ignored.
        for (int i = 0; i < cs; ++i)
        {
            stream.readByte();
            stream.readByte();
        }

        this.params.setNearLossless(stream.readByte());
        this.params.setInterleaveMode(stream.readByte());
        // The last byte of the scan header must be zero.
        if (stream.readByte() != 0)
        {
            throw new ImageException2("InvalidCompressedData");
        }

        // Stride is set only while it is zero, so it comes from the first scan header and keeps
        // that value for later scans. For example, 3 interleaved components, width 100 and 8 bits
        // give 300 bytes.
        if (this.params.getStride() == 0)
        {
            final int bKmax = this.region.getWidth();
            final int bbr = (this.params.getInterleaveMode() == 0) ? 1 : this.params.getComponentCount();
            this.params.setStride(bbr * bKmax * ((this.params.getBitsPerSample() + 7) / 8));
        }
    }

    /**
     * Builds the decoding predictor from an estimator chosen by the coding parameters and attaches
     * the preset parameters, which are null when no preset segment was read.
     */
    private static LosslessPredictorDecoder createPredictor(final CodingParameters codingParams, final JpegLsPresetParameters presetParams, final BlockCodec bitstreamReader)
    {
        final Estimator predictor = PredictiveCoder.createEstimator(codingParams);
        final LosslessPredictorDecoder pred = new LosslessPredictorDecoder(predictor, codingParams, bitstreamReader);
        pred.setPresetParameters(presetParams);
        return pred;
    }

    private static int readUInt16(final StreamContainer2 stream)
    {
        // Big-endian, high byte first: bytes 0x01 and 0x2C give 300.
        return (stream.readByte() << 8) | stream.readByte();
    }

    /**
     * Skips any run of 0xFF fill bytes after the first. Markers not defined in JpegMarker come
     * back as 1, which segmentLength rejects as unsupported.
     */
    private static byte readMarker(final StreamContainer2 stream)
    {
        if (stream.readByte() != 255)
        {
            throw new ImageException2("Expected JPEG Marker start byte 0xFF ");
        }

        int marker;
        do
        {
            marker = stream.readByte();
        }
        while (marker == 255);

        if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), (byte)marker))
        {
            return (byte)marker;
        }

        return 1;
    }

    private int segmentLength(final byte em, final StreamContainer2 stream)
    {
        // Segments 0xE0, 0xE1, 0xE2 and 0xEE are skipped whole, with 0 bytes read. 0xF7 carries
        // the frame header and 0xF8 the preset parameters; every other marker throws.
        switch (em)
        {
            case -32:
            case -31:
            case -30:
            case -18:
            {
                return 0;
            }
            case -9:
            {
                return this.readFrameInfo(stream);
            }
            case -8:
            {
                return this.readLseSegment(stream);
            }
            default:
            {
                throw new ImageException2(StringFormatter.concat(new String[]{"Unknown/unsupported JPEG marker ", IntFormatter.format(em & 0xFF), " encountered."}));
            }
        }
    }

    /**
     * Only type 1 is accepted. It holds five 16-bit values, so 11 bytes are consumed counting the
     * type byte.
     */
    private int readLseSegment(final StreamContainer2 stream)
    {
        final int type = stream.readByte();
        if (type == 1)
        {
            final JpegLsPresetParameters presetParams = new JpegLsPresetParameters();
            this.params.setPresetParameters(presetParams);
            presetParams.setMaxValue(readUInt16(stream));
            presetParams.setThreshold1(readUInt16(stream));
            presetParams.setThreshold2(readUInt16(stream));
            presetParams.setThreshold3(readUInt16(stream));
            presetParams.setResetValue(readUInt16(stream));
            return 11;
        }

        throw new ImageException2(StringFormatter.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.format(type), " encountered. Only X'01' is supported."}));
    }

    /**
     * Reads precision, height, width and component count (6 bytes), then 3 bytes per component,
     * and returns that total.
     */
    private int readFrameInfo(final StreamContainer2 stream)
    {
        this.params.setBitsPerSample(stream.readByte());
        this.params.setHeight(readUInt16(stream));
        this.params.setWidth(readUInt16(stream));
        this.params.setComponentCount(stream.readByte());
        final int length = this.params.getComponentCount();
        final byte[] hr = new byte[length];
        final byte[] vr = new byte[length];
        this.params.setHorizontalSampling(hr);
        this.params.setVerticalSampling(vr);
        for (int i = 0; i < length; ++i)
        {
            stream.readByte();
            final int hv = stream.readByte();
            stream.readByte();
            // The high nibble holds horizontal sampling and the low nibble vertical: 0x21 gives 2
            // and 1.
            hr[i] = (byte)(hv >> 4 & 0xF);
            vr[i] = (byte)(hv & 0xF);
            // Zero factors are rejected because ratio and line-length code later divides by them.
            if (hr[i] == 0 || vr[i] == 0)
            {
                throw new ImageException2("Invalid compressed data");
            }
        }

        // Runs once all frame fields and sampling factors are stored.
        this.params.computeQuantizedTables();
        return 3 * length + 3 * 2;
    }
}
