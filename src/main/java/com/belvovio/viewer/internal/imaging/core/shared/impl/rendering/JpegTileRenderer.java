/*
 * Decodes a requested JPEG area in horizontal bands of block rows and keeps each band within an
 * optional memory limit. writeRow registers the renderer as a decoder listener and clips the area
 * to the image. For each band it estimates memory, allocates component buffers and asks the
 * decoder to decode that band. onScanComplete converts the buffers and passes them to writeTile. A
 * band that throws OutOfMemoryError drops its buffers and is retried with half as many block rows,
 * down to a single row.
 */
package com.belvovio.viewer.internal.imaging.core.shared.impl.rendering;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.core.shared.impl.pixels.RowWriter;
import com.belvovio.viewer.internal.imaging.core.shared.impl.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.core.shared.impl.raster.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.imaging.core.shared.impl.jpeg.DateTime;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.imaging.core.shared.impl.jpeg.JpegRenderState;
import com.belvovio.viewer.internal.external.modules.imaging.core.jpegdecoder.JpegDecoder;
import com.belvovio.viewer.internal.imaging.core.shared.impl.mathutil.MathUtils;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.imaging.core.shared.runtime.util.IntMath;

import java.awt.image.BufferedImage;

public class JpegTileRenderer extends BaseRenderer<JpegDecoder> implements RowWriter {
    public JpegTileRenderer(JpegDecoder jpegDecoder, PixelSink pixelSink, RasterSettings rasterSettings, RasterOptions rasterOptions, RenderState renderState, JpegImage2 jpegImage2, BufferedImage bufferedImage) {
        super(jpegDecoder, pixelSink, rasterSettings, rasterOptions, renderState, jpegImage2, bufferedImage);
    }

