/*
 * Decodes one rectangular region of a strip-organised TIFF raster straight from the stream and
 * delivers it to a PixelProcessor. process picks a decode path from the photometric value and
 * compression code. decodeRegion reads whole image rows; decodeUpsampledRegion reads subsampled
 * blocks through an Unpacker. Both turn strip offsets, the row's position inside its strip and a
 * starting byte into a stream position, then feed the chunks read there to pixelFiller.writeRows.
 * Two fields persist between process calls: lastRow lets pixelFiller.fill reuse pending pixels
 * when a region starts on the same row, and recoveryRow marks rows after a failed strip that get
 * background fill.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.core.drawing.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.core.drawing.ps.cancellation.OperationToken;
import com.belvovio.viewer.internal.core.drawing.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.drawing.ps.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.core.drawing.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.OffsetTable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.StreamChunkReader;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.drawing.ps.io.streams.sources.DataSource;

public class TiffTileReader extends com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor
{
    private final DataSource stream;
    /**
     * Read from tag 273 and masked to unsigned 32-bit before use, so offsets at or above 2^31
     * still give positive positions.
     */
    private final long[] stripOffsets;
    private final PixelProcessor destination;
    /**
     * Maps image rows to strips: indexOf gives the strip that holds a row, and offsetAt gives the
     * first row of a strip index.
     */
    private final OffsetTable stripLayout;
    /**
     * Bytes in one full image row, rounded up to a whole byte; for example 1 bit per pixel at
     * width 10 gives (10 + 7) / 8 = 2.
     */
    private final int bytesPerRow;
    private final LongPixelSource pixelFiller;
    private final ImageLoadOptions loadOptions;
    /**
     * Colour written over pixels lost to an unreadable strip; white unless data recovery mode
     * supplies its own colour.
     */
    private int backgroundColor;
    private final StripDecoder stripDecoder;
    /**
     * Null when the load options switch ICC conversion off; process then skips colour conversion.
     */
    private final PixelBufferCodec colorConverter;
    private final int bitsPerPixel;
    /**
     * The constructor's area bounds, compared with each processed region's edges to decide strip
     * advance and pixelFiller.setRegion calls.
     */
    private final int areaRight;
    private final int areaLeft;
    /**
     * Index of the last byte of a full image row; at 24 bits per pixel and width 10 it is (240 -
     * 1) / 8 = 29. Both decode paths read a whole strip at once only when a region ends on this
     * byte.
     */
    private final int lastByteColumn;
    private final boolean is16Bit;
    /**
     * Top row of the last region handed to the destination; a new region with the same top draws
     * first on pixels the filler already holds.
     */
    private int lastRow;
    /**
     * Zero until a strip fails in recovery mode, then the first row of the next strip; rows above
     * it are background-filled, not read.
     */
    private int recoveryRow;
    
    public TiffTileReader(StripDecoder decoder, DataSource stream, PixelProcessor pixelReceiver, Rectangle2 area, MemoryScope memoryScope)
    {
        super(decoder.getSettings(), memoryScope);
        backgroundColor = ColorUtils.getWhite();
        areaLeft = area.getLeft();
        areaRight = area.getRight();
        destination = pixelReceiver;
        this.stream = stream;
        stripDecoder = decoder;
        // The pixel width (64-bit versus 32-bit ARGB) is fixed here and decides the array type of
        // every later decode and the process path.
        is16Bit = com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor.isSixteenBit(destination, stripDecoder);
        stripOffsets = decoder.getSettings().getLongTag(273);
        stripLayout = new OffsetTable(decoder.getStripByteCounts(), stripOffsets.length, decoder.getPredictor());
        int[][] channelTable = TiffColorConverterBase.buildChannelTable(getContext());
        pixelFiller = decoder.createColorConverter(getContext(), channelTable, area, is16Bit);
        bitsPerPixel = getContext().bitsPerPixel;
        bytesPerRow = (bitsPerPixel * decoder.getImageWidth() + 7) / 8;
        loadOptions = decoder.getLoadOptions();
        lastByteColumn = (bitsPerPixel * decoder.getImageWidth() - 1) / 8;
        // A nonzero recovery mode turns strip read failures into background fill and swaps in the
        // configured background colour.
        if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0)
        {
            backgroundColor = loadOptions.getDataBackgroundColor().toArgb();
        }
        if (loadOptions != null && !loadOptions.getUseIccProfileConversion())
        {
            colorConverter = null;
        }
        else
        {
            colorConverter = createPixelReader(getContext(), area, loadOptions);
        }
    }
    
    @Override
    public void process(Rectangle2 areaToProcess)
    {
        int top = areaToProcess.getTop();
        Object pixels;
        // Photometric value 6 takes the block path unless the compression is 6 or 7; everything
        // else reads plain rows.
        if (getContext().photometric == 6 && stripDecoder.getCompression() != 7 && stripDecoder.getCompression() != 6)
        {
            pixels = decodeUpsampledRegion(areaToProcess);
        }
        else
        {
            pixels = decodeRegion(areaToProcess);
        }
        if (is16Bit)
        {
            long[] longs = TypeHelper.<long[]>cast(pixels, long[].class);
            if (stripDecoder.needsReversal())
            {
                stripDecoder.reverse(longs, 0, longs.length);
            }
            // lastRow is stored before delivery so the next region's decode can test whether it
            // continues on this row.
            lastRow = top;
            ((ColorKeyMarker)destination).process64(areaToProcess, longs, areaToProcess.getLocation(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
        else
        {
            int[] ints = TypeHelper.<int[]>cast(pixels, int[].class);
            // Conversion runs only when enabled, the converter exists and reports ready, and only
            // for 32-bit pixels; the options are flushed after each conversion.
            if ((loadOptions == null || loadOptions.getUseIccProfileConversion()) && colorConverter != null && colorConverter.isReady())
            {
                colorConverter.convertRegion(ints, areaToProcess);
                getOptions().flush();
            }
            if (stripDecoder.needsReversal())
            {
                stripDecoder.reverse(ints, 0, ints.length);
            }
            lastRow = top;
            destination.process(areaToProcess, ints, areaToProcess.getLocation(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
    }
    
    @Override
    public long getPixelStride()
    {
        // Yields 16 for 64-bit pixels and 8 for 32-bit ones.
        return (is16Bit ? 8L : 4L) * 2L;
    }
    
    @Override
    protected void releaseManagedResources()
    {
        if (colorConverter != null)
        {
            colorConverter.dispose();
        }
        super.releaseManagedResources();
    }
    
    /**
     * Writes the background colour from pos[0] up to the smaller of total and limit, advancing
     * pos[0], which serves as an in/out index. With total 100, limit 40 and pos[0] 10 it writes 30
     * pixels and leaves pos[0] at 40; a limit at or below pos[0] writes nothing. The array type
     * chooses 32-bit ARGB or the colour widened to 64-bit.
     */
    private void fillBackground(Object pixels, int total, int limit, int[] pos)
    {
        int fillCount = MathUtils.min(total - pos[0], limit - pos[0]);
        int[] intPixels = TypeHelper.<int[]>tryCast(pixels, int[].class);
        if (intPixels != null)
        {
            int background = backgroundColor;
            for (int index = 0; index < fillCount; ++index)
            {
                intPixels[pos[0]++] = background;
            }
        }
        else
        {
            long[] longPixels = TypeHelper.<long[]>tryCast(pixels, long[].class);
            if (longPixels != null)
            {
                long background64 = ColorUtils.toRgba64(backgroundColor);
                for (int index = 0; index < fillCount; ++index)
                {
                    longPixels[pos[0]++] = background64;
                }
            }
        }
    }
    
    /**
     * Fills a width*height pixel array in row order. It takes pending pixels first, then loops row
     * batches: locate strip, read bytes, decode through pixelFiller until that batch's last pixel
     * index is reached, and background-fill in recovery mode.
     */
    private Object decodeRegion(Rectangle2 area)
    {
        int width = area.getWidth();
        int left = area.getLeft();
        int height = area.getHeight();
        int right = area.getRight();
        int top = area.getTop();
        int bottom = area.getBottom();
        int pixelCount = width * height;
        long bytes;
        // Reserves 8 bytes per 64-bit pixel, or 4 per 32-bit pixel plus whatever a LongTransform
        // destination adds for the pixel count.
        if (is16Bit)
        {
            bytes = pixelCount * 8L;
        }
        else
        {
            bytes = pixelCount * 4L;
            LongTransform transform = TypeHelper.<LongTransform>tryCast(destination, LongTransform.class);
            if (transform != null)
            {
                bytes += transform.transform(pixelCount);
            }
        }
        stripDecoder.reserve(bytes);
        int filled = 0;
        Object pixels;
        if (is16Bit)
        {
            pixels = new long[pixelCount];
        }
        else
        {
            pixels = new int[pixelCount];
        }
        // Continuing on the row last delivered means the filler may already hold pixels for it;
        // they go first and reduce what must be read.
        if (lastRow == top)
        {
            int[] pos = { 0 };
            pixelFiller.fill(pixels, pixelCount, pos);
            filled = pos[0];
        }
        OperationToken token = CancellationSource.getCurrent();
        if (filled < pixelCount)
        {
            // Byte range of the needed columns within a row; at 24 bits per pixel, left 5 and
            // right 10 (exclusive) give start byte 15, last byte 29 and span 15, that is 5 pixels
            // of 3 bytes.
            int startByte = bitsPerPixel * (left + filled) / 8;
            int lastByteIndex = (bitsPerPixel * right - 1) / 8;
            int byteSpan = lastByteIndex - startByte + 1;
            int stripIndex = 0;
            // Row 0 is always in strip 0, so the lookup runs only for later tops.
            if (top > 0)
            {
                stripIndex = stripLayout.indexOf(top);
            }
            int row = top;
            while (filled < pixelCount && row < bottom)
            {
                // Crossing the next strip's first row moves to that strip, but only when the
                // region's right edge matches the constructor area's right edge.
                if (row == stripLayout.offsetAt(stripIndex + 1) && areaRight == right)
                {
                    ++stripIndex;
                }
                // Rows above recoveryRow belong to a strip that already failed; background fills
                // up to its end and the row is recomputed from the fill count. With width 8, top 0
                // and recoveryRow 4, filling stops at 32 and row becomes 4.
                if (row < recoveryRow)
                {
                    int rowSkip = width * (recoveryRow - top);
                    int[] pos = { filled };
                    fillBackground(pixels, pixelCount, rowSkip, pos);
                    filled = pos[0];
                    row = filled / width + top;
                }
                else
                {
                    // The filler's position is reset only for regions starting at the area's left
                    // edge.
                    if (left == areaLeft)
                    {
                        pixelFiller.setRegion(left, row);
                    }
                    // Strip offsets are stored as unsigned 32-bit values.
                    long stripOffset = (stripOffsets[stripIndex] & 0xFFFFFFFFL) + (long)(row - stripLayout.offsetAt(stripIndex)) * bytesPerRow + startByte;
                    // A region covering whole rows reads to the end of the current strip or the
                    // region bottom in one request; strips starting at rows 0 and 16 with row 3
                    // and bottom 20 give min(13, 17) = 13 rows. Partial-width regions read one row
                    // at a time.
                    int rowCount = 1;
                    if (startByte == 0 && lastByteIndex == lastByteColumn)
                    {
                        rowCount = MathUtils.min(stripLayout.offsetAt(stripIndex + 1) - row, bottom - row);
                    }
                    // Pixel index where this batch's rows end; reading chunks continues until
                    // filled reaches it.
                    long rowEnd = (long)(row + rowCount - top) * width;
                    // Requested length is rows times byte span times the filler's stride.
                    long spanBytes = (long)rowCount * byteSpan * pixelFiller.getStride();
                    StreamChunkReader reader = new StreamChunkReader(stream, stripOffset, spanBytes);
                    while (true)
                    {
                        // Cancellation is checked before every chunk, so a long strip can be
                        // interrupted mid-read.
                        if (token != null && token.isInterrupted())
                        {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        ReadChunk chunk = reader.read();
                        // A nonzero chunk status is a read failure: without recovery mode it
                        // aborts the decode; with it the rest of this strip becomes background and
                        // later rows before recoveryRow skip reading.
                        if (chunk.status != 0)
                        {
                            if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0)
                            {
                                throw new DecodeException(StringFormatter.concat(new String[] { "Failed to decode the image strip ", IntFormatter.toText(stripIndex), ". Details: ", chunk.message }));
                            }
                            recoveryRow = stripLayout.offsetAt(stripIndex + 1);
                            int skipBytes = width * (recoveryRow - top);
                            int[] pos2 = { filled };
                            fillBackground(pixels, pixelCount, skipBytes, pos2);
                            filled = pos2[0];
                        }
                        else
                        {
                            int[] pos = { filled };
                            pixelFiller.writeRows(chunk.data, chunk.offset, pixels, pixelCount, pos);
                            filled = pos[0];
                            if (filled >= rowEnd)
                            {
                                break;
                            }
                            continue;
                        }
                        break;
                    }
                    // Advances past the batch even after a failure; the following loop pass
                    // handles rows still below recoveryRow.
                    row += rowCount;
                }
            }
        }
        return pixels;
    }
    
    /**
     * Same row-batch structure as decodeRegion, but reads whole subsampling blocks, unpacks them,
     * and copies the needed bytes out before writing pixels. Only 32-bit output exists.
     */
    private Object decodeUpsampledRegion(Rectangle2 area)
    {
        if (is16Bit)
        {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        int width = area.getWidth();
        int left = area.getLeft();
        int height = area.getHeight();
        int right = area.getRight();
        int top = area.getTop();
        int bottom = area.getBottom();
        int pixelCount = width * height;
        // TIFF short values are masked to unsigned 16-bit.
        int samplesPerPixel = getContext().samplesPerPixel & 65535;
        int horizontalSub = getContext().subsampling[0] & 65535;
        int verticalSub = getContext().subsampling[1] & 65535;
        // Both factors are divisors below, so zero is rejected first.
        if (horizontalSub == 0 || verticalSub == 0)
        {
            throw new DecodeException("Invalid TIFF subsampling values.");
        }
        // Block columns per image row, rounded up: width 10 with horizontal factor 2 gives 5.
        int blocksPerRow = (int) ((getContext().imageWidth + horizontalSub - 1) / horizontalSub);
        // Block columns spanned by the region; left 3 and right 8 (exclusive) with factor 2 give
        // columns 1 to 3.
        int firstBlockCol = left / horizontalSub;
        int lastBlockCol = MathUtils.max(left, right - 1) / horizontalSub;
        long bytes = pixelCount * 4L;
        LongTransform transform = TypeHelper.<LongTransform>tryCast(destination, LongTransform.class);
        if (transform != null)
        {
            bytes += transform.transform(pixelCount);
        }
        stripDecoder.reserve(bytes);
        int filled = 0;
        int[] pixels = new int[pixelCount];
        if (lastRow == top)
        {
            int[] pos = { 0 };
            pixelFiller.fill(pixels, pixelCount, pos);
            filled = pos[0];
        }
        if (filled < pixelCount)
        {
            int startByte = bitsPerPixel * (left + filled) / 8;
            int lastByteIndex = (bitsPerPixel * right - 1) / 8;
            int byteSpan = lastByteIndex - startByte + 1;
            int stripIndex = 0;
            if (top > 0)
            {
                stripIndex = stripLayout.indexOf(top);
            }
            int row = top;
            while (filled < pixelCount && row < bottom)
            {
                if (row == stripLayout.offsetAt(stripIndex + 1) && areaRight == right)
                {
                    ++stripIndex;
                }
                if (row < recoveryRow)
                {
                    int rowSkip = width * (recoveryRow - top);
                    int[] pos = { filled };
                    fillBackground(pixels, pixelCount, rowSkip, pos);
                    filled = pos[0];
                    row = filled / width + top;
                }
                else
                {
                    if (left == areaLeft)
                    {
                        pixelFiller.setRegion(left, row);
                    }
                    // Partial-width regions stop at the end of the current block row: vertical
                    // factor 2, row 3 and bottom 10 give blockRow 1 and min(7, 1) = 1 row.
                    int blockRow = row / verticalSub;
                    long stripOffset = stripOffsets[stripIndex] & 0xFFFFFFFFL;
                    int rowsInStrip = MathUtils.min(MathUtils.max(top, bottom - 1) + 1 - row, (blockRow + 1) * verticalSub - row);
                    boolean fullStrip = false;
                    // Full-width regions read to the strip end or region bottom instead, and the
                    // unpacked data may be passed on whole.
                    if (startByte == 0 && lastByteIndex == lastByteColumn)
                    {
                        rowsInStrip = MathUtils.min(stripLayout.offsetAt(stripIndex + 1) - row, bottom - row);
                        fullStrip = true;
                    }
                    int lastBlockRow = (row + rowsInStrip - 1) / verticalSub;
                    // Covered block columns and block rows multiplied back by the subsampling
                    // factors, giving the size the unpacker is built for.
                    int blockWidthBytes = (lastBlockCol - firstBlockCol + 1) * horizontalSub;
                    int blockHeightRows = (lastBlockRow - blockRow + 1) * verticalSub;
                    Unpacker unpacker = SubsampledLayout.createUnpacker(stripDecoder.getSettings(), blockWidthBytes, blockHeightRows, getOptions());
                    int blockSize = unpacker.getBlockSize();
                    // Stream position from the strip offset plus the blocks preceding this block
                    // row and first column, less the strip's first row times bytesPerRow.
                    long srcOffset = stripOffset + ((long)blockRow * blocksPerRow + firstBlockCol) * blockSize - (long)stripLayout.offsetAt(stripIndex) * bytesPerRow;
                    long blockBytes = (long)blockWidthBytes * blockHeightRows * blockSize;
                    long rowEnd = (long)(row + rowsInStrip - top) * width;
                    long rowBytes = (long)rowsInStrip * byteSpan;
                    StreamChunkReader reader = new StreamChunkReader(stream, srcOffset, blockBytes);
                    while (true)
                    {
                        ReadChunk chunk = reader.read();
                        if (chunk.status != 0)
                        {
                            if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0)
                            {
                                throw new DecodeException(StringFormatter.concat(new String[] { "Failed to decode the image strip ", IntFormatter.toText(stripIndex), ". Details: ", chunk.message }));
                            }
                            recoveryRow = stripLayout.offsetAt(stripIndex + 1);
                            int skipBytes = width * (recoveryRow - top);
                            int[] pos2 = { filled };
                            fillBackground(pixels, pixelCount, skipBytes, pos2);
                            filled = pos2[0];
                        }
                        else
                        {
                            ByteSource block = unpacker.unpack(chunk.data);
                            // Full-strip batches copy all rows in one piece; others copy one byte
                            // span per row. The unpacked block is used directly only when it is a
                            // full strip of exactly that length; otherwise each slice goes through
                            // a scratch buffer.
                            long copyLen = fullStrip ? rowBytes : byteSpan;
                            int copyRows = fullStrip ? 1 : rowsInStrip;
                            boolean wholeBlock = fullStrip && block.getLength() == copyLen;
                            ByteSource blockBuffer = wholeBlock ? block : new ByteArraySource(new byte[(int)copyLen]);
                            if (wholeBlock)
                            {
                                int[] pos = { filled };
                                pixelFiller.writeRows(blockBuffer, blockBuffer.getLength(), pixels, pixelCount, pos);
                                filled = pos[0];
                            }
                            else
                            {
                                for (int rowIndex = 0; rowIndex < copyRows; ++rowIndex)
                                {
                                    // Slice start inside the unpacked block: the row's offset
                                    // within its block row times blockWidthBytes, plus the
                                    // region's left within the first block column, times samples
                                    // per pixel.
                                    BytePixelBuffer.copy(block, (int)(((row + rowIndex - (long)blockRow * verticalSub) * blockWidthBytes + left - (long)firstBlockCol * horizontalSub) * samplesPerPixel), blockBuffer, 0L, blockBuffer.getChunkSize());
                                    int[] pos = { filled };
                                    pixelFiller.writeRows(blockBuffer, blockBuffer.getLength(), pixels, pixelCount, pos);
                                    filled = pos[0];
                                }
                            }
                            if (filled >= rowEnd)
                            {
                                break;
                            }
                            continue;
                        }
                        break;
                    }
                    row += rowsInStrip;
                }
            }
        }
        return pixels;
    }
}
