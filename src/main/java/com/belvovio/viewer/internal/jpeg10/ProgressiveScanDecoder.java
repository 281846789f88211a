/*
 * Receives pixel bytes region by region, stores them as 8- or 12-bit values in the per-component
 * planes of a JpegEncoder, and has it write JPEG scans to the output. filterBytes fills one band
 * of 8 times the block stride rows at a time and calls decodeRows after each band. decodeRows pads
 * the right edge, and on the last band the bottom edge, by repeating border samples; applyTables
 * then emits tables, frame header and scan according to mode. When the whole scan arrives in at
 * most one band, filterBytes runs further passes over the same planes with fresh encoders,
 * stepping mode from 2 to 0 or 1 and from 0 to 1 until a mode 1 pass has run. scanState, the two
 * offsets and the flags are state shared by these methods.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.core.lib.imaging.system.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.block.JpegEncoder;
import com.belvovio.viewer.internal.c.a.t.b.optimization.ComponentTables;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class ProgressiveScanDecoder implements ByteRegionFilter
{
    /**
     * Replaced by a default JpegOptions2 in the constructor when null, so it is never null after
     * construction.
     */
    private JpegOptions2 tables;
    private final JpegMarkerWriter output;
    private final ColorSpace2 frameHeader;
    /**
     * Pixels of the scan stored so far; once it equals the width times height of scanBounds the
     * scan is complete.
     */
    private int decodedCount;
    /**
     * A separate IntRectangle instance that the constructor fills from the argument through
     * copyTo.
     */
    private IntRectangle scanBounds;
    /**
     * Set once every pixel has been stored; decodeRows then returns at once.
     */
    private boolean finished = false;
    /**
     * Limits the dictionary rebuild in applyTables to once per pass; filterBytes clears it before
     * each extra pass.
     */
    private boolean paletteApplied = false;
    /**
     * Set after the quantization tables and frame header are written in mode 1, and never cleared,
     * so they are written once per decoder.
     */
    private boolean tablesApplied = false;
    /**
     * Pass kind: 2 builds colorTable and writes no scan, 0 and 1 write scans, and only 1 writes
     * tables and the frame header first.
     */
    private int mode = 0;
    private ComponentTables colorTable;
    /**
     * Encoder that owns the coefficient planes for the current pass; null between extra passes
     * once it has been disposed.
     */
    private JpegEncoder scanState;
    /**
     * Number of plane entries already flushed, subtracted from absolute positions so indexes fall
     * within the current band.
     */
    private int pixelOffset = 0;
    /**
     * Top row, within scanBounds, of the band that decodeRows handles next.
     */
    private int rowOffset = 0;

    /**
     *
     * @param output Jpeg file stream.
     * @param tables Jpeg options; a default instance is used when null.
     * @param scanBounds Scan area.
     * @param colorSpace Bit depths and component count of the samples.
     * @param commonDecoder Encoder for the scan data.
     * @param mode Initial encoding mode.
     * @param colorTable Component tables.
     */
    public ProgressiveScanDecoder(JpegMarkerWriter output, JpegOptions2 tables, IntRectangle scanBounds, ColorSpace2 colorSpace, JpegEncoder commonDecoder, int mode, ComponentTables colorTable)
    {
        this.scanBounds = new IntRectangle();
        this.finished = false;
        this.paletteApplied = false;
        this.tablesApplied = false;
        this.mode = 0;
        this.pixelOffset = 0;
        this.rowOffset = 0;
        this.output = output;
        this.tables = tables;
        this.frameHeader = colorSpace;
        this.decodedCount = 0;
        scanBounds.copyTo(this.scanBounds);
        this.mode = mode;
        this.colorTable = colorTable;

        if (this.tables == null)
        {
            this.tables = new JpegOptions2();
        }

        this.scanState = commonDecoder;
    }

    /**
     * null until applyTables builds a table in mode 2, unless the constructor was given one.
     */
    public final ComponentTables getColorTable() {
        return colorTable != null ? colorTable.copy() : null;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Registers a QuantTable factory with TypeHelper when the class loads, so TypeHelper can
     * create QuantTable instances from the type.
     */
    static
    {
        TypeHelper.registerFactory(QuantTable.class, new Supplier()
        {
            public QuantTable newQuantTable()
            {
                return new QuantTable();
            }

            @Override
            public Object get()
            {
                return newQuantTable();
            }
        });
    }

    @Override
    public final void filterBytes(IntRectangle region, byte[] src, IntPoint blockSize, IntPoint padding)
    {
        int numOfPixelsInScan = scanBounds.getWidth() * scanBounds.getHeight();
        // Pixels in one band of 8 * block stride rows: width 100 and stride 2 give 1600 pixels,
        // which is 16 rows.
        int flushInterval = scanBounds.getWidth() * 8 * this.scanState.getBlockStride();
        // Row pitch of the planes, a whole number of MCU columns of 8 samples each; it shadows the
        // field of the same name.
        int rowOffset = scanState.getFrame().getMcuColumns() * 8;
        int sourceFilterByteIndex = 0;
        // Start of the region's first row in absolute plane positions; x is added unchanged, so
        // columns count from the left edge of the planes.
        int pixelIndex = rowOffset * region.getTop();
        short[][] coefficients = scanState.getCoefficients();
        int[] bitsPerPixel = frameHeader.getBitDepths();
        int componentCount = frameHeader.getComponentCount();
        int flushed = 0;
        int currentCount = this.decodedCount;
        for (int y = region.getTop(); y < region.getBottom(); ++y)
        {
            for (int x = region.getLeft(); x < region.getRight(); ++x)
            {
                int coefficientIndex = (pixelIndex + x) - this.pixelOffset;
                for (int b = 0; b < componentCount; ++b)
                {
                    if (bitsPerPixel[b] == 8)
                    {
                        coefficients[b][coefficientIndex] = (short) (src[sourceFilterByteIndex++] & 0xFF);
                    }
                    else if (bitsPerPixel[b] == 12)
                    {
                        // 12-bit planes receive the byte shifted up 4 bits, so 0xFF becomes 4080.
                        coefficients[b][coefficientIndex] = (short) ((src[sourceFilterByteIndex++] & 0xFF) << 4);
                    }
                    else
                    {
                        // The throw happens partway through a pixel: samples already stored stay
                        // in the planes, and decodedCount keeps its value from the last flush.
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
                ++currentCount;
                // decodedCount is updated before decodeRows because decodeRows compares it with
                // the pixel total to pad the bottom edge and to set finished.
                if (currentCount % flushInterval == 0 || currentCount == numOfPixelsInScan)
                {
                    this.decodedCount = currentCount;
                    this.decodeRows(true);
                    ++flushed;
                    // Moves the band origin down 8 * block stride rows of the pitch: 13 MCU
                    // columns and stride 1 give 104 * 8 = 832 entries.
                    this.pixelOffset += scanState.getFrame().getMcuColumns() * scanState.getBlockStride() * 64;
                }
            }
            pixelIndex += rowOffset;
        }

        this.decodedCount = currentCount;
        // Extra passes run only when the call covered the whole scan and it fitted in at most one
        // band, so the planes still hold every sample.
        if (flushed < 2 && IntRectangle.hasSameBounds(region, scanBounds))
        {
            // Only the outer array is copied; the planes themselves are shared and handed to the
            // next encoder after this one is disposed.
            short[][] initialScanCoefficients = new short[scanState.getCoefficients().length][];
            for (int n = 0; n < initialScanCoefficients.length; ++n)
            {
                initialScanCoefficients[n] = scanState.getCoefficients()[n];
            }

            VersionedList dictionary2 = null;
            // advanceMode runs before collectSavedFrames so that frames are taken from the
            // finishing encoder only when the next pass is mode 1.
            boolean next = advanceMode();
            if (mode == 1)
            {
                dictionary2 = scanState.collectSavedFrames();
            }

            // Source and writer are read before dispose, because scanState is then nulled and
            // every new pass needs both.
            JpegOptions2 source = scanState.getSource();
            JpegMarkerWriter writer = scanState.getFrame().getOutputContext().getWriter();
            this.scanState.dispose();
            this.scanState = null;
            while (next)
            {
                this.decodedCount = 0;
                this.pixelOffset = 0;
                this.rowOffset = 0;
                this.paletteApplied = false;
                // Offsets and flags are reset so that decodeRows treats the planes as a single
                // band starting at row 0.
                this.scanState = new JpegEncoder(region.copy(), source, writer, this.frameHeader, this.mode, dictionary2);

                try
                {
                    this.scanState.setCoefficients(initialScanCoefficients);
                    // decodeRows(false) skips padding, which the first pass already applied to
                    // these planes; with the count set to the full area it emits the pass and sets
                    // finished, and finished is cleared first so it does not return early.
                    this.decodedCount = region.getWidth() * region.getHeight();
                    this.finished = false;
                    this.decodeRows(false);
                    this.pixelOffset = scanState.getFrame().getMcuColumns() * scanState.getBlockStride() * 64;
                    next = this.advanceMode();
                    if (this.mode == 1)
                    {
                        dictionary2 = scanState.collectSavedFrames();
                    }

                    if (next)
                    {
                        initialScanCoefficients = new short[scanState.getCoefficients().length][];
                        for (int n = 0; n < initialScanCoefficients.length; ++n)
                        {
                            initialScanCoefficients[n] = scanState.getCoefficients()[n];
                        }
                    }
                }
                finally
                {
                    // The encoder of each pass is disposed even if it throws; the loop ends after
                    // a mode 1 pass.
                    if (scanState != null)
                        scanState.dispose();
                }

                scanState = null;
            }
        }
    }

    /**
     * Steps mode 2 to 0 when the source needs high precision and to 1 otherwise, and steps 0 to 1,
     * returning true in each case; from 1 it returns false and leaves mode at 1, and other values
     * stay unchanged and return true.
     */
    private boolean advanceMode()
    {
        if (this.mode == 2)
        {
            this.mode = JpegEncoder.needsHighPrecision(scanState.getSource()) ? 0 : 1;
        }
        else if (this.mode == 0)
        {
            this.mode = 1;
        }
        else
        {
            if (this.mode == 1)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * With isRectEqual true the current band is padded in place before output; with false only
     * rowOffset advances, which suits passes whose planes were padded earlier.
     */
    public final void decodeRows(boolean isRectEqual)
    {
        if (finished)
        {
            return;
        }

        int imageHeight = scanBounds.getHeight();
        int blockHeight;
        // Near the bottom, blockHeight becomes the remaining row count rather than the block
        // stride: height 20, stride 1 and rowOffset 16 give 16 + 8 > 20, so blockHeight is 4 and
        // endOfLine below is min(20, 48) = 20.
        if (rowOffset + scanState.getBlockStride() * 8 > imageHeight)
        {
            blockHeight = imageHeight - rowOffset;
        }
        else
        {
            blockHeight = scanState.getBlockStride();
        }

        if (isRectEqual)
        {
            int endOfLine = MathHelper.min(imageHeight, rowOffset + blockHeight * 8);
            int yOff = rowOffset;
            // This shadows the field and holds the plane row pitch; yOff keeps the band's top row.
            int rowOffset = scanState.getFrame().getMcuColumns() * 8;
            // Both indexes start on the band's first row, the source at the last real column and
            // the target just right of it; pitch 104 and right 100 copy column 99 into columns 100
            // to 103 on each row.
            int targetIndex = yOff * rowOffset - pixelOffset + scanBounds.getRight();
            int sourceIndex = yOff * rowOffset + scanBounds.getRight() - 1 - pixelOffset;
            int componentCount = frameHeader.getComponentCount();
            short[][] coefficients = scanState.getCoefficients();
            for (int y = yOff; y < endOfLine; ++y)
            {
                for (int x = scanBounds.getRight(); x < rowOffset; ++x)
                {
                    for (int b = 0; b < componentCount; ++b)
                    {
                        coefficients[b][targetIndex] = coefficients[b][sourceIndex];
                    }
                    ++targetIndex;
                }
                // After pitch minus right writes, adding right moves the target to the next row's
                // first padding column, while the source moves one pitch.
                targetIndex += scanBounds.getRight();
                sourceIndex += rowOffset;
            }

            this.rowOffset += MathHelper.min(imageHeight, blockHeight * 8);
            // On the last band only, rows from the scan bottom up to mcuRows * 8 are filled with
            // copies of the last real row; its start stays fixed while the target advances one
            // pitch per row.
            if (decodedCount == scanBounds.getWidth() * scanBounds.getHeight())
            {
                int sourceRowOffset = (scanBounds.getBottom() - 1) * 8 * scanState.getFrame().getMcuColumns() - pixelOffset;
                int yLen = 8 * scanState.getFrame().getMcuColumns();
                int targetRowOffset = scanBounds.getBottom() * yLen - pixelOffset;
                int lastY = scanState.getFrame().getMcuRows() * 8;
                for (int y = scanBounds.getBottom(); y < lastY; ++y)
                {
                    for (int b = 0; b < frameHeader.getComponentCount(); ++b)
                    {
                        System.arraycopy(scanState.getCoefficients()[b], sourceRowOffset, scanState.getCoefficients()[b], targetRowOffset, yLen);
                    }
                    targetRowOffset += yLen;
                }
            }
        }
        else
        {
            rowOffset += MathHelper.min(imageHeight, blockHeight * 8);
        }

        // Output follows padding, and finished is set last so a later call with the same count
        // returns at once.
        this.applyTables();
        this.finished = decodedCount == scanBounds.getWidth() * scanBounds.getHeight();
    }

    /**
     * Writes the output of this pass in three guarded steps, so that in mode 1 the tables and
     * frame header reach output before the scan.
     */
    private void applyTables()
    {
        // Mode 2 with sampling parameters builds colorTable for later passes; this mode writes no
        // scan.
        if (mode == 2 && scanState.getFrame().getOptions().getSamplingParams() != null)
        {
            colorTable = scanState.buildDctCoefficients();
        }

        // Once per pass, when sampling parameters exist, the frame dictionary is rebuilt from
        // colorTable with one QuantTable per component, created with 50 and true and keyed by
        // component index; without a colorTable the dictionary is left as it is.
        if ((scanState.getFrame().getOptions().getSamplingParams() != null && mode != 2) && !paletteApplied)
        {
            Dictionary2 paletteDictionary = scanState.getFrame().getDictionary();
            if (colorTable != null)
            {
                paletteDictionary.clear();
                // The byte counter is compared as an unsigned value.
                for (byte i = 0; (i & 0xFF) < colorTable.getComponentCount(); ++i)
                {
                    paletteDictionary.set_Item(i, QuantTable.create(i, colorTable.getComponentBytes(i), 50, true).snapshot());
                }
            }
            paletteApplied = true;
        }

        if (mode == 1 && !tablesApplied)
        {
            // Each dictionary table is written as its own one-element array, and the frame header
            // follows.
            Iterator iteration = scanState.getFrame().getDictionary().getValues().iterator();
            try
            {
                while (iteration.hasNext())
                {
                    QuantTable quantTable = (QuantTable) iteration.next();
                    QuantTable.writeTables(output, new QuantTable[]
                            {
                                    quantTable
                            });
                }
            }
            finally
            {
                // The iterator is disposed, even if a write throws, but only when TypeHelper
                // reports it as a CloseableIterator.
                if (TypeHelper.isSpecialIterator(iteration, CloseableIterator.class))
                    ((CloseableIterator)iteration).dispose();
            }

            FrameHeader.writeFrameHeader(output, scanState.getFrame().getFrameHeader());
            tablesApplied = true;
        }

        if (mode != 2)
        {
            scanState.writeScan(output);
        }
    }
}
