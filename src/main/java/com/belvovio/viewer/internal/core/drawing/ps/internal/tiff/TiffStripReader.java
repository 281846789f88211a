/*
 * Supplies decoded, colour-converted strip data to a TiffTilingProcessor, which process builds
 * over the requested area with this object as its ByteTileSource. For each strip requested through
 * getByteTile, one of two decoders runs: it selects the strip on a StripReader2, installs that
 * reader as imageInfo's data source and calls decodeRow into an allocated buffer. Interleaved data
 * decodes in one pass; planar data decodes one strip per sample plane and interleaves them. The
 * bytes then pass through a fresh raw data converter before the area is extracted and converted.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.core.drawing.ps.DefaultState;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.drawing.ps.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.core.drawing.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.drawing.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.RegionCopyUtils;
import com.belvovio.viewer.internal.core.drawing.ps.internal.tiling.TiffTilingProcessor;
import com.belvovio.viewer.internal.core.drawing.ps.io.streams.sources.DataSource;

public class TiffStripReader extends ColorConvertingProcessor implements ByteTileSource
{
    private final RasterDecoderBase imageInfo;
    /**
     * Built once over all strips; selectStrip must run before each decodeRow so the decoder reads
     * the intended strip.
     */
    private final StripReader2 stripSource;
    /**
     * True for photometric value 6 with compression other than 6 or 7; selects block unpacking
     * instead of plain byte data.
     */
    private final boolean isJpegCompressed;
    /**
     * Sized to tile width and height and present only when isJpegCompressed is true.
     */
    private final Unpacker jpegDecoder;
    private PixelSource decoder;
    
    public TiffStripReader(RasterDecoderBase imageInfo, DataSource source, ConversionOptions options, DefaultState state)
    {
        super(source, options, state, imageInfo);

        this.imageInfo = imageInfo;
        int predictor = imageInfo.getPredictor();
        this.stripSource = new StripReader2(source, imageInfo.getSettings(), imageInfo.getStripByteCounts(), imageInfo.getStripOffsets(), imageInfo.getRowsPerStrip(), predictor);
        this.isJpegCompressed = getContext().photometric == 6 && imageInfo.getCompression() != 7 && imageInfo.getCompression() != 6;
        if (isJpegCompressed)
        {
            this.jpegDecoder = SubsampledLayout.createUnpacker(imageInfo.getSettings(), imageInfo.getTileWidth(), imageInfo.getTileHeight(), getOptions());
        }
        else
        {
            this.jpegDecoder = null;
        }
    }
    
    @Override
    public void process(Rectangle2 areaToProcess)
    {
        // The tiling processor gets the target format, or the source format when no target is set.
        TiffTilingProcessor processor = new TiffTilingProcessor(imageInfo.getImageWidth(), imageInfo.getTileWidth(), imageInfo.getTileHeight(), destination, targetFormat != null ? targetFormat : sourceFormat, converterContext);
        processor.processTiles(areaToProcess.copy(), this);
    }
    
    @Override
    public final byte[] getByteTile(int stripIndex, int rowIndex, int rowCount, Rectangle2 area)
    {
        // Planar configuration 1 stores all samples of a pixel together; any other value takes the
        // plane-per-strip path.
        return convertRegion(getContext().planarConfig == 1 ? decodeSingleStrip(stripIndex, rowIndex, rowCount, area) : decodePlanarStrips(stripIndex, rowIndex, rowCount, area), area);
    }
    
    @Override
    protected byte[] readSourceData(Rectangle2 area)
    {
        // Region data for this class arrives through getByteTile; this entry point throws.
        throw new NotSupportedException();
    }
    
    private byte[] decodeSingleStrip(int stripIndex, int rowIndex, int rowCount, Rectangle2 area)
    {
        int pixelCount = area.getWidth() * area.getHeight();
        int offset = 0;
        // Computed as a long so an oversized tile is caught before allocation; 16 rows of 100
        // pixels at 3 bytes gives 4800.
        long totalBytes = (long) imageInfo.getTileHeight() * imageInfo.getTileWidth() * imageInfo.getBytesPerPixel();
        if (totalBytes < 0 || totalBytes > Integer.MAX_VALUE)
        {
            throw new DecodeException("Invalid TIFF strip size.");
        }
        byte[] buffer = (byte[]) ArrayAllocator.get(2).allocate(byte.class, totalBytes);
        // The strip must be selected before the reader becomes the data source that decodeRow
        // reads.
        stripSource.selectStrip(stripIndex);
        imageInfo.setDataSource(stripSource);
        // Block data needs only the unpacker's packed length; other data fills the whole buffer.
        int bytesToRead = isJpegCompressed ? (int)jpegDecoder.getPackedLength() : buffer.length;
        FormatState state = imageInfo.decodeRow(buffer, bytesToRead);
        // A false flag means decoding failed; the state's name becomes the exception message.
        if (!state.getFlag())
        {
            throw new DecodeException(state.getName());
        }
        ByteSource source = isJpegCompressed ? jpegDecoder.unpack(buffer) : new ByteArraySource(buffer);
        decoder = imageInfo.createRawDataConverter(targetFormat, getContext(), area);
        decoder.setPosition(0);
        int[] pos = { 0 };
        decoder.writeRows(source, source.getLength(), pixelCount, pos);
        return RegionCopyUtils.extractRegion(source, area, sourceFormat, imageInfo);
    }
    
    private byte[] decodePlanarStrips(int stripIndex, int rowIndex, int rowCount, Rectangle2 area)
    {
        int pixelCount = area.getWidth() * area.getHeight();
        int offset = 0;
        // One byte per sample in each plane; the check keeps all planes within an int-sized array
        // and rejects zero planes, which would otherwise divide by zero below.
        long planeSize = (long) imageInfo.getTileHeight() * imageInfo.getTileWidth();
        int planeCount = getContext().samplesPerPixel & 65535;
        if (planeCount == 0 || planeSize < 0 || planeSize * planeCount > Integer.MAX_VALUE)
        {
            throw new DecodeException("Invalid TIFF strip layout.");
        }
        int planeBytes = (int) planeSize;
        byte[][] planes = new byte[planeCount][];
        SubsampledLayout layout = null;
        if (isJpegCompressed)
        {
            layout = new SubsampledLayout(imageInfo.getSettings(), imageInfo.getTileWidth(), imageInfo.getTileHeight());
        }
        // Strips are grouped plane by plane: 30 offsets over 3 planes give 10 per plane, so strip
        // 4 of plane 2 is strip 24.
        int stripsPerPlane = imageInfo.getStripOffsets().length / planeCount;
        for (int plane = 0; plane < planeCount; ++plane)
        {
            stripSource.selectStrip(plane * stripsPerPlane + stripIndex);
            imageInfo.setDataSource(stripSource);
            int planeLength = planeBytes;
            // For planes 1 and 2 in block mode only getBlockCount bytes are read, then
            // expandChroma enlarges them.
            if (plane == 1 || plane == 2)
            {
                planeLength = (isJpegCompressed ? layout.getBlockCount() : planeBytes);
            }
            byte[] planeBuffer = (byte[]) ArrayAllocator.get(0).allocate(byte.class, planeLength);
            FormatState state = imageInfo.decodeRow(planeBuffer, planeLength);
            if (!state.getFlag())
            {
                throw new DecodeException(state.getName());
            }
            if (plane == 1 || plane == 2)
            {
                planes[plane] = (isJpegCompressed ? layout.expandChroma(planeBuffer) : planeBuffer);
            }
            else
            {
                planes[plane] = planeBuffer;
            }
            // Every plane must reach the full plane size, or interleaving would read past its end.
            if (planes[plane] == null || planes[plane].length < planeBytes)
            {
                throw new DecodeException("Invalid TIFF plane data.");
            }
        }
        byte[] interleaved = (byte[]) ArrayAllocator.get(2).allocate(byte.class, (long) planeBytes * planeCount);
        // Interleave the separate planes into one sample sequence per pixel.
        for (int index = 0; index < planeBytes; ++index)
        {
            // With 3 planes, byte 2 of plane 1 lands at index 2 * 3 + 1 = 7.
            for (int plane = 0; plane < planeCount; ++plane)
            {
                interleaved[index * planeCount + plane] = planes[plane][index];
            }
        }
        // A new converter is created per strip and started at position 0 before the interleaved
        // bytes are written.
        decoder = imageInfo.createRawDataConverter(targetFormat, getContext(), area);
        decoder.setPosition(0);
        int[] pos = { 0 };
        decoder.writeRows(interleaved, interleaved.length, pixelCount, pos);
        return RegionCopyUtils.extractRegion(interleaved, area, sourceFormat, imageInfo);
    }
}
