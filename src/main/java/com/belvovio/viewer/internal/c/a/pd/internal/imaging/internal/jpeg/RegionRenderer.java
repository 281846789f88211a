/*
 * Decodes a rectangular area of a JPEG image and hands the result to a callback one row segment at
 * a time, converting samples to a target pixel format when one is given. render checks the area
 * against the buffer-size limit, prepares and runs the decoder, and then calls renderTiles.
 * renderTiles walks the decoder's pixel buffer row by row, passes each row through a RowPipeline
 * built by createPipeline, and forwards the converted bytes with their placement to the
 * RawDataCallback. The converter behind the pipeline depends on whether conversion is needed and
 * on the source pixel format; the profile-based converters read colour profile streams from the
 * options or from system defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PlanarToPackedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.RgbRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class RegionRenderer implements FillRenderer
{
    private final JpegDecoder source;
    private final RawDataCallback rowProcessor;
    private final RawDataSettings2 targetFormat;
    private final ColorSourceOptions options;
    /**
     * True only when an explicit target format was given and the value from its getPixelFormat
     * differs from the decoder's. With no target, the decoder's own settings are used and no
     * conversion is chosen.
     */
    private final boolean converting;
    /**
     * Tag taken from the ImageDataOptions passed to the constructor, or null when none was passed.
     * It is handed unchanged to every converter as the last initialize argument.
     */
    private Object processState;
    /**
     * One-element byte array, created once and shared by every RowPipeline this renderer builds.
     */
    private final ElementArray<Byte> valueBuffer;

    /**
     * targetFormat may be null, in which case the source settings serve as the target. state may
     * also be null, which leaves processState unset.
     */
    public RegionRenderer(JpegDecoder source, RawDataCallback rowProcessor, RawDataSettings2 targetFormat, ColorSourceOptions options, ImageDataOptions state)
    {
        this.source = source;
        this.rowProcessor = rowProcessor;
        this.options = options;

        if (targetFormat == null)
        {
            this.targetFormat = this.source.getRawDataSettings();
            this.converting = false;
        }
        else
        {
            this.targetFormat = targetFormat;
            this.converting = this.source.getRawDataSettings().getPixelDataFormat().getPixelFormat()
                    != targetFormat.getPixelDataFormat().getPixelFormat();
        }

        if (state != null)
        {
            this.setState(state);
        }

        this.valueBuffer = ArrayFactory.createArray(byte.class, 1);

    }

    @Override
    public void render(Rectangle2 area)
    {
        // Refuse areas whose 4-byte-per-pixel size exceeds the configured limit.
        if (BufferUtils.getMaxBufferSize() > 0)
        {
            // With a limit of 1,000,000, a 600 x 400 area needs 960,000 and passes, while 600 x
            // 500 needs 1,200,000 and throws. A limit of zero or less skips the check.
            if (area.getWidth() * area.getHeight() * 4 > BufferUtils.getMaxBufferSize())
            {
                throw new OutOfMemoryException();
            }
        }

        // The decoder's streams are reset and prepared, then reset a second time and passed to
        // decodeImage together with the requested area.
        source.getRasterDecoder().resetStreams().prepare();

        source.decodeImage(source.getRasterDecoder().resetStreams(), area);
        // The same rectangle is passed as both tile and area, so the pipeline's local rectangle
        // starts at the origin; the decoder's block count becomes the width divisor.
        this.renderTiles(source.getPixelBuffer(), source.getBlockCount(), area, area);
        // release runs only after every row has been handed to the callback.
        source.release();

    }

    private void setState(ImageDataOptions state)
    {
        // Only the tag is kept; the rest of the options object is not retained.
        this.processState = state.getTag();
    }

    /**
     * Converts and delivers every row of the region buffer in the order its iterator yields them,
     * offsetting each row's position by the tile origin.
     */
    private void renderTiles(ByteRegionBuffer region, int divisor, Rectangle2 tile, Rectangle2 area)
    {
        // One pipeline is built per call and reused for every row.
        RowPipeline pipeline = this.createPipeline(tile, area);
        Iterator<ArraySegment> i = region.iterateRows(true).iterator();
        try
        {
            while (i.hasNext())
            {
                ArraySegment row = i.next();
                // The row's copy-state rectangle is relative to the tile: left and top are shifted
                // by the tile origin, and the width is divided by divisor. For example, a tile at
                // (40, 10), a row at (0, 3) of width 300 and a divisor of 3 give a segment at (40,
                // 13) that is 100 wide.
                Rectangle2 segmentRect = new Rectangle2(tile.getLeft() + row.copyState.getLeft(),
                        tile.getTop() + row.copyState.getTop(),
                        row.copyState.getWidth() / divisor,
                        row.copyState.getHeight()
                );

                // The converter gets a rectangle of the segment's size placed at the origin, so
                // each row is converted as a standalone block.
                byte[] bytes = pipeline.convert(
                        row.getBytes(),
                        new Rectangle2(Point2.getEmpty(), segmentRect.getSize()));

                // The callback receives the segment rectangle, the converted bytes, the segment's
                // top-left corner, and a point built from its right and bottom edges.
                this.rowProcessor.process(
                        segmentRect,
                        bytes,
                        segmentRect.getLocation(),
                        new Point2(segmentRect.getRight(), segmentRect.getBottom())
                );
            }
        }
        finally
        {

            // The iterator is disposed in finally when it implements Disposable, even if a
            // conversion or the callback throws.
            if (TypeHelper.isInstanceOf(i, Disposable.class)) ((Disposable) i).dispose();
        }
    }

    /**
     * Chooses the converter for rows of the decoded area and wraps it in a RowPipeline. Every
     * branch passes the same geometry: the source stride is the area width times the intermediate
     * channel count, and the target stride is the local width times the target channel count. For
     * example, 100 pixels with 3 and 4 channels give strides of 300 and 400.
     */
    private RowPipeline createPipeline(Rectangle2 tile, Rectangle2 area)
    {
        Rectangle2 localRect = tile.Clone();
        // Makes the tile relative to the area. When called from render both are equal, so an area
        // at (40, 10) of size 100 x 20 yields (0, 0, 100, 20).
        localRect.offset(-area.getX(), -area.getY());

        PixelFormat2 sourcePixelFormat = this.source.getRawDataSettings().getPixelDataFormat();
        PixelFormat2 targetPixelFormat = this.targetFormat.getPixelDataFormat();
        // Decoded samples are always 8 bits per channel.
        int[] channelBits = new int[sourcePixelFormat.getChannelsCount()];
        Arrays.fill(channelBits, 8);
        // The intermediate format keeps the source's pixel format value and caption but sets every
        // channel to 8 bits; for example, three channels give {8, 8, 8}.
        PixelFormat2 intermediateFormat = PixelFormat2.create(channelBits, sourcePixelFormat.getPixelFormat(),
                sourcePixelFormat.getCaption());

        if (this.converting)
        {
            // This test reads the intermediate format, whose pixel format value was copied from
            // the source, and selects an IndexedRowRenderer fed with profile streams.
            if (intermediateFormat.getPixelFormat() == 4)
            {
                Stream2 sourceStream = null;
                Stream2 targetStream = null;

                // The profile from the options is used only when it is set and isUseDefault is
                // false; otherwise the system default is used. The target profile below follows
                // the same rule.
                if (this.options.getSourceProfile() != null && !this.options.isUseDefault())
                {
                    sourceStream = this.options.getSourceProfile().toStream();
                }
                else
                {
                    sourceStream = SystemDefaults.getDefaultSourceProfile().toStream();
                }

                if (this.options.getTargetProfile() != null && !this.options.isUseDefault())
                {
                    targetStream = this.options.getTargetProfile().toStream();
                }
                else
                {
                    targetStream = SystemDefaults.getDefaultTargetProfile().toStream();
                }

                // Both profile streams are wrapped in OffsetStreams, read by convertStreams, and
                // disposed in finally whether or not initialization or conversion succeeds.
                OffsetStream sourceOffset = new OffsetStream(sourceStream);
                OffsetStream targetOffset = new OffsetStream(targetStream);

                try
                {
                    IndexedRowRenderer converter = new IndexedRowRenderer();
                    converter.initialize(
                            area.getWidth(),
                            area.getHeight(),
                            area.getWidth() * intermediateFormat.getChannelsCount(),
                            null,
                            intermediateFormat,
                            localRect,
                            null,
                            targetPixelFormat,
                            localRect.getWidth() * targetPixelFormat.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            this.processState
                    );

                    converter.convertStreams(sourceOffset, targetOffset, true, true);
                    return new RowPipeline(converter, targetPixelFormat.getChannelsCount(), area.getWidth(), valueBuffer);
                }
                finally
                {
                    ResourceHelper.dispose(sourceOffset);
                    ResourceHelper.dispose(targetOffset);
                }
            }
            else if (this.source.getRawDataSettings().getPixelDataFormat().getPixelFormat() == 5)
            {
                Stream2 sourceStream = null;
                Stream2 targetStream = null;

                if (this.options.getSourceProfile() != null && !this.options.isUseDefault())
                {
                    sourceStream = this.options.getSourceProfile().toStream();
                }
                else
                {
                    sourceStream = SystemDefaults.getDefaultSourceProfile().toStream();
                }

                if (this.options.getTargetProfile() != null && !this.options.isUseDefault())
                {
                    targetStream = this.options.getTargetProfile().toStream();
                }
                else
                {
                    targetStream = SystemDefaults.getDefaultTargetProfile().toStream();
                }

                OffsetStream sourceOffset = new OffsetStream(sourceStream);
                OffsetStream targetOffset = new OffsetStream(targetStream);

                try
                {
                    RgbRowRenderer converter = new RgbRowRenderer();
                    converter.initialize(
                            area.getWidth(),
                            area.getHeight(),
                            area.getWidth() * intermediateFormat.getChannelsCount(),
                            null,
                            intermediateFormat,
                            localRect,
                            null,
                            targetPixelFormat,
                            localRect.getWidth() * targetPixelFormat.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            this.processState
                    );

                    converter.convertStreams(sourceOffset, targetOffset, true, true);
                    return new RowPipeline(converter, targetPixelFormat.getChannelsCount(), area.getWidth(), valueBuffer);
                }
                finally
                {
                    ResourceHelper.dispose(sourceOffset);
                    ResourceHelper.dispose(targetOffset);
                }
            }
            else
            {
                // Any other conversion goes through ConverterRegistry, the only path that passes
                // the target's colour palette.
                PixelConverterBase converter = ConverterRegistry.convertPixels(
                        area.getWidth(),
                        area.getHeight(),
                        intermediateFormat.getChannelsCount() * area.getWidth(),
                        null,
                        intermediateFormat,
                        localRect,
                        this.targetFormat.getColorPalette(),
                        targetPixelFormat,
                        localRect.getWidth() * targetPixelFormat.getChannelsCount(),
                        0,
                        null,
                        null,
                        0,
                        this.processState
                );

                return new RowPipeline(converter, targetPixelFormat.getChannelsCount(), area.getWidth(), valueBuffer);
            }
        }
        else
        {
            // Without conversion, a PlanarToPackedConverter is initialized with the same geometry,
            // and no profile streams are read.
            PixelConverterBase converter = new PlanarToPackedConverter();
            converter.initialize(
                    area.getWidth(),
                    area.getHeight(),
                    area.getWidth() * intermediateFormat.getChannelsCount(),
                    null,
                    intermediateFormat,
                    localRect,
                    null,
                    targetPixelFormat,
                    localRect.getWidth() * targetPixelFormat.getChannelsCount(),
                    0,
                    null,
                    null,
                    0,
                    this.processState
            );

            return new RowPipeline(converter, targetPixelFormat.getChannelsCount(), area.getWidth(), valueBuffer);
        }
    }
}