    @Override
    public final void writeRow(IntRect tile) {
        try {
            JpegRenderState jpegState = this.decoder.getDecoderState();
            // The whole band loop runs under the lock of the shared context value, so renderers
            // sharing this decoder state cannot interleave their begin, readScan and decode steps.
            synchronized (jpegState.getContext().getValue()) {
                jpegState.getContext().begin();
                // Registers for the decoder callbacks. The finally block removes the listener even
                // when decoding throws.
                this.decoder.addListener(this);
                this.decoder.readScan(jpegState.getContext(), tile.copy(), -1, -1, -1, false);
                this.decoder.updateScanBounds();
                // Clips the request to the image bounds, with width and height masked to their low
                // 16 bits as unsigned values.
                IntRect.intersect(new IntRect(0, 0, jpegState.getTransform().getImageWidth() & 65535, jpegState.getTransform().getImageHeight() & 65535), tile.copy()).copyTo(tile);
                // blockSizeX is the width divided by 8 times the sample size, rounded up.
                // blockSizeY is the number of lines in one block row, which is 8 times the
                // precision.
                int blockSizeX = MathUtils.ceilDiv(jpegState.getTransform().getImageWidth() & 65535, 8 * jpegState.getTransform().getSampleSize());
                int blockSizeY = 8 * jpegState.getTransform().getPrecision();
                int lastBlockRow = MathUtils.ceilDivUnit(jpegState.getTransform().getImageHeight() & 65535, blockSizeY) - 1;
                int y = tile.getTop();
                int tileEnd = tile.getBottom();
                // Computes the block-row range the tile touches. With blockSizeY 16, top 32 and
                // bottom 96, tileFrom is 2 and tileTo is 5, so the first attempt covers all 4
                // rows.
                int tileFrom = tile.getTop() / blockSizeY;
                int tileTo = MathUtils.ceilDivUnit(tile.getBottom(), blockSizeY) - 1;
                // Fixes the tile's last block row; later bands are clamped so they never pass it.
                int currentTile = tileTo;
                int rowsInCurrentBand = tileTo - tileFrom + 1;
                IntRect tileRect = new IntRect();
                while (y < tile.getBottom()) {
                    try {
                        tileRect.setX(tile.getLeft());
                        tileRect.setY(y);
                        tileRect.setWidth(tile.getWidth());
                        tileRect.setHeight(tileEnd - y);
                        // A positive DefaultRenderState width acts as the memory limit in bytes;
                        // zero or less disables the check.
                        if (DefaultRenderState.getWidth() > 0) {
                            long limit = estimateMemory(tileFrom, tileTo, lastBlockRow, blockSizeX, blockSizeY, tileRect.copy());
                            if (limit > DefaultRenderState.getWidth()) {
                                // A multi-row band over the limit is sent through the
                                // OutOfMemoryError path so it gets halved. A single-row band
                                // cannot shrink any further, so it only logs a warning and
                                // proceeds.
                                if (tileFrom != tileTo) {
                                    throw new OutOfMemoryError();
                                }
                                ConsoleLogger.logFormat("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", DefaultRenderState.getWidth(), blockSizeX, blockSizeY, limit);
                            }
                        }
                        // Sets the band in decoder units. convertBuffers reads its width and
                        // height, so it must be set before decodeTile.
                        this.tileRect = new IntRect(0, tileFrom * blockSizeY, blockSizeX, rowsInCurrentBand * blockSizeY);
                        tileRect.copyTo(this.outRect);
                        // Buffers are sized from rowsInCurrentBand, which must match the
                        // tileFrom..tileTo range passed to decodeTile.
                        allocateBuffers(rowsInCurrentBand, blockSizeX, blockSizeY);
                        this.decoder.decodeTile(tileFrom, tileTo, lastBlockRow, tileRect.copy());
                    } catch (OutOfMemoryError outOfMemoryError) {
                        // Drops partially filled component buffers before retrying so their memory
                        // can be reclaimed.
                        if (this.decoder.getComponentData() != null) {
                            for (int i = 0; i < jpegState.getTransform().getComponents().length; i++) {
                                if (this.decoder.getComponentData()[i] != null) {
                                    this.decoder.getComponentData()[i] = null;
                                }
                            }
                        }
                        // Retry the same start row with half as many block rows
                        if (rowsInCurrentBand > 1) {
                            // y is unchanged on continue, so the retry starts at the same row: 4
                            // rows become 2, then 1, and tileEnd shrinks to match.
                            rowsInCurrentBand >>= 1;
                            tileTo = (tileFrom + rowsInCurrentBand) - 1;
                            Diagnostics.assertTrue(tileTo <= currentTile);
                            tileEnd = IntMath.minInt((tileTo + 1) * blockSizeY, tile.getBottom());
                            continue;
                        }
                        throw outOfMemoryError;
                    }
                    // After a successful band, the next band starts where this one ended and keeps
                    // the current row count. It is clamped so it never extends past the tile's
                    // last block row.
                    y = tileEnd;
                    if (y < tile.getBottom()) {
                        tileFrom = y / blockSizeY;
                        tileTo = (tileFrom + rowsInCurrentBand) - 1;
                        if (tileTo > currentTile) {
                            tileTo = currentTile;
                            rowsInCurrentBand = (currentTile - tileFrom) + 1;
                        }
                        tileEnd = IntMath.minInt((tileTo + 1) * blockSizeY, tile.getBottom());
                    }
                }
            }
        } finally {
            this.decoder.removeListener(this);
        }
    }

