/*
 * Decodes one rectangle of a scan and hands it, row segment by row segment, to a RawDataCallback
 * in the requested pixel format. render decodes into a buffer, and renderTiles walks the buffer's
 * row segments, converting each through one RowPipeline from createTileTransform. The converted
 * bytes go to the processor together with their absolute bounds. Without format conversion the
 * pipeline wraps a PlanarToPackedConverter. With conversion, pixel format 4 uses
 * IndexedRowRenderer, 5 uses RgbRowRenderer with colour profile streams, and any other uses
 * ConverterRegistry with the palette. Every pipeline shares the one-byte scratch array and the
 * optional fill value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.RgbRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PlanarToPackedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The image tile renderer.
 */
public class TileRenderer implements FillRenderer {

    private final ScanDecoder source;
    private final RawDataCallback processor;
    private final ColorSourceOptions options;
    private final RawDataSettings2 sourceFormat;
    private final ElementArray<Byte> scratchBuffer;
    /**
     * True only when a requested format is given and its pixel format differs from the decoder's;
     * a null sourceFormat uses the decoder's own settings with no conversion.
     */
    private final boolean convertFormat;
    /**
     * Taken from the settings tag and passed to every converter; it stays null when no settings
     * are given.
     */
    private Object fillValue;

    public TileRenderer(ScanDecoder source, RawDataCallback processor, RawDataSettings2 sourceFormat, ColorSourceOptions options, ImageDataOptions settings) {
        this.source = source;
        this.processor = processor;
        this.options = options;
        if (sourceFormat == null) {
            this.sourceFormat = this.source.getRawDataSettings();
            this.convertFormat = false;
        } else {
            this.sourceFormat = sourceFormat;
            this.convertFormat = this.source.getRawDataSettings().getPixelDataFormat().getPixelFormat()
                    != sourceFormat.getPixelDataFormat().getPixelFormat();
        }

        if (settings != null) {
            this.loadSettings(settings);
        }

        this.scratchBuffer = ArrayFactory.create(byte.class, 1);
    }

    /**
     * Renders the specified rectangle.
     *
     * @param rectangle2 The rectangle.
     */
    @Override
    public void render(Rectangle2 rectangle2) {
        // The guard applies only when a positive maximum is set, and it counts 4 bytes per pixel:
        // 1000 by 1000 means 4,000,000 bytes.
        if ((BufferUtils.getMaxBufferSize() > 0)
                && (rectangle2.getWidth() * rectangle2.getHeight() * 4 > BufferUtils.getMaxBufferSize())) {
            throw new OutOfMemoryException();
        }

        // The scan data is reset first, so each render decodes from its beginning.
        source.getScanContext().getScanData().reset();
        source.decodeScan(source.getScanContext().getScanData(), rectangle2);
        ByteRegionBuffer buffer = source.getDecodedImage();
        // The same rectangle goes in as both arguments, so the offset bounds in
        // createTileTransform start at the origin.
        this.renderTiles(buffer, source.getBitDepth(), rectangle2, rectangle2);
        buffer.dispose();
    }

