/*
 * Decodes strips of a TIFF frame into one int per pixel for a PixelProcessor target. process hands
 * this object, as the TileDecoder, to a TileRenderer built from the frame and tile sizes.
 * readRaster picks the interleaved or per-channel path from planarConfig. Each path first reserves
 * output memory on the tiff reader: pixelCount × 4 bytes, plus any overhead a MemoryBudget service
 * on the target reports. It then decodes and applies the ICC transform, when active, before tiff
 * post-processing. The constructor fixes the strip map, bitsPerSample, predictor and
 * colorTransform, and releaseManagedResources disposes the transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.ArgbPixelDecoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.ColorConversion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.budget.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.pdf.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;

/// <summary>
/// Core implementation of 32bpp TIFF image.
/// </summary>
public class TiffIntImage extends RasterSource implements TileDecoder
{
    private final TiffStrip stripMap;
    /**
     * Receives a copy of activeArea through CloneTo in the constructor.
     */
    private final Rectangle pendingRegion = new Rectangle();
    /**
     * Built from the color info by TiffColorConverter and passed to every createDecoder call.
     */
    private final int[][] bitsPerSample;
    /**
     * May be null; a null value enables ICC conversion.
     */
    private final ImageDataOptions loadOptions;
    /**
     * Null when loadOptions turn ICC conversion off. Otherwise it is built once and disposed in
     * releaseManagedResources.
     */
    private final ColorConversion colorTransform;
    private final PixelProcessor target;
    private final DecodableImage tiff;
    /**
     * Uses the same rule as the byte raster: photometric is 6 and compression is neither 7 nor 6.
     */
    private final boolean needsPredictor;
    /**
     * Non-null exactly when needsPredictor is true.
     */
    private final Codec predictor;
    /**
     * Replaced by each decode call with a decoder created for that call's region.
     */
    private ArgbPixelDecoder decoder;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffIntImage"/> class.
    /// </summary>
    /// <param name="tiff">Image reader to use internally to enumerate frames.</param>
    /// <param name="source">Arbitrary data source.</param>
    /// <param name="target">Target for pixel processing.</param>
    /// <param name="activeArea">The region of interest expressed in data elements.</param>
    /// <param name="memoryManager">A data memory manager instance.</param>
    public TiffIntImage(DecodableImage tiff, ByteDataReader source, PixelProcessor target, Rectangle activeArea,
                        MemoryManager memoryManager)
    {
        super(tiff.getImageFormat(), memoryManager);
        // Copies into the preallocated pendingRegion instead of keeping the caller's rectangle.
        activeArea.CloneTo(this.pendingRegion);
        this.target = target;
        this.tiff = tiff;

        final int samplesPerPixel = tiff.getSamplesPerPixel();
        this.stripMap = new TiffStrip(source, tiff.getImageFormat(), tiff.getHeight(), tiff.getStripOffsets(),
                                            tiff.getStripByteCounts(), samplesPerPixel);
        // The bit-depth table is derived once from the color info and reused by both decode paths.
        this.bitsPerSample = TiffColorConverter.setColorInfo(this.getColorInfo());
        this.loadOptions = tiff.getImageOptions();

        // Create the predictor if required
        this.needsPredictor = this.getColorInfo().photometric == 6 && this.tiff.getCompression() != 7 &&
                              this.tiff.getCompression() != 6;
        if (this.needsPredictor)
        {
            // The codec is sized from the tile dimensions and this source's memory manager.
            this.predictor = CodecFactory.create(this.tiff.getImageFormat(), this.tiff.getTileWidth(),
                                                   this.tiff.getTileHeight(), this.getMemoryManager());
        }
        else
        {
            this.predictor = null;
        }

        // ICC conversion is on when there are no options or the options request it. The transform
        // is built from the color info and a clone of activeArea.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion())
        {
            this.colorTransform = createColorTransform(this.getColorInfo(), activeArea.Clone(), this.loadOptions);
        }
        else
        {
            this.colorTransform = null;
        }
    }

    /// <summary>
    /// Core raster conversion implementation which must copy pixel data from source to target rectangle.
    /// </summary>
    /// <param name="region">The region of interest.</param>
    @Override
    public void process(Rectangle region)
    {
        // The renderer gets the frame width, tile dimensions and target, plus a clone of the
        // region, and works with this object as the TileDecoder.
        new TileRenderer(this.tiff.getWidth(), this.tiff.getTileWidth(), this.tiff.getTileHeight(), this.target).render(region.Clone(), this);
    }

    @Override
    public long getBytesPerPixel()
    {
        // One int per pixel, matching the int arrays that readRaster returns.
        return 4;
    }

    @Override
    public final int[] readRaster(final int startX, final int startY, final int level, final Rectangle region)
    {
        // Only startX and region reach the decode paths, and a planarConfig of 1 selects the
        // interleaved one.
        return this.getColorInfo().planarConfig == 1
                    ? this.decodeContiguous(startX, region)
                    : this.decodeSeparate(startX, region);
    }

    @Override
    protected void releaseManagedResources()
    {
        // The transform exists only when ICC conversion was enabled at construction.
        if (this.colorTransform != null)
        {
            this.colorTransform.dispose();
        }

        // Own resources are released before the base class releases its own.
        super.releaseManagedResources();
    }

    /**
     * Decodes strip startX into a pixelCount-sized int buffer. When a color transform exists and
     * is active it converts the buffer, and if the reader asks for it, post-processing follows.
     */
    private int[] decodeContiguous(final int startX, final Rectangle region)
    {
        final int pixelCount = region.getWidth() * region.getHeight();
        // The byte size is computed in long so large regions don't overflow; for example, 1000 ×
        // 1000 pixels gives 4000000.
        final long size = pixelCount * 4L;

        // The MemoryBudget is looked up as a service of the target. When present, its computed
        // overhead is added to the reservation.
        final MemoryBudget memoryBudget = TypeHelper.getService(this.target, MemoryBudget.class);
        final long sizeEx = memoryBudget != null ? size + memoryBudget.computeOverhead(size) : size;
        // The reservation is made before the int buffer is allocated.
        this.tiff.reserveBuffer(sizeEx);

        final int[] buffer = new int[pixelCount];
        int pixelsDone = 0;

        // The tile buffer is tileHeight × tileWidth × quality bytes, checked for overflow by
        // multiplyExact.
        final int bufferLength = Math.multiplyExact(Math.multiplyExact(this.tiff.getTileHeight(), this.tiff.getTileWidth()),
                                                    this.tiff.getQuality());
        final byte[] rawData = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, bufferLength);

        // Load strip data
        this.stripMap.setStripIndex(startX);
        // The index must be set before tiff.open so the open targets strip startX.
        this.tiff.open(this.stripMap);

        // Decode the block
        final int codedLength = this.needsPredictor ? (int) this.predictor.getEncodedLength() : rawData.length;
        // Here decodeBlock returns a wrapper, and getResult gives the StripResult whose success is
        // checked next.
        final StripResult result = this.tiff.decodeBlock(rawData, codedLength).getResult();

        // Stop decoding if any exception occurred
        if (!result.isSuccess())
        {
            // A failing strip stops the read with a CodedException carrying the error text.
            throw new CodedException(result.getError());
        }

        // Process pixel data
        final ByteBuffer2 pixelStream = this.needsPredictor
                                ? this.predictor.decode(rawData)
                                : new ByteArrayStream(rawData);

        // Initialize decoder
        this.decoder = this.tiff.createDecoder(this.getColorInfo(), this.bitsPerSample, region.Clone(), false);
        // The final false argument is the 64-bit flag that the strip image passes as is16Bit, so
        // this decoder writes int pixels.
        this.decoder.setOffset(0);

        // Decode the block to buffer
        final int[] processed32 = { 0 };
        // Writes up to pixelCount pixels into buffer, with processed32 as the in/out counter.
        this.decoder.decodeBlock(pixelStream, pixelStream.getLength(), buffer, pixelCount, processed32);

        // Apply global ICC profile if any
        if (this.colorTransform != null && this.colorTransform.isActive())
        {
            // ICC conversion runs in place and precedes post-processing.
            this.colorTransform.convert(buffer, region.Clone());
        }

        // Apply post-processing
        if (this.tiff.needsPostProcess())
        {
            // Post-processing covers the whole buffer and runs only when the reader reports it is
            // needed.
            this.tiff.postProcess(buffer, 0, buffer.length);
        }

        return buffer;
    }

    /**
     * Reads one strip per channel plane, optionally unpacks channels 1 and 2, and interleaves the
     * planes into one byte array. It then decodes that array into an int buffer of pixelCount
     * entries.
     */
    private int[] decodeSeparate(final int startX, final Rectangle region)
    {
        final int pixelCount = region.getWidth() * region.getHeight();
        final long size = pixelCount * 4L;

        final MemoryBudget memoryBudget = TypeHelper.getService(this.target, MemoryBudget.class);
        final long sizeEx = memoryBudget != null ? size + memoryBudget.computeOverhead(size) : size;
        // Memory is reserved the same way as in decodeContiguous: pixelCount × 4 bytes plus any
        // MemoryBudget overhead.
        this.tiff.reserveBuffer(sizeEx);

        final int[] buffer = new int[pixelCount];
        int pixelsDone = 0;

        // This is one channel plane's byte count; for example, 32 × 32 gives 1024.
        final int rawSize = Math.multiplyExact(this.tiff.getTileHeight(), this.tiff.getTileWidth());
        int unpackedSize = rawSize;
        // Only the low 16 bits are kept, so the count is unsigned.
        final int samplesPerPixel = this.getColorInfo().samplesPerPixel & 0xFFFF;
        final byte[][] rawData = new byte[samplesPerPixel][];
        CodecFactory predictor = null;

        // Create the predictor interface if required
        if (this.needsPredictor)
        {
            predictor = new CodecFactory(this.tiff.getImageFormat(), this.tiff.getTileWidth(),
                                           this.tiff.getTileHeight());
        }

        // Load data for each channel
        final int stripLen = this.tiff.getStripOffsets().length / samplesPerPixel;
        // Channel i reads strip i × stripLen + startX, where stripLen is the offset count divided
        // by samplesPerPixel.
        for (int i = 0; i < samplesPerPixel; i++)
        {
            this.stripMap.setStripIndex(i * stripLen + startX);
            this.tiff.open(this.stripMap);

            unpackedSize = rawSize;
            // Channels 1 and 2 take the codec's decoded length if required
            if (i == 1 || i == 2)
            {
                // The local predictor is non-null whenever needsPredictor is true.
                unpackedSize = this.needsPredictor ? predictor.getDecodedLength() : rawSize;
            }

            final byte[] block = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, unpackedSize);
            final StripResult result = this.tiff.decodeBlock(block, unpackedSize).getResult();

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
        final byte[] pixelData = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, rawSize * (long) samplesPerPixel);
        // The indices are long so that i × samplesPerPixel is computed without int overflow, then
        // cast back to int for indexing; pixel i, channel j lands at i × samples + j.
        for (long i = 0L; i < rawSize; i++)
        {
            for (long j = 0L; j < samplesPerPixel; j++)
            {
                pixelData[(int) (i * samplesPerPixel + j)] = rawData[(int) j][(int) i];
            }
        }

        // Initialize decoder
        this.decoder = this.tiff.createDecoder(this.getColorInfo(), this.bitsPerSample, region, false);
        // Here the region itself, not a clone, is passed to createDecoder.
        this.decoder.setOffset(0);

        // Decode the block to buffer
        final int[] processed32 = { 0 };
        // The result gets the same ICC conversion and post-processing as decodeContiguous.
        this.decoder.decodeBlock(pixelData, pixelData.length, buffer, pixelCount, processed32);

        // Apply global ICC profile if any
        if (this.colorTransform != null && this.colorTransform.isActive())
        {
            // The transform runs only when it exists and is active.
            this.colorTransform.convert(buffer, region.Clone());
        }

        // Apply post-processing
        if (this.tiff.needsPostProcess())
        {
            // Post-processing runs after ICC conversion over the full buffer.
            this.tiff.postProcess(buffer, 0, buffer.length);
        }

        return buffer;
    }
}