    private long estimateMemory(int startBlock, int endBlock, int mode, int blockSizeX, int blockSizeY, IntRect tile) {
        JpegRenderState jpegState = this.decoder.getDecoderState();
        long decodedSize = 0;
        int bandHeight2 = (endBlock - startBlock) + 1;
        int colorSpace = jpegState.getTransform().getComponents().length;
        // Band buffer bytes: rows times blockSizeX times blockSizeY for each component, matching
        // allocateBuffers.
        long scanlineSize = (long) bandHeight2 * blockSizeX * blockSizeY * colorSpace;
        long coeffSize = 0;
        int elementSize = 8 * TypeUtil.bytesFor(7);
        for (int i = 0; i < jpegState.getTransform().getComponents().length; i++) {
            DecoderState dataState = jpegState.getTransform().getComponents()[i];
            // Coefficient storage for each component, scaled by its packed nibble values, the band
            // rows, the state height and elementSize.
            coeffSize += (long) (dataState.getPackedLowNibble() & 255) * bandHeight2 * ((dataState.getPackedHighNibble() & 255) * jpegState.getHeight()) * elementSize;
        }
        IntRect tileStart = DateTime.createRect(startBlock, mode, jpegState.getTransform().getPrecision(), tile.copy()).copy();
        IntRect tileEnd = DateTime.createRect(endBlock, mode, jpegState.getTransform().getPrecision(), tile.copy()).copy();
        IntRect tileRange = new IntRect(tileStart.getX(), tileStart.getY(), tileEnd.getWidth(), tileEnd.getBottom() - tileStart.getTop());
        // Pixel bytes for the rectangle that spans the first and last block rows, for each
        // component.
        long height = (long) tileRange.getWidth() * tileRange.getHeight() * colorSpace * TypeUtil.bytesFor(6);
        if (this.needsConversion) {
            PixelFormat2 pixel = this.decoder.getFrameInfo().getPixelFormat();
            // With conversion, adds the output size scaled by the ratio of output to input
            // channels. For example, 4 input and 3 output channels add three quarters of the
            // previous term.
            decodedSize = this.settings.getPixelFormat().getChannelCount() * height / pixel.getChannelCount();
        }
        return scanlineSize + coeffSize + height + decodedSize;
    }

    /**
     * Ignores row notifications; output is written only when a scan completes.
     */
    public final void onRowDecoded(Object sender, int row, IntRect rect) {
    }

    public final void onScanComplete(Object sender, int complete) {
        JpegDecoder jpegDecoder = TypeUtil.cast(sender, JpegDecoder.class);
        // Events from any sender that is not a JpegDecoder are ignored.
        if (jpegDecoder == null) {
            return;
        }
        try {
            convertBuffers(jpegDecoder.getComponentData());
            writeTile(jpegDecoder.getComponentData());
        } finally {
            // Clears the component slots even when conversion or writing fails, so one band's
            // buffers are not carried into the next band.
            for (int i = 0; i < jpegDecoder.getDecoderState().getTransform().getComponents().length; i++) {
                jpegDecoder.getComponentData()[i] = null;
            }
        }
    }

    private void convertBuffers(byte[][] componentData) {
        JpegRenderState jpegState = this.decoder.getDecoderState();
        for (int i = 0; i < jpegState.getTransform().getComponents().length; i++) {
            // A handler may return a new array, which replaces the old slot. Sizes come from the
            // band rectangle set in writeRow.
            componentData[i] = jpegState.getTransform().getComponents()[i].getHandler().convert(componentData[i], this.tileRect.getWidth(), this.tileRect.getHeight());
        }
    }

    private void allocateBuffers(int mode, int blockSizeX, int blockSizeY) {
        JpegRenderState jpegState = this.decoder.getDecoderState();
        int maxReserveSize = blockSizeX * blockSizeY * mode;
        // The array has 10 slots, but only the first slots up to the component count get buffers.
        // For example, blockSizeX 125, blockSizeY 8 and 4 rows give 4000 bytes each.
        this.decoder.setComponentData(new byte[10][]);
        for (int i = 0; i < jpegState.getTransform().getComponents().length; i++) {
            this.decoder.getComponentData()[i] = new byte[maxReserveSize];
            // Resets each component's order to 0 before a new band is decoded.
            jpegState.getTransform().getComponents()[i].setOrder(0);
        }
    }
}
