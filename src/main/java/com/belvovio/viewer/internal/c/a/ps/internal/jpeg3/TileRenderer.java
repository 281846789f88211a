/*
 * Renders one area of a JpegScanDecoder decode. process decodes the area into the decoder's output
 * buffer, then walks that buffer tile by tile, converts each tile's bytes to the requested pixel
 * format and hands the result to the RawDataLoader. The constructor fixes the target
 * ConversionOptions and decides whether a format change is needed. createConverter then picks a
 * profile-based converter for pixel format codes 4 and 5, a registry converter for any other
 * change, or a pass-through converter. Every converter built here shares the one-slot byte buffer
 * and the load tag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.Section;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.IccCmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.InvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.PassthroughConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegScanDecoder;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.typed.TypedBuffer;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.typed.TypedBuffers;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ImageSource;

import java.util.Arrays;
import java.util.Iterator;

public class TileRenderer implements Section
{
    private final JpegScanDecoder scanDecoder;
    private final RawDataLoader loader;
    private final ConversionOptions conversionOptions;
    private final ColorConvertingConverter renderOptions;
    private final boolean needsConversion;
    private final TypedBuffer<Byte> byteSlots;
    /**
     * Taken from the load options and passed to every converter configure call; it stays null when
     * no load options are given.
     */
    private Object tag;

    public TileRenderer(JpegScanDecoder decoder, RawDataLoader loader, ConversionOptions options,
                        ColorConvertingConverter renderOptions, ImageLoadOptions loadOptions)
    {
        this.scanDecoder = decoder;
        this.loader = loader;
        this.renderOptions = renderOptions;

        // With no options, the decoder's own settings become the target, so no conversion is
        // needed; otherwise conversion is needed only when the two pixel format codes differ.
        if (options == null)
        {
            conversionOptions = scanDecoder.getComponent();
            needsConversion = false;
        }
        else
        {
            conversionOptions = options;
            needsConversion = scanDecoder.getComponent().getPixelDataFormat().getPixelFormat()
                != options.getPixelDataFormat().getPixelFormat();
        }

        if (loadOptions != null)
        {
            applyOptions(loadOptions);
        }

        // One byte slot is created per renderer and shared by every ImageConverter it builds.
        byteSlots = TypedBuffers.create(byte.class, 1);
    }

    @Override
    public void process(Rectangle2 area)
    {
        // Calculate area size (4 bytes per pixel) and decode it.
        int bufferSize = area.getWidth() * area.getHeight() * 4;
        // The check applies only when the limit is positive; for example, a 256 by 128 area needs
        // 131072 bytes and is refused under a limit of 100000.
        if (MemoryLimits.getLimit() > 0 && bufferSize > MemoryLimits.getLimit())
        {
            throw new OutOfMemoryException();
        }

        // The shared reader is reset before each decodeScan, so repeated process calls on the same
        // decoder start from the reader's reset position.
        scanDecoder.getTable().getInput().reset();
        scanDecoder.decodeScan(scanDecoder.getTable().getInput(), area);

        // Render all tiles and release the decoder.
        renderTiles(scanDecoder.getOutput(), scanDecoder.getComponentCount(), area, area);
        // Release comes after rendering because the tiles are read from the decoder's output
        // buffer.
        scanDecoder.release();
    }

    private void applyOptions(ImageLoadOptions loadOptions)
    {
        tag = loadOptions.getTag();
    }

    private void renderTiles(BytePixelBuffer tiles, int bytesPerPixel, Rectangle2 area, Rectangle2 regionArea)
    {
        ImageConverter converter = createConverter(area, regionArea);
        // Each handle's position is relative to the area, and its width is counted in bytes, not
        // pixels.
        Iterator<ArrayHandle> iterator = tiles.getTiles(true).iterator();

        try
        {
            // Loop through all tiles and render them one by one
            while (iterator.hasNext())
            {
                ArrayHandle tile = iterator.next();
                // Tile width is converted from bytes to pixels: a handle 300 bytes wide with 3
                // components is 100 pixels, placed at the area's left and top plus the handle's
                // offset.
                Rectangle2 tileRect =
                    new Rectangle2(area.getLeft() + tile.handle.getLeft(), area.getTop() + tile.handle.getTop(),
                        tile.handle.getWidth() / bytesPerPixel, tile.handle.getHeight());

                // Convert and output it
                byte[] rectData = converter.convert(tile.getBytes(), new Rectangle2(Point2.getEmpty(), tileRect.getSize()));
                // The converter gets a tile-local rectangle at the empty point, while loader
                // receives the tile's absolute rectangle, its top-left corner as offset and its
                // bottom-right corner as extent.
                loader.process(tileRect, rectData, tileRect.toPoint(), new Point2(tileRect.getRight(), tileRect.getBottom()));
            }
        }
        finally
        {
            // Runs even when conversion or the loader throws, and disposes the iterator only when
            // it implements Disposable.
            if (TypeHelper.implementsType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private ImageConverter createConverter(Rectangle2 area, Rectangle2 regionArea)
    {
        // Normalize source area to given region.
        Rectangle2 sourceRect = area.copy();
        // Shifts the area into region coordinates; because process passes the area as its own
        // region, the result sits at 0,0 with the area's size.
        sourceRect.offset(-regionArea.getX(), -regionArea.getY());

        // Get the source and destination pixel formats.
        PixelFormat2 baseSourceFormat = scanDecoder.getComponent().getPixelDataFormat();
        PixelFormat2 targetFormat = conversionOptions.getPixelDataFormat();

        // Fix the source pixel format to its byte-count per color value equivalent.
        int[] channelBitsDepth = new int[baseSourceFormat.getChannelsCount()];
        // Every channel is set to 8 bits while the pixel format code and caption are kept, since
        // the tiles hold one byte per component.
        Arrays.fill(channelBitsDepth, 8);
        PixelFormat2 sourceFormat =
            PixelFormat2.create(channelBitsDepth, baseSourceFormat.getPixelFormat(), baseSourceFormat.getCaption());

        // Create converter depending on settings.
        if (needsConversion)
        {
            // Code 4 is checked on sourceFormat and code 5 on the decoder's format; both carry the
            // same code because sourceFormat keeps it, and this branch returns, so at most one of
            // the two applies.
            if (sourceFormat.getPixelFormat() == 4)
            {
                // The configured profile is used only when it is present and useDefaultProfiles is
                // false; renderOptions must be non-null on this path.
                ImageSource cmykSource = renderOptions.getCmykProfile() != null && !renderOptions.useDefaultProfiles()
                    ? renderOptions.getCmykProfile().getStream()
                    : ChartTypes.getDefaultCmykProfile().getStream();

                ImageSource rgbSource = renderOptions.getRgbProfile() != null && !renderOptions.useDefaultProfiles()
                    ? renderOptions.getRgbProfile().getStream()
                    : ChartTypes.getDefaultRgbProfile().getStream();

                StreamContainer2 cmykSourceContainer = new StreamContainer2(cmykSource);
                StreamContainer2 rgbSourceContainer = new StreamContainer2(rgbSource);

                try
                {
                    InvertedCmykToRgbConverter cv = new InvertedCmykToRgbConverter();
                    // Source stride is the region width times the source channels, and target
                    // stride is the source rectangle width times the target channels; for a
                    // 100-pixel region with 4 source and 3 target channels, these are 400 and 300.
                    cv.configure(regionArea.getWidth(), regionArea.getHeight(), regionArea.getWidth() * sourceFormat
                        .getChannelsCount(), null, sourceFormat, sourceRect, null, targetFormat,
                        sourceRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, tag);

                    cv.setColorProfiles(cmykSourceContainer, rgbSourceContainer, true, true);

                    return new ImageConverter(cv, targetFormat.getChannelsCount(), regionArea.getWidth(), byteSlots);
                }
                finally
                {
                    // The containers go back to the pool once setColorProfiles has run, and also
                    // when configuring fails.
                    StreamPool.releaseStream(cmykSourceContainer);
                    StreamPool.releaseStream(rgbSourceContainer);
                }
            }

            if (scanDecoder.getComponent().getPixelDataFormat().getPixelFormat() == 5)
            {
                ImageSource cmykSource = renderOptions.getCmykProfile() != null && !renderOptions.useDefaultProfiles()
                    ? renderOptions.getCmykProfile().getStream()
                    : ChartTypes.getDefaultCmykProfile().getStream();

                ImageSource rgbSource = renderOptions.getRgbProfile() != null && !renderOptions.useDefaultProfiles()
                    ? renderOptions.getRgbProfile().getStream()
                    : ChartTypes.getDefaultRgbProfile().getStream();

                StreamContainer2 cmykSourceContainer = new StreamContainer2(cmykSource);
                StreamContainer2 rgbSourceContainer = new StreamContainer2(rgbSource);

                try
                {
                    // Same setup as the code 4 branch, but with IccCmykConverter.
                    IccCmykConverter cv = new IccCmykConverter();
                    cv.configure(regionArea.getWidth(), regionArea.getHeight(), regionArea.getWidth() * sourceFormat
                        .getChannelsCount(), null, sourceFormat, sourceRect, null, targetFormat,
                        sourceRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, tag);

                    cv.setColorProfiles(cmykSourceContainer, rgbSourceContainer, true, true);

                    return new ImageConverter(cv, targetFormat.getChannelsCount(), regionArea.getWidth(), byteSlots);
                }
                finally
                {
                    StreamPool.releaseStream(cmykSourceContainer);
                    StreamPool.releaseStream(rgbSourceContainer);
                }
            }
            else
            {
                // Seek for format converter.
                ColorConverterBase cv = ColorConverterRegistry.createConverter(regionArea.getWidth(), regionArea
                    .getHeight(), sourceFormat.getChannelsCount() * regionArea.getWidth(), null, sourceFormat,
                    sourceRect, conversionOptions.getColorPalette(), targetFormat, sourceRect.getWidth()
                        * targetFormat.getChannelsCount(), 0, null, null, 0, tag);

                // Any other format change uses a registry converter; this is the only branch that
                // passes the target's color palette.
                return new ImageConverter(cv, targetFormat.getChannelsCount(), regionArea.getWidth(), byteSlots);
            }
        }

        // Direct pass-through.
        ColorConverterBase sameConverter = new PassthroughConverter();
        // Without a format change, a PassthroughConverter is still configured with the same
        // strides and tag, so every path returns an ImageConverter of the same shape.
        sameConverter.configure(regionArea.getWidth(), regionArea.getHeight(), regionArea.getWidth()
            * sourceFormat.getChannelsCount(), null, sourceFormat, sourceRect, null, targetFormat, sourceRect
            .getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, tag);

        return new ImageConverter(sameConverter, targetFormat.getChannelsCount(), regionArea.getWidth(), byteSlots);
    }
}
