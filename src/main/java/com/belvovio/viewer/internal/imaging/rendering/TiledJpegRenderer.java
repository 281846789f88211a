/*
 * Renders a region of a progressive JPEG in horizontal chunks of whole block rows, so decode
 * buffers stay within the GlobalSettings memory level. begin holds the parser lock and clamps the
 * region to the image. For each chunk it sets sourceRegion and targetRegion, allocates one buffer
 * per component and asks the decoder to decode the chunk. onTileEnd, which receives a decoder,
 * Huffman-decodes those buffers, renders them through RendererBase.renderTiles and drops them.
 * When a chunk runs out of memory, real or estimated, it is halved and retried, down to a single
 * block row.
 */
package com.belvovio.viewer.internal.imaging.rendering;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.RegionSplitter;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ConsoleIo;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.jpeg.progressive.ProgressiveJpegDecoder;

import java.awt.image.BufferedImage;

public class TiledJpegRenderer extends RendererBase<ProgressiveJpegDecoder> implements PathStarter {
    public TiledJpegRenderer(ProgressiveJpegDecoder context, PathSegmentSink output, RenderContext2 sourceFormat, PixelSourceProvider colorSpace, LoadState loadState, JpegImage2 settings, BufferedImage image) {
        super(context, output, sourceFormat, colorSpace, loadState, settings, image);
    }

