/*
 * Decodes an image region in horizontal strips of whole block rows so that decoding can fit under
 * the byte limit held in GlobalState's counter. The region is first clipped to the image and
 * converted to block-row indices. Each strip's memory is estimated, per-component buffers are
 * allocated, and the decoder is asked to decode the strip. While it is registered as a listener,
 * releaseRegion transforms and renders those buffers, then clears them. When a strip hits
 * OutOfMemoryError, its row count is halved and the same strip is retried; after that, strips keep
 * the smaller height.
 */
package com.belvovio.viewer.internal.imaging.engine.core.impl.converters;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ConsoleStreams;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.jpeg10.BufferRegions;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.jpeg.scan.JpegScanDecoder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.image.BufferedImage;

public class MemoryLimitedTileConverter extends TiledImageConverter<JpegScanDecoder> implements Processor {

    public MemoryLimitedTileConverter(JpegScanDecoder decoder,
            ByteRegionFilter filter,
            RenderParameters settings,
            ColorProfileProvider factory,
            LoadOptions2 options, JpegEncoder2 encoder,
            BufferedImage bitmap) {
        super(decoder, filter, settings, factory, options, encoder, bitmap);
    }

    @Override
    public final void process(IntRectangle region) {
        try {
            DecoderContext context = this.owner.getContext();
            // The reset, decode calls and strip loop all hold the input's sync root, so other code
            // locking the same root cannot interleave with them.
            synchronized (context.getInput().getSyncRoot()) {
                int mcuWidth;
                int blockSize;
                int maxRowIndex;
                int maxRow;
                IntRectangle tile;
                int topCoordinate;
                int bottomCoordinate;
                int outputRegionTop;
                int firstRow;
                int lastRow;
                int rowCount;

                context.getInput().reset();
                // The finally block removes this listener again, even when decoding throws.
                this.owner.addListener(this);
                this.owner.decodeEntropyData(context.getInput(), region.copy(), -1, -1, -1, false);
                this.owner.updateBlockCount();

                // The region is clipped to the image and written back into the caller's rectangle.
                // Width and height are masked to unsigned 16-bit values. For example, on a 100x50
                // image, region (90,40,30,30) becomes (90,40,10,10).
                IntRectangle.intersect(new IntRectangle(0, 0, context.getPalette().getWidth() & 0xffff,
                        context.getPalette().getHeight() & 0xffff), region.copy()).copyTo(region);
                // Row width is padded to whole blocks. For example, width 100 with a maximum
                // horizontal sampling of 2 rounds up to a multiple of 16, giving 112.
                mcuWidth = BitMath.roundUp(context.getPalette().getWidth() & 0xffff,
                        8 * context.getPalette().getMaxHorizontalSampling());
                blockSize = 8 * context.getPalette().getMaxVerticalSampling();
                // For example, height 50 with a maximum vertical sampling of 2 gives blockSize 16
                // and ceil(50/16) - 1 = 3 as the last block-row index.
                maxRowIndex = BitMath.ceilDiv(context.getPalette().getHeight() & 0xffff, blockSize) - 1;
                outputRegionTop = region.getTop();
                topCoordinate = outputRegionTop;
                bottomCoordinate = region.getBottom();
                // For example, region rows 40..50 with blockSize 16 give firstRow 2 and lastRow
                // ceil(50/16) - 1 = 3, so rowCount is 2. maxRow keeps 3 as the bound for every
                // later strip.
                firstRow = region.getTop() / blockSize;
                lastRow = BitMath.ceilDiv(region.getBottom(), blockSize) - 1;
                maxRow = lastRow;
                rowCount = lastRow - firstRow + 1;
                tile = new IntRectangle();
                // Decodes the region in strips of block rows; on out-of-memory the strip height is halved and retried.
                while (topCoordinate < region.getBottom()) {
                    try {
                        tile.setX(region.getLeft());
                        tile.setY(topCoordinate);
                        tile.setWidth(region.getWidth());
                        // On the first pass bottomCoordinate is the region bottom, so the first
                        // attempt covers the whole clipped region.
                        tile.setHeight(bottomCoordinate - topCoordinate);
                        // Over the limit, a multi-row strip raises OutOfMemoryError, so the
                        // handler below retries it with fewer rows.
                        // A single-row strip only logs a warning and proceeds.
                        if (GlobalState.getCounter() > 0) {
                            long estimate = estimateMemory(firstRow, lastRow, maxRowIndex, mcuWidth, blockSize, tile.copy());
                            if (estimate > GlobalState.getCounter()) {
                                if (firstRow != lastRow) {
                                    throw new OutOfMemoryError();
                                }

                                // Only one block row is left, so it cannot be split further. The
                                // strip is still decoded after the warning.
                                ConsoleStreams.write("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2}"
                                        + " and related structures which require {3} bytes.", GlobalState.getCounter(),
                                        mcuWidth, blockSize, estimate);
                            }
                        }

                        // currentRegion spans the full padded row width and whole block rows. For
                        // example, firstRow 2, rowCount 2 and blockSize 16 give y 32 and height
                        // 32. decodeTiles later uses its size.
                        this.currentRegion = new IntRectangle(0, firstRow * blockSize,
                                mcuWidth, rowCount * blockSize);
                        // targetRegion is the part of the strip that renderTiles writes out.
                        tile.copyTo(targetRegion);
                        // Buffers must exist before decodeRegion fills them.
                        this.allocateBuffers(rowCount, mcuWidth, blockSize);
                        this.owner.decodeRegion(firstRow, lastRow, maxRowIndex, tile.copy());
                    } catch (OutOfMemoryError oom) {
                        // Dropping every component buffer releases the failed strip's memory
                        // before the smaller retry allocates again.
                        if (this.owner.getComponentData() != null) {
                            for (int index = 0; index < context.getPalette().getComponents().length; ++index) {
                                if (this.owner.getComponentData()[index] != null) {
                                    this.owner.getComponentData()[index] = null;
                                }
                            }
                        }
                        // The strip is halved and tried again from the same topCoordinate. For
                        // example, rowCount 5 becomes 2, so lastRow becomes firstRow + 1 and the
                        // bottom is clipped to the region. A single-row strip that still fails
                        // rethrows the error.
                        if (rowCount > 1) {
                            rowCount >>= 1;
                            lastRow = firstRow + rowCount - 1;
                            DiagnosticLog.check(lastRow <= maxRow);
                            bottomCoordinate = MathHelper.min((lastRow + 1) * blockSize, region.getBottom());
                            continue;
                        }
                        throw oom;
                    }

                    // The next strip starts at the previous bottom. That bottom is a multiple of
                    // blockSize whenever the loop continues, so the division is exact. rowCount
                    // keeps any halved value, so strips never grow back. The last strip is trimmed
                    // to maxRow.
                    topCoordinate = bottomCoordinate;
                    if (topCoordinate < region.getBottom()) {
                        firstRow = topCoordinate / blockSize;
                        lastRow = firstRow + rowCount - 1;
                        if (lastRow > maxRow) {
                            lastRow = maxRow;
                            rowCount = maxRow - firstRow + 1;
                        }

                        bottomCoordinate = MathHelper.min((lastRow + 1)
                                * blockSize, region.getBottom());
                    }
                }
            }
        } finally {
            this.owner.removeListener(this);
        }
    }

