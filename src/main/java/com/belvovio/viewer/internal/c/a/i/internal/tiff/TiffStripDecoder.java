/*
 * Decodes a rectangle of a strip-organised TIFF frame into 32-bit or 64-bit ARGB pixels and hands
 * them to a pixel processor. decodeImage first drains pixels still pending in the current data
 * source. It then loops: it picks the strip holding the next needed row, seeks the source to it,
 * reads raw strip bytes into a reusable buffer, optionally upsamples YCbCr through a subsampling
 * codec, and unpacks the bytes into the pixel array. The data source, the strip end, the reset
 * flag and the corrupted-row limit stay in fields across calls. Finished pixels may get ICC
 * conversion and source pixel correction before the processor receives them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.vendor.graphics.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.codec.StripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.decoding.DecoderBaseSingle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.strips.StripTable;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;

public class TiffStripDecoder extends DecoderBaseSingle {
    private final StripDecoder source;
    private final PixelProcessor processor;
    private final StripTable stripTable;
    /**
     * Nominal rows per strip from the source; the last strip may hold fewer.
     */
    private final int stripRows;
    private final Rectangle2 rectangle = new Rectangle2();
    /**
     * Packed bytes per image row, rounded up to whole bytes: a width of 10 at 1 bit per pixel
     * gives (10 + 7) / 8 = 2.
     */
    private final int rowBytes;
    private final int[][] colorTable;
    private final LoadOptions2 loadOptions;
    private final ColorConverter2 iccTransform;
    private final boolean is16Bit;
    /**
     * First row after a corrupted strip; rows above it that are still undecoded are filled with
     * the background color.
     */
    private int rowsDone;
    /**
     * Set after a background fill so the next real row opens a fresh data source instead of
     * continuing the current one.
     */
    private boolean needsReset;
    /**
     * Byte count at which the current strip is fully consumed: rows in that strip times rowBytes.
     */
    private int stripEnd;
    private DataSource stripDecoder;
    private PixelDecoder bitReader;
    /**
     * Allocated on the first decodeImage call, sized for one full strip, and reused for every
     * later strip.
     */
    private byte[] stripBuffer;

    public TiffStripDecoder(StripDecoder source, DataReader stream, PixelProcessor processor, Rectangle2 rectangle, MemoryManager memoryManager) {
        super(source.getFrameInfo(), memoryManager);

        rectangle.copyTo(this.rectangle);
        this.processor = processor;
        this.source = source;
        this.stripRows = source.getRowsPerStrip();
        int bitsPerSample = getFrameInfo().bitsPerPixel;
        this.rowBytes = (this.source.getWidth() * bitsPerSample + 7) / 8;
        this.stripTable = new StripTable(stream, source.getFrameInfo(), source.getHeight(), this.stripRows);
        this.colorTable = TiffColorConverter.createColorTable(getFrameInfo());
        this.loadOptions = source.getLoadOptions();
        this.is16Bit = requires64BitProcessing(this.processor, this.source);
        // The ICC transform is built only when there are no load options or the options enable ICC
        // profile conversion.
        this.iccTransform = (loadOptions == null || loadOptions.getUseIccProfileConversion()) ? createIccTransform(getFrameInfo(), rectangle, loadOptions) : null;
    }

    @Override
    public void decodeImage(Rectangle2 rect) {
        boolean is16Bit = this.is16Bit;
        // YCbCr data that is not JPEG-compressed has to be upsampled before unpacking
        boolean colorUpsampleRequired = getFrameInfo().photometric == 6 && source.getCompression() != 7 && source.getCompression() != 6;
        // The 16-bit path cannot be combined with YCbCr upsampling, so that combination fails
        // before any memory is reserved.
        if (is16Bit && colorUpsampleRequired)
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        int totalPixels = rect.getWidth() * rect.getHeight();
        // Each pixel takes 8 bytes as a long in 16-bit mode and 4 bytes as an int otherwise, so a
        // 100x50 rectangle needs 20000 bytes in 32-bit mode.
        long spaceNeeded = is16Bit ? totalPixels * 8L : totalPixels * 4L;
        if (!is16Bit) {
            // Only the 32-bit path asks the processor for extra working space, and only if the
            // processor implements BufferSizer.
            final BufferSizer bufferSizer = TypeHelper.tryCast(processor, BufferSizer.class);
            if (bufferSizer != null)
                spaceNeeded += bufferSizer.getExtraSize(spaceNeeded);
        }
        this.source.reserveMemory(spaceNeeded);

        int pixelIndex = 0;
        Object pixelBuffer = is16Bit ? new long[totalPixels] : new int[totalPixels];

        // Pixels the data source still holds from the previous call are copied out first and
        // advance pixelIndex.
        if (stripDecoder != null) {
            int[] refPixelIndex = new int[]{pixelIndex};
            stripDecoder.drainPixels(pixelBuffer, totalPixels, refPixelIndex);
            pixelIndex = refPixelIndex[0];
        }

        if (pixelIndex < totalPixels) {
            if (stripBuffer == null) {
                long stripSize;
                if (colorUpsampleRequired) {
                    // With upsampling, the buffer must fit the codec's encoded block rather than
                    // rowBytes times stripRows.
                    bitReader = SubsamplingBase.createCodec(this.source.getFrameInfo(), this.source.getWidth(), stripRows, getMemoryManager());
                    stripSize = bitReader.getEncodedSize();
                } else
                    stripSize = (long) rowBytes * stripRows;

                long memoryHandle = getMemoryManager().reserve(byte.class, stripSize, this);
                stripBuffer = (byte[]) AllocatorFactory.getAllocator(0).getArray(byte.class, memoryHandle);
            }

            // Without load options a fixed known color is used as the fill for rows lost to
            // corrupted strips.
            int background = loadOptions != null ? loadOptions.getDataBackgroundColor().toArgb() : Color2.getKnownColorId35().toArgb();
            long blankColor64 = ArgbColors.toArgb64(background);

            while (pixelIndex < totalPixels) {
                if (stripDecoder != null) {
                    int[] refPixelIndex = new int[]{pixelIndex};
                    stripDecoder.drainPixels(pixelBuffer, totalPixels, refPixelIndex);
                    pixelIndex = refPixelIndex[0];
                }

                // Image row of the next pixel to fill: with width 200, top 40 and pixelIndex 450
                // this gives row 42.
                int row = pixelIndex / rect.getWidth() + rect.getTop();

                // rows skipped after a corrupted strip are filled with the background color
                if (row < rowsDone) {
                    // Pixels from pixelIndex up to the start of rowsDone: rowsDone 45, top 40,
                    // width 200 and pixelIndex 450 give 1000 - 450 = 550, capped by the space left
                    // in the buffer.
                    int blankPixels = rect.getWidth() * (rowsDone - rect.getTop()) - pixelIndex;
                    int blankPixelsToFill = MathHelper.min(blankPixels, totalPixels - pixelIndex);

                    if (is16Bit) {
                        long[] blankRow64 = TypeHelper.cast(pixelBuffer, long[].class);
                        for (int i = 0; i < blankPixelsToFill; i++)
                            blankRow64[pixelIndex++] = blankColor64;
                    } else {
                        int[] blankRow = TypeHelper.cast(pixelBuffer, int[].class);
                        for (int i = 0; i < blankPixelsToFill; i++)
                            blankRow[pixelIndex++] = background;
                    }

                    needsReset = true;
                    continue;
                }

                if (pixelIndex < totalPixels) {
                    // A new data source is opened when none exists yet, when the current strip's
                    // bytes are used up, or after a background fill.
                    if (stripDecoder == null || stripDecoder.getCount() == stripEnd || needsReset) {
                        int stripRow = stripTable.selectStripForRow(row);

                        source.seekToStrip(stripTable);

                        // The strip starting at row 96 of a 100-row image with 16 rows per strip
                        // holds only 4 rows, so stripEnd and the codec are sized from that.
                        int remainingRows = source.getHeight() - stripRow;
                        int rowsInStrip = MathHelper.min(remainingRows, stripRows);

                        stripEnd = rowsInStrip * rowBytes;
                        stripDecoder = source.createDataSource(getFrameInfo(), colorTable, rectangle, is16Bit);
                        stripDecoder.skip(stripRow);

                        if (colorUpsampleRequired)
                            bitReader = SubsamplingBase.createCodec(source.getFrameInfo(), source.getWidth(), rowsInStrip, getMemoryManager());

                        needsReset = false;
                    }

                    // With upsampling, a whole encoded block is read at once; otherwise the read
                    // is the remaining strip bytes, capped by the buffer length.
                    int bytesToRead = colorUpsampleRequired ? (int) bitReader.getEncodedSize() : MathHelper.min(stripEnd - stripDecoder.getCount(), stripBuffer.length);
                    CacheKey cacheKey = source.readStripData(stripBuffer, bytesToRead);

                    if (colorUpsampleRequired) {
                        if (cacheKey.isEnabled()) {
                            ByteBuffer2 pixelBytes = bitReader.decode(stripBuffer);

                            int[] refPixelIndex = new int[]{pixelIndex};
                            stripDecoder.readInto(pixelBytes, pixelBytes.getLength(), pixelBuffer, totalPixels, refPixelIndex);
                            pixelIndex = refPixelIndex[0];
                        }
                    } else {
                        // Only the bytes actually delivered are unpacked, so a short or failed
                        // read adds nothing.
                        int count = cacheKey.getCount();

                        if (count > 0) {
                            int[] refPixelIndex = new int[]{pixelIndex};
                            stripDecoder.readBytes(stripBuffer, count, pixelBuffer, totalPixels, refPixelIndex);
                            pixelIndex = refPixelIndex[0];
                        }
                    }

                    // A disabled cache key marks a failed strip read; it is fatal when there are
                    // no options or the recovery mode is 0.
                    if (!cacheKey.isEnabled()) {
                        if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0)
                            throw new DecodeException(StringHelper.concat(new String[]{"The strip ", IntFormatter.format(stripTable.getCurrentStripIndex()), " has Corrupted data and cannot be decoded. Error: ", cacheKey.getLabel()}));

                        // With recovery on, rowsDone jumps to the next strip's first row, and the
                        // next loop pass fills the rows in between with background.
                        rowsDone = stripTable.getNextStripRow(row);
                    }
                }
            }
        }

        if (is16Bit) {
            long[] rectPixels = TypeHelper.cast(pixelBuffer, long[].class);

            // Source pixel correction runs after decoding and before the processor gets the whole
            // buffer.
            if (source.needsPixelCorrection())
                source.correctPixels64(rectPixels, 0, rectPixels.length);

            ((PixelProcessor64) processor).process64(rect, rectPixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            int[] rectPixels = TypeHelper.cast(pixelBuffer, int[].class);

            // ICC conversion is applied only on the 32-bit path, and only when the transform
            // exists and reports itself active.
            if ((loadOptions == null || loadOptions.getUseIccProfileConversion()) && iccTransform != null && iccTransform.isActive()) {
                iccTransform.convert(rectPixels, rect.copy());
                getMemoryManager().collect();
            }

            if (source.needsPixelCorrection())
                source.correctPixels(rectPixels, 0, rectPixels.length);

            processor.process(rect, rectPixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }

    @Override
    public long getBytesPerPixel() {
        return this.is16Bit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        if (iccTransform != null)
            iccTransform.dispose();

        // Releases every reservation this decoder owns, including the strip buffer and the codec
        // memory reserved under this owner.
        getMemoryManager().releaseAll(this);
        super.releaseManagedResources();
    }
}