    private void renderTiles(ByteRegionBuffer buffer, int bitDepth, Rectangle2 rectangle2, Rectangle2 rectangle3) {

        RowPipeline converter = createTileTransform(rectangle2, rectangle3);
        Iterator iterator = buffer.iterateRows(true).iterator();
        try {
            ArraySegment segment;
            while (iterator.hasNext()) {
                segment = (ArraySegment) iterator.next();
                // Segment positions are relative to the rendered rectangle, and the segment width
                // divided by bitDepth gives the tile width: 24 over 3 gives 8.
                Rectangle2 renderTileBounds = new Rectangle2(rectangle2.getLeft() + segment.copyState.getLeft(), rectangle2.getTop() + segment.copyState.getTop(), segment.copyState.getWidth() / bitDepth, segment.copyState.getHeight());
                // The converter sees the tile at the origin at its own size, while the callback
                // gets its absolute location and its right-bottom corner as the end point.
                byte[] bytes = converter.convert(segment.getBytes(), new Rectangle2(Point2.getEmpty(), renderTileBounds.getSize()));
                processor.process(renderTileBounds, bytes, renderTileBounds.getLocation(), new Point2(renderTileBounds.getRight(), renderTileBounds.getBottom()));
            }
        } finally {
            // Iterators holding resources are disposed even when conversion or the callback
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private RowPipeline createTileTransform(Rectangle2 rectangle2, Rectangle2 rectangle3) {
        RowPipeline converter;
        Rectangle2 offsetBounds = rectangle2.Clone();
        // Bounds relative to rectangle3; with equal rectangles this is the origin at the same
        // size.
        offsetBounds.offset(-rectangle3.getX(), -rectangle3.getY());
        PixelFormat2 scanFormat = this.source.getRawDataSettings().getPixelDataFormat();
        PixelFormat2 convertedFormat = this.sourceFormat.getPixelDataFormat();
        int[] components = new int[scanFormat.getChannelsCount()];
        Arrays.fill(components, 8);
        // Keeps the decoded pixel format and caption but declares every channel as 8 bits,
        // matching the input stride of width times channel count that each converter receives.
        PixelFormat2 ricedFormat = PixelFormat2.create(components, scanFormat.getPixelFormat(), scanFormat.getCaption());

        if (convertFormat) {
            if (ricedFormat.getPixelFormat() == 4) {

                // A supplied profile is used only when it is present and default profiles are not
                // asked for; otherwise the system default profile applies.
                Stream2 sourceProfile = options.getSourceProfile()
                        != null && !options.isDefaultProfile()
                        ? options.getSourceProfile().getStream()
                        : SystemDefaults.getDefaultSourceProfile().getStream();
                Stream2 requiredProfile = options.getTargetProfile()
                        != null && !options.isDefaultProfile()
                        ? options.getTargetProfile().getStream()
                        : SystemDefaults.getDefaultTargetProfile().getStream();

                OffsetStream srcStream = new OffsetStream(sourceProfile);
                OffsetStream dstStream = new OffsetStream(requiredProfile);
                try {
                    IndexedRowRenderer indexedConverter = new IndexedRowRenderer();
                    indexedConverter.initialize(rectangle3.getWidth(), rectangle3.getHeight(), rectangle3.getWidth() * ricedFormat.getChannelsCount(), null, ricedFormat, offsetBounds.Clone(), null, convertedFormat, offsetBounds.getWidth() * convertedFormat.getChannelsCount(), 0, null, null, 0, this.fillValue);
                    // The profile streams are used only by convertStreams and are released right
                    // after, while the converter stays inside the returned pipeline.
                    indexedConverter.convertStreams(srcStream, dstStream, false, false);
                    converter = new RowPipeline(indexedConverter, convertedFormat.getChannelsCount(), rectangle3.getWidth(), scratchBuffer);
                } finally {
                    ResourceHelper.release(srcStream);
                    ResourceHelper.release(dstStream);
                }
                return converter;
            }

            if (ricedFormat.getPixelFormat() == 5) {

                Stream2 sourceProfile = options.getSourceProfile()
                        != null && !options.isDefaultProfile()
                        ? options.getSourceProfile().getStream()
                        : SystemDefaults.getDefaultSourceProfile().getStream();
                Stream2 requiredProfile = options.getTargetProfile()
                        != null && !options.isDefaultProfile()
                        ? options.getTargetProfile().getStream()
                        : SystemDefaults.getDefaultTargetProfile().getStream();

                OffsetStream srcStream = new OffsetStream(sourceProfile);
                OffsetStream dstStream = new OffsetStream(requiredProfile);
                try {
                    RgbRowRenderer indexedConverter = new RgbRowRenderer();
                    indexedConverter.initialize(rectangle3.getWidth(), rectangle3.getHeight(), rectangle3.getWidth() * ricedFormat.getChannelsCount(), null, ricedFormat, offsetBounds.Clone(), null, convertedFormat, offsetBounds.getWidth() * convertedFormat.getChannelsCount(), 0, null, null, 0, this.fillValue);
                    indexedConverter.convertStreams(srcStream, dstStream, false, false);
                    converter = new RowPipeline(indexedConverter, convertedFormat.getChannelsCount(), rectangle3.getWidth(), scratchBuffer);
                } finally {
                    ResourceHelper.release(srcStream);
                    ResourceHelper.release(dstStream);
                }
                return converter;
            }

            // The only branch that passes the requested palette to its converter.
            PixelConverterBase baseConverter = ConverterRegistry.convertPixels(rectangle3.getWidth(), rectangle3.getHeight(), ricedFormat.getChannelsCount() * rectangle3.getWidth(), null, ricedFormat, offsetBounds.Clone(), sourceFormat.getColorPalette(), convertedFormat, offsetBounds.getWidth() * convertedFormat.getChannelsCount(), 0, null, null, 0, this.fillValue);

            converter = new RowPipeline(baseConverter, convertedFormat.getChannelsCount(), rectangle3.getWidth(), scratchBuffer);
            return converter;
        }

        // With no conversion, PlanarToPackedConverter gets the same initialization arguments as
        // the profile-based converters.
        PixelConverterBase baseConverter = new PlanarToPackedConverter();
        baseConverter.initialize(rectangle3.getWidth(), rectangle3.getHeight(), rectangle3.getWidth() * ricedFormat.getChannelsCount(), null, ricedFormat, offsetBounds.Clone(), null, convertedFormat, offsetBounds.getWidth() * convertedFormat.getChannelsCount(), 0, null, null, 0, this.fillValue);

        converter = new RowPipeline(baseConverter, convertedFormat.getChannelsCount(), rectangle3.getWidth(), scratchBuffer);
        return converter;
    }

    private void loadSettings(ImageDataOptions settings) {
        this.fillValue = settings.getTag();
    }
}