    public final void begin(Rectangle2 region) {
        try {
            final DecoderState state = context.getScanInfo();
            // The lock is held for the whole pass, so other code synchronizing on the same lock
            // cannot use the parser until the last chunk is done.
            synchronized (state.getParser().getLock()) {
                // Prepare payload for processing
                state.getParser().prepare();
                // The listener stays registered for the whole pass and is removed in the finally
                // block, even when decoding throws.
                context.addListener(this);
                context.processSegments(state.getParser(), region.getBounds(), -1, -1, -1, false);
                context.configureFrameDimensions();

                // Clamp region to the image bounds
                Rectangle2.intersect(new Rectangle2(0, 0,
                        state.getScanInfo().getWidth() & 0xffff,
                        state.getScanInfo().getHeight() & 0xffff), region.getBounds()).copyTo(region);

                // As in the clamp above, masking with 0xffff reads the stored width and height as
                // unsigned 16-bit values, so they cannot turn negative.
                int paddedWidth = MathUtils.roundUpToMultiple(state.getScanInfo().getWidth() & 0xffff, 8 * state.getScanInfo().getMaxHSampling());
                // This is the height of one block row in pixels, 8 × the largest vertical sampling
                // factor; for example, 16 when that factor is 2.
                int zoomedBlockSize = 8 * state.getScanInfo().getMaxVSampling();
                // Upper bound (inclusive) restricted to true image height
                int verticalBlockUpperBound = MathUtils.ceilDiv(state.getScanInfo().getHeight() & 0xffff, zoomedBlockSize) - 1;

                // Process the requested region in chunks of block rows
                int currentYOffset = region.getTop();
                // The first chunk covers the whole region; currentYUpperBound shrinks only when a
                // chunk runs out of memory.
                int currentYUpperBound = region.getBottom();

                // Block row bounds are inclusive. With zoomedBlockSize 16 and a region from y 20
                // to 70, the first row is 20/16 = 1, the last is ceilDiv(70, 16) − 1 = 4, and the
                // count is 4.
                int verticalBlockCurrentOffset = region.getTop() / zoomedBlockSize;
                int verticalBlockCurrentUpperBound = MathUtils.ceilDiv(region.getBottom(), zoomedBlockSize) - 1;
                int verticalBlockMaxUpperBound = verticalBlockCurrentUpperBound; // Store block bound for assertions
                int verticalBlockCount = verticalBlockCurrentUpperBound - verticalBlockCurrentOffset + 1;

                Rectangle2 chunkBounds = new Rectangle2();
                while (currentYOffset < region.getBottom()) {
                    try {
                        chunkBounds.setLeft(region.getLeft());
                        chunkBounds.setTop(currentYOffset);
                        chunkBounds.setWidth(region.getWidth());
                        chunkBounds.setHeight(currentYUpperBound - currentYOffset);

                        if (GlobalSettings.getLevel() > 0) {
                            // When the chunk has more than one block row, an estimate above the
                            // level becomes an OutOfMemoryError, so the catch below halves the
                            // chunk just as for a real allocation failure.
                            long totalSeEmBytes = estimateMemory(verticalBlockCurrentOffset, verticalBlockCurrentUpperBound, verticalBlockUpperBound, paddedWidth, zoomedBlockSize, chunkBounds.getBounds());
                            if (totalSeEmBytes > GlobalSettings.getLevel()) {
                                if (verticalBlockCurrentOffset != verticalBlockCurrentUpperBound) {
                                    throw new OutOfMemoryError();
                                } else {
                                    // A single block row cannot be split further: only warn
                                    ConsoleIo.logFormat("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                            GlobalSettings.getLevel(), paddedWidth, zoomedBlockSize, totalSeEmBytes);
                                }
                            }
                        }

                        // The source spans the full padded width and all of the chunk's block
                        // rows, while the target is only the requested lines, which may start and
                        // end inside a block row. renderTiles later shifts targetRegion by this
                        // origin.
                        sourceRegion = new Rectangle2(0,
                                                      verticalBlockCurrentOffset * zoomedBlockSize, // Region starts at the first block row of the chunk
                                                      paddedWidth,
                                                      (verticalBlockCurrentUpperBound - verticalBlockCurrentOffset + 1) * zoomedBlockSize);
                        chunkBounds.copyTo(targetRegion);

                        // verticalBlockCount always equals verticalBlockCurrentUpperBound −
                        // verticalBlockCurrentOffset + 1 here, so each component buffer holds
                        // exactly the chunk's block rows.
                        allocateTileBuffers(verticalBlockCount, paddedWidth, zoomedBlockSize);
                        context.decodeTile(verticalBlockCurrentOffset, verticalBlockCurrentUpperBound, verticalBlockUpperBound, chunkBounds.getBounds());
                    } catch (OutOfMemoryError ex) {
                        // Release existing buffers
                        if (context.getComponentData() != null) {
                            // Dropping every component buffer makes the failed chunk's memory
                            // collectable before the smaller retry allocates.
                            for (int i = 0; i < state.getScanInfo().getComponents().length; ++i) {
                                if (context.getComponentData()[i] != null) {
                                    context.getComponentData()[i] = null;
                                }
                            }
                        }
                        // Halve the chunk and retry the current one, as long as it has more than one block row
                        if (verticalBlockCount > 1) {
                            verticalBlockCount >>= 1;
                            verticalBlockCurrentUpperBound = verticalBlockCurrentOffset + verticalBlockCount - 1;
                            DebugLog.check(verticalBlockCurrentUpperBound <= verticalBlockMaxUpperBound);
                            // Adjust target region vertical height
                            currentYUpperBound = DoubleMath.min((verticalBlockCurrentUpperBound + 1) * zoomedBlockSize, region.getBottom());
                            continue;
                        } else
                        // A single block row still fails: give up
                        {
                            throw ex;
                        }
                    }

                    currentYOffset = currentYUpperBound;
                    if (currentYOffset < region.getBottom()) {
                        // Align to the block row that contains the next line
                        verticalBlockCurrentOffset = currentYOffset / zoomedBlockSize;
                        verticalBlockCurrentUpperBound = verticalBlockCurrentOffset + verticalBlockCount - 1;
                        // Do not go past the last block row of the region
                        if (verticalBlockCurrentUpperBound > verticalBlockMaxUpperBound) {
                            verticalBlockCurrentUpperBound = verticalBlockMaxUpperBound;
                            verticalBlockCount = verticalBlockMaxUpperBound - verticalBlockCurrentOffset + 1;
                        }
                        // Chunk ends at the bottom of its last block row or at the region bottom
                        currentYUpperBound = DoubleMath.min((verticalBlockCurrentUpperBound + 1) * zoomedBlockSize, region.getBottom());
                    }
                }
            }
        } finally {
            context.removeListener(this);
        }
    }

    /**
     * Sums three parts for a chunk of block rows. The first is a processing buffer of rows ×
     * padded width × block height × component count bytes. The second is per-component coefficient
     * storage of unsigned vertical sampling × rows × unsigned horizontal sampling × state height ×
     * 8 × CharFactory.bytesFor(7). The third is the decoded samples for the accounted area ×
     * component count × CharFactory.bytesFor(6).
     */
    private long estimateMemory(int blockRangeOffset, int blockRangeUpperBound, int blockRangeMaxUpperBound, int width, int zoomedBlockSize, Rectangle2 region) {
        final DecoderState state = context.getScanInfo();
        long totalSeEmBytes = 0;

        // Memory required for a processing buffer
        int blockRangeLength = blockRangeUpperBound - blockRangeOffset + 1;
        long bufferSize = (long) blockRangeLength * width * zoomedBlockSize * state.getScanInfo().getComponents().length;
        totalSeEmBytes += bufferSize;

        // Memory required for the coefficients of all components
        long quantizationTableBytes = 0;
        int coefficientSize = 8 * CharFactory.bytesFor(7);

        for (int i = 0; i < state.getScanInfo().getComponents().length; ++i) {
            final FrameComponent component = state.getScanInfo().getComponents()[i];
            quantizationTableBytes += (long) (component.getVSampling() & 0xff) * blockRangeLength * ((component.getHSampling() & 0xff) * state.getHeight()) * coefficientSize;
        }

        totalSeEmBytes += quantizationTableBytes;

        Rectangle2 blockRangeA = RegionSplitter.splitRegion(blockRangeOffset, blockRangeMaxUpperBound, state.getScanInfo().getMaxVSampling(), region.getBounds()).getBounds();
        Rectangle2 blockRangeB = RegionSplitter.splitRegion(blockRangeUpperBound, blockRangeMaxUpperBound, state.getScanInfo().getMaxVSampling(), region.getBounds()).getBounds();
        // The accounted area runs from the top of the first row's split region to the bottom of
        // the last row's, and takes the last row's width.
        Rectangle2 accountedRegion = new Rectangle2(blockRangeA.getX(), blockRangeA.getY(), blockRangeB.getWidth(), blockRangeB.getBottom() - blockRangeA.getTop());

        long upscaledDecodedSamplesSize = (long) accountedRegion.getWidth() * accountedRegion.getHeight() * state.getScanInfo().getComponents().length * CharFactory.bytesFor(6);

        long chunkLiftedRgbBytes = 0;
        if (needsScaling) {
            PixelFormat2 decodeFormat = context.getDecodeTable().getHandler();
            // A colour conversion adds a second sample copy scaled by the channel ratio. For
            // example, 3 decoded channels converted to a 4-channel format add 4 × S / 3 bytes for
            // a sample size S, with the integer division done last.
            chunkLiftedRgbBytes = sourceFormat.getHandler().getChannelCount() * upscaledDecodedSamplesSize / decodeFormat.getChannelCount();
        }

        totalSeEmBytes += upscaledDecodedSamplesSize + chunkLiftedRgbBytes;

        return totalSeEmBytes;
    }

    public final void onTileStart(Object renderer, int offset, Rectangle2 region) {
    }

    public final void onTileEnd(Object render, int offset) {
        // The local context shadows the field: only the component buffers come from the callback's
        // decoder, while decodeTiles and renderTiles read the field's scan info and the regions
        // that begin set. A callback that yields no ProgressiveJpegDecoder is ignored.
        ProgressiveJpegDecoder context = CharFactory.cast(render, ProgressiveJpegDecoder.class);
        if (context == null) {
            return;
        }
        try {
            decodeTiles(context.getComponentData());
            renderTiles(context.getComponentData());
        } finally {
            // The buffers are cleared in finally, so each chunk's samples are released even when
            // decoding or writing throws; begin allocates fresh ones for the next chunk.
            for (int i = 0; i < context.getScanInfo().getScanInfo().getComponents().length; ++i) {
                context.getComponentData()[i] = null;
            }
        }
    }

    private void decodeTiles(byte[][] samples) {
        final DecoderState state = context.getScanInfo();
        for (int i = 0; i < state.getScanInfo().getComponents().length; ++i) {
            // Each component buffer is replaced by the array decodeRegion returns for the source
            // region's width and height, so renderTiles finds the decoded samples in the same
            // slots.
            samples[i] = state.getScanInfo().getComponents()[i].getHuffmanTable().decodeRegion(samples[i], sourceRegion.getWidth(), sourceRegion.getHeight());
        }
    }

    private void allocateTileBuffers(int blockRangeLength, int width, int zoomedBlockSize) {
        final DecoderState state = context.getScanInfo();
        int bufferSize = width * zoomedBlockSize * blockRangeLength;
        // The array always has 10 slots, and only the first component-count slots get buffers.
        // Each buffer is padded width × block height × block rows bytes, for example 112 × 16 × 2
        // = 3584. Each component's scan index is reset to 0 for the new chunk.
        context.setComponentData(new byte[10][]);
        for (int i = 0; i < state.getScanInfo().getComponents().length; ++i) {
            context.getComponentData()[i] = new byte[bufferSize];
            state.getScanInfo().getComponents()[i].setScanIndex(0);
        }
    }
}
