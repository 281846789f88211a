/*
 * Decodes one strip-based block of a TIFF frame into byte pixel data and converts it for a region.
 * process builds a TiffRenderer, using the target format when one is set, and passes it this
 * object as the RegionRenderer. readRaster chooses interleaved or per-channel decoding from
 * planarConfig and hands the result to convertRaster. Both decode paths share the same sequence:
 * position the shared stripMap, open it through the tiff reader, decode the block, and route the
 * data through the predictor codec when required. Each call then replaces the decoder field with a
 * decoder built for the current region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.PixelDecoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.RegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TiffRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.pdf.internal.drawing.RawDataSettings;
import com.belvovio.viewer.internal.pdf.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;

/// <summary>
/// Core implementation of byte raster TIFF image.
/// </summary>
public class TiffByteImage extends ColorConvertingRaster implements RegionRenderer
{
    /**
     * Locates strips in the source from the frame's strip offsets and byte counts. Each decode
     * call must set the strip index before passing this object to tiff.open.
     */
    private final TiffStrip stripMap;
    /**
     * Set once at construction. It is true only when photometric is 6 and compression is neither 7
     * nor 6, and both decode paths read it.
     */
    private final boolean needsPredictor;
    /**
     * Stays null whenever needsPredictor is false, so every use is guarded by that flag.
     */
    private final Codec predictor;
    /**
     * Overwritten by each decode call with a decoder created for that call's region.
     */
    private PixelDecoder decoder;
    private final DecodableImage tiff;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffByteImage"/> class.
    /// </summary>
    /// <param name="tiff">Image reader to use internally to enumerate frames.</param>
    /// <param name="source">Arbitrary data source.</param>
    /// <param name="settings">Image loading settings and/or optional color conversion to use.</param>
    /// <param name="callback">The interface implementation to invoke on completion.</param>
    public TiffByteImage(DecodableImage tiff, ByteDataReader source, RawDataSettings settings, RawDataCallback callback)
    {
        super(source, settings, callback, tiff);
        this.tiff = tiff;

        final int samplesPerPixel = tiff.getSamplesPerPixel();
        this.stripMap = new TiffStrip(source, tiff.getImageFormat(), tiff.getHeight(), tiff.getStripOffsets(),
                                            tiff.getStripByteCounts(), samplesPerPixel);

        // Create the predictor if required
        this.needsPredictor = this.getColorInfo().photometric == 6 && this.tiff.getCompression() != 7 &&
                              this.tiff.getCompression() != 6;
        if (this.needsPredictor)
        {
            // The codec is sized from the tile width and height and draws on this raster's memory
            // manager.
            this.predictor = CodecFactory.create(this.tiff.getImageFormat(), this.tiff.getTileWidth(),
                                                   this.tiff.getTileHeight(), this.getMemoryManager());
        }
        else
        {
            this.predictor = null;
        }
    }

    /// <summary>
    /// Core raster conversion implementation which must copy pixel data from source to target rectangle.
    /// </summary>
    /// <param name="region">The region of interest.</param>
    @Override
    public void process(Rectangle region)
    {
        // The output format falls back to sourceFormat when no targetFormat was given.
        final TiffRenderer tileRenderer = new TiffRenderer(this.tiff.getWidth(), this.tiff.getTileWidth(),
                                                                               this.tiff.getTileHeight(),
                                                                               this.settings,
                                                                               this.targetFormat != null
                                                                                   ? this.targetFormat
                                                                                   : this.sourceFormat,
                                                                               this.callback);
        // The renderer receives a clone of the region and this object as the RegionRenderer.
        tileRenderer.render(region.Clone(), this);
    }

    @Override
    public final byte[] readRaster(final int startX, final int startY, final int level, final Rectangle region)
    {
        // A planarConfig of 1 selects the interleaved path. Any other value takes the path that
        // reads one strip per channel and interleaves the channels itself.
        final byte[] buffer = this.getColorInfo().planarConfig == 1
                                   ? this.decodeContiguous(startX, startY, level, region)
                                   : this.decodeSeparate(startX, startY, level, region);

        // The decoded bytes and the same region go to the inherited convertRaster.
        return this.convertRaster(buffer, region);
    }

    @Override
    protected byte[] readRegion(final Rectangle region)
    {
        // Whole-region reads are not offered here; pixel data is reached only through readRaster
        // and throws otherwise.
        throw new NotSupportedException();
    }

    /**
     * Decodes the single strip at index startX into a tile-sized byte buffer. When needed, it
     * passes the buffer through the predictor codec and runs the region decoder over the resulting
     * stream.
     */
    private byte[] decodeContiguous(final int startX, final int startY, final int level, final Rectangle region)
    {
        // This is the pixel count handed to the decoder; for example, a 16×8 region gives 128.
        final int pixLen = region.getWidth() * region.getHeight();

        int pixelsDone = 0;

        // The size is tileHeight × tileWidth × quality, computed with multiplyExact so overflow
        // throws ArithmeticException instead of wrapping. For example, 16 × 256 × 3 gives 12288
        // bytes.
        final int bufferLength = Math.multiplyExact(Math.multiplyExact(this.tiff.getTileHeight(), this.tiff.getTileWidth()),
                                                    this.tiff.getQuality());
        final byte[] rawData = (byte[]) ArrayFactory.getFactory(2).createArray(byte.class, bufferLength);

        // Load strip data
        this.stripMap.setStripIndex(startX);
        // The strip index must be set before open so that tiff.open works on strip startX.
        this.tiff.open(this.stripMap);

        // Decode the block
        final int codedLength = this.needsPredictor ? (int) this.predictor.getEncodedLength() : rawData.length;
        // codedLength is the predictor's encoded length when a predictor is used, cast from long
        // to int, and otherwise the whole rawData length.
        final StripResult result = this.tiff.decodeBlock(rawData, codedLength);

        // Stop decoding if any exception occurred
        if (!result.isSuccess())
        {
            // A failed block aborts with a CodedException that carries the result's error text,
            // and no pixels are decoded.
            throw new CodedException(result.getError());
        }

        // Process pixel data
        final ByteBuffer2 pixelStream = this.needsPredictor
                                ? this.predictor.decode(rawData)
                                : new ByteArrayStream(rawData);

        // Initialize decoder
        this.decoder = this.tiff.createDecoder(this.targetFormat, this.getColorInfo(), region);
        // Each fresh decoder starts at offset 0 because the block holds only this strip.
        this.decoder.setOffset(0);

        // Decode the block to buffer
        final int[] processed32 = { 0 };
        // The single-element array is an in/out counter of processed pixels, starting at 0.
        this.decoder.decodeBlock(pixelStream, pixelStream.getLength(), pixLen, processed32);

        // The returned bytes come from PixelConverter applied to pixelStream, region, sourceFormat
        // and the tiff reader.
        return PixelConverter.convert(pixelStream, region, this.sourceFormat, this.tiff);
    }

    /**
     * Reads one strip per channel plane and optionally unpacks channels 1 and 2 through a
     * CodecFactory. It then interleaves the planes pixel by pixel into one array and runs the
     * region decoder over it.
     */
    private byte[] decodeSeparate(final int startX, final int startY, final int level, final Rectangle region)
    {
        final int pixLen = region.getWidth() * region.getHeight();

        int pixelsDone = 0;

        // This is the byte count of one channel plane; for example, a 64×64 tile gives 4096.
        final int rawSize = Math.multiplyExact(this.tiff.getTileHeight(), this.tiff.getTileWidth());
        int unpackedSize = rawSize;
        // Masking keeps the low 16 bits, so the channel count is read as an unsigned value from 0
        // to 65535.
        final int samplesPerPixel = this.getColorInfo().samplesPerPixel & 0xFFFF;
        final byte[][] rawData = new byte[samplesPerPixel][];
        CodecFactory predictor = null;

        // Create the predictor interface if required
        if (this.needsPredictor)
        {
            // This local CodecFactory is separate from the predictor field and serves only
            // channels 1 and 2.
            predictor = new CodecFactory(this.tiff.getImageFormat(), this.tiff.getTileWidth(),
                                           this.tiff.getTileHeight());
        }

        // Load data for each channel
        final int stripLen = this.tiff.getStripOffsets().length / samplesPerPixel;
        // stripLen is the number of strips per channel plane, and channel i reads strip i ×
        // stripLen + startX. For example, 12 offsets with 3 samples give stripLen 4, so channel 2
        // at startX 1 reads strip 9.
        for (int i = 0; i < samplesPerPixel; i++)
        {
            this.stripMap.setStripIndex(i * stripLen + startX);
            this.tiff.open(this.stripMap);

            // The size is reset on every pass so channel 0 and channels above 2 always use
            // rawSize.
            unpackedSize = rawSize;
            // Channels 1 and 2 take the codec's decoded length if required
            if (i == 1 || i == 2)
            {
                // The local predictor is non-null here because needsPredictor guarantees it was
                // created above.
                unpackedSize = this.needsPredictor ? predictor.getDecodedLength() : rawSize;
            }

            final byte[] block = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, unpackedSize);
            final StripResult result = this.tiff.decodeBlock(block, unpackedSize);

            // Stop decoding if any exception occurred
            if (!result.isSuccess())
            {
                throw new CodedException(result.getError());
            }

            if (i == 1 || i == 2)
            {
                // Channels 1 and 2 are unpacked by the codec if required
                rawData[i] = this.needsPredictor ? predictor.unpack(block) : block;
            }
            else
            {
                rawData[i] = block;
            }
        }

        // Create contiguous array
        final byte[] pixelData = (byte[])ArrayFactory.getFactory(2).createArray(byte.class, rawSize * (long) samplesPerPixel);
        // Each pixel's samples are placed side by side as pixelData[i × samples + j] =
        // rawData[j][i]; with 3 channels, pixel 2 channel 1 lands at index 7. Every channel array
        // must therefore hold at least rawSize bytes, and the allocation size is computed in long.
        for (int i = 0; i < rawSize; i++)
        {
            for (int j = 0; j < samplesPerPixel; j++)
            {
                pixelData[i * samplesPerPixel + j] = rawData[j][i];
            }
        }

        // Initialize decoder
        this.decoder = this.tiff.createDecoder(this.targetFormat, this.getColorInfo(), region);
        // The decoder starts at offset 0 over the interleaved array.
        this.decoder.setOffset(0);

        // Decode the block to buffer
        final int[] processed32 = { 0 };
        // All interleaved bytes are offered, with pixLen as the pixel limit.
        this.decoder.decodeBlock(pixelData, pixelData.length, pixLen, processed32);

        // The returned bytes come from PixelConverter applied to the interleaved data.
        return PixelConverter.convert(pixelData, region, this.sourceFormat, this.tiff);
    }
}