    /**
     * The estimate adds four byte counts: the output buffers, the per-component sampled data, the
     * span of both edge rows as returned by BufferRegions.split, and, when a colour conversion is
     * needed, that span rescaled by pixel size. The output part matches allocateBuffers. For
     * example, 2 rows, mcuWidth 112, blockSize 16 and 3 components give 10752.
     */
    private long estimateMemory(int firstRow, int lastRow, int maxRowIndex, int mcuWidth, int blockSize, IntRectangle region) {
        DecoderContext context = this.owner.getContext();
        long bufferBytes = 0;
        int rows = lastRow - firstRow + 1;
        int componentsCount = context.getPalette().getComponents().length;
        long outputBytes = (long) rows * mcuWidth * blockSize * componentsCount;
        long componentBytes = 0;
        int sampleBytes = 8 * TypeHelper.sizeOf(7);

        for (int index = 0; index < context.getPalette().getComponents().length; index++) {
            ScanComponent component = context.getPalette().getComponents()[index];
            componentBytes += (long) (component.getSamplingLow() & 0xff) * rows
                    * ((component.getSamplingHigh() & 0xff) * context.getHeight()) * sampleBytes;
        }

        IntRectangle b2 = BufferRegions.split(firstRow, maxRowIndex,
                context.getPalette().getMaxVerticalSampling(), region.copy()).copy();
        IntRectangle b3 = BufferRegions.split(lastRow, maxRowIndex,
                context.getPalette().getMaxVerticalSampling(), region.copy()).copy();

        // This rectangle runs from the top of the first row's span to the bottom of the last row's
        // span, and takes the last row's width.
        IntRectangle b4 = new IntRectangle(b2.getX(), b2.getY(), b3.getWidth(), b3.getBottom() - b2.getTop());

        bufferBytes = (long) b4.getWidth() * b4.getHeight() * componentsCount * TypeHelper.sizeOf(6);

        long l3 = 0;

        if (this.needsFormatConversion) {
            ColorSpace2 colorSpace = this.owner.getRenderParameters().getColorSpace();
            // The rectangle bytes are scaled by the source pixel size over the target pixel size,
            // multiplying before dividing. For example, 1000 bytes with sizes 4 and 3 give 1333.
            l3 = (sourceSettings.getColorSpace().getPixelSize() * bufferBytes) / colorSpace.getPixelSize();
        }
        return outputBytes + componentBytes + bufferBytes + l3;
    }

    public final void onRegionEvent(Object object, int firstRow, IntRectangle tile) {
    }

    /**
     * Anything that does not coerce to a JpegScanDecoder is ignored. The finally block nulls each
     * component buffer even if rendering throws, and allocateBuffers creates new buffers for the
     * next strip.
     */
    public final void releaseRegion(Object object, int lastRow) {
        JpegScanDecoder scanDecoder = TypeHelper.coerce(object, JpegScanDecoder.class);
        if (scanDecoder == null) {
            return;
        }
        try {
            this.decodeTiles(scanDecoder.getComponentData());
            this.renderTiles(scanDecoder.getComponentData());
        } finally {
            for (int index = 0; index < scanDecoder.getContext().getPalette().getComponents().length; ++index) {
                scanDecoder.getComponentData()[index] = null;
            }

        }
    }

    /**
     * Each component buffer is replaced by its Huffman table's output at the currentRegion size,
     * so currentRegion must already describe the strip.
     */
    private void decodeTiles(byte[][] tiles) {
        DecoderContext context = this.owner.getContext();
        for (int index = 0; index < context.getPalette().getComponents().length; index++) {
            tiles[index] = context.getPalette().getComponents()[index].getHuffmanTable().apply(tiles[index],
                    this.currentRegion.getWidth(), this.currentRegion.getHeight());
        }
    }

    /**
     * Each component gets rowCount * mcuWidth * blockSize bytes, for example 2 * 112 * 16 = 3584.
     * Its spectral end is also set to 0. Slots in the ten-entry array beyond the component count
     * stay null.
     */
    private void allocateBuffers(int rowCount, int mcuWidth, int blockSize) {
        DecoderContext context = this.owner.getContext();
        int size = rowCount * mcuWidth * blockSize;

        this.owner.setComponentData(new byte[10][]);
        for (int index = 0; index < context.getPalette().getComponents().length; ++index) {
            this.owner.getComponentData()[index] = new byte[size];
            context.getPalette().getComponents()[index].setSpectralEnd(0);
        }
    }
}
