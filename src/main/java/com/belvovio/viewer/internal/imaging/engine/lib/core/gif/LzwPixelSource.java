package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.imaging.engine.core.common.graphics.raster.shared.core.buffers.data.model.primitives.ArrayColorPalette;
import com.belvovio.viewer.internal.buffers.Attributes;
import com.belvovio.viewer.internal.buffers.ByteArrays;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.core.common.graphics.raster.shared.core.buffers.data.model.primitives.Point;
import com.belvovio.viewer.internal.imaging.engine.core.common.graphics.raster.shared.core.buffers.data.model.primitives.Rectangle;
import com.belvovio.viewer.internal.buffers.RegionProcessor;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.imaging.engine.core.common.lzw.LzwDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.BytePixelSink;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.ColorPalette;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.IntPixelSink;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.PixelSource;
import com.belvovio.viewer.internal.imaging.engine.core.common.pixels.RegionCallback;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;

/// <summary>
/// Represents a pixel source, backed by an LZW encoded stream.
/// </summary>
public class LzwPixelSource implements PixelSource
{
    private final PixelStream pixelStream;
    private final ColorPalette palette;
    private final int width;
    private final int height;
    private final int bitsPerPixel;
    private final boolean interlaced;
    private final long dataOffset;

    private GifFrame frame;

    /// <summary>
    /// Initializes a new instance of the LzwPixelSource class.
    /// </summary>
    /// <param name="pixelStream">The pixel stream with LZW encoded data.</param>
    /// <param name="dataOffset">The starting offset of the LZW data.</param>
    /// <param name="interlaced">The value indicating if the data is stored in interlaced order.</param>
    /// <param name="palette">The color palette.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="bitsPerPixel">The bits per pixel.</param>
    public LzwPixelSource(PixelStream pixelStream, long dataOffset, boolean interlaced, ColorPalette palette, int width, int height, int bitsPerPixel)
    {
        if (pixelStream == null)
        {
            throw new ArgumentNullException("loadPixelsDataStream");
        }

        if (palette == null)
        {
            throw new ArgumentNullException("pixelsPalette");
        }

        this.dataOffset = dataOffset;
        this.pixelStream = pixelStream;
        this.palette = palette;
        this.width = width;
        this.height = height;
        this.bitsPerPixel = bitsPerPixel;
        this.interlaced = interlaced;
    }

    public boolean isEmpty()
    {
        return false;
    }

    /// <summary>
    /// Returns the pixel source representation to save it.
    /// </summary>
    /// <returns>The state of the <see cref="RenderState"/>.</returns>
    public RenderState getRenderState()
    {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Renders the pixel source and sends the resulting pixels to the specified pixel consumer.
    /// </summary>
    /// <param name="renderArea">Determines from which sub-area the pixels should be read in the pixel source.</param>
    /// <param name="state">The <see cref="RenderState"/> obtained from <see cref="PixelSource.getRenderState()"/>.</param>
    /// <param name="pixelConsumer">The pixel consumer that receives pixels when this vector is rasterized.</param>
    public void renderPixels(Rectangle renderArea, RenderState state, BytePixelSink pixelConsumer)
    {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Sets the Gif frame.
    /// </summary>
    /// <param name="frame">The frame.</param>
    public void setFrame(GifFrame frame)
    {
        this.frame = frame;
    }

    /// <summary>
    /// Reads the pixel source and sends the resulting pixels to the specified pixel consumer.
    /// </summary>
    /// <param name="sourceArea">Determines from which sub-area the pixels should be read in the pixel source.</param>
    /// <param name="pixelConsumer">The pixel consumer that receives pixels as they are read from the pixel source.</param>
    public void readPixels(Rectangle sourceArea, IntPixelSink pixelConsumer)
    {
        // readPixels works on copies of sourceArea, so the caller's rectangle is never changed,
        // even though decodePixels overwrites the one it is given.
        final Rectangle sourceAreaCopy1 = sourceArea.copy();
        // The sink turns decoded palette indices into ARGB colors, and it delivers only the part
        // inside the requested area.
        PaletteByteSink paletteByteSink = new PaletteByteSink(sourceAreaCopy1, this, pixelConsumer);
        final Rectangle sourceAreaCopy2 = sourceArea.copy();
        decodePixels(sourceAreaCopy2, paletteByteSink);
    }

    public void decodePixels(Rectangle sourceArea, BytePixelSink pixelConsumer)
    {
        // Every call seeks back to the start of the LZW data and builds a new decoder, so each
        // read decodes from the first pixel again.
        this.pixelStream.seekWithOrigin(this.dataOffset, 0);

        LzwDecoder decoder = new LzwDecoder(this.pixelStream, this.bitsPerPixel);
        decoder.initialize();

        // The reader takes its copy of the requested area before sourceArea is overwritten below,
        // so it still clips its output to the area the caller asked for.
        LzwRegionReader regionReader = new LzwRegionReader(decoder, pixelConsumer, sourceArea.copy());
        // The LZW data is decoded from the top-left corner, so whole rows down to the requested bottom are read.
        Rectangle.fromEdges(0, 0, this.width & 0xffff, sourceArea.getBottom()).copyTo(sourceArea);

        // Interlaced rows are not stored top to bottom, so this path is given the full image width
        // and height instead of just the rows read so far.
        if (this.interlaced)
        {
            RegionProcessor.processWithBounds(sourceArea.copy(), this.width & 0xffff, this.height & 0xffff, regionReader);
        }
        else
        {
            RegionProcessor.processRegion(sourceArea.copy(), regionReader);
        }
    }

    /// <summary>
    /// The palette indexer.
    /// </summary>
    private static class PaletteByteSink implements BytePixelSink
    {
        private final IntPixelSink consumer;
        private final LzwPixelSource owner;
        private final Rectangle bounds = new Rectangle();

        /// <summary>
        /// Initializes a new instance of the PaletteByteSink class.
        /// </summary>
        /// <param name="bounds">The source bounds.</param>
        /// <param name="owner">The owner.</param>
        /// <param name="consumer">The consumer.</param>
        public PaletteByteSink(Rectangle bounds, LzwPixelSource owner, IntPixelSink consumer)
        {
            bounds.copyTo(this.bounds);
            this.owner = owner;
            this.consumer = consumer;
        }

        public void accept(Rectangle rectangle, byte[] data, Point location, Point offset)
        {
            int[] paletteColors = owner.palette.toArray();

            // With no frame set, or no transparent flag in its control extension, every palette
            // color keeps its alpha.
            if (owner.frame != null)
            {
                GraphicControlExtension gce = owner.frame.getGraphicControlExtension();

                if (gce != null
                        && gce.isTransparent())
                {
                    // Only the alpha byte is cleared, so the color values stay. For example,
                    // 0xFF123456 becomes 0x00123456. An index past the end of the palette is
                    // ignored.
                    int transparentIndex = gce.getTransparentIndex() & 0xff;

                    if (transparentIndex >= 0 && transparentIndex < paletteColors.length)
                    {
                        paletteColors[transparentIndex] &= 0xffffff;
                    }
                }
            }

            final Rectangle rectangleCopy = rectangle.copy();
            PaletteRegionMapper paletteRegionMapper = new PaletteRegionMapper(data, rectangleCopy, paletteColors, consumer);
            // The region processor walks the originally requested bounds. The mapper clips each
            // region to the rectangle the decoded data covers.
            RegionProcessor.processRegion(bounds.copy(), paletteRegionMapper);
        }
    }

    /// <summary>
    /// The palette region mapper.
    /// </summary>
    private static class PaletteRegionMapper implements RegionCallback
    {
        private final byte[] indices;
        private final IntPixelSink consumer;
        private final int[] colors;
        private Rectangle bounds = new Rectangle();

        /// <summary>
        /// Initializes a new instance of the PaletteRegionMapper class.
        /// </summary>
        /// <param name="indices">The color indices.</param>
        /// <param name="bounds">The bounds.</param>
        /// <param name="colors">The color map.</param>
        /// <param name="consumer">The pixel consumer.</param>
        public PaletteRegionMapper(byte[] indices, Rectangle bounds, int[] colors, IntPixelSink consumer)
        {
            this.colors = colors;
            this.indices = indices;
            bounds.copyTo(this.bounds);
            this.consumer = consumer;
        }

        public void process(Rectangle region)
        {
            // Regions outside the decoded data give an empty intersection and produce no output.
            Rectangle region1 = Rectangle.intersect(this.bounds.copy(), region.copy()).copy();
            if (!region1.isEmpty())
            {
                int[] pixels = new int[region1.getWidth() * region1.getHeight()];
                for (int y = region1.getTop(); y < region1.getBottom(); y++)
                {
                    // Row y of the index buffer starts at (y - top) * width of the data bounds.
                    // For example, with top 10 and width 20, row 12 starts at index 40.
                    int offset1 = (y - this.bounds.getTop()) * this.bounds.getWidth();
                    int offset2 = (y - region1.getTop()) * region1.getWidth();

                    for (int i = 0; i < region1.getWidth(); i++)
                    {
                        pixels[i + offset2] = this.colors[this.indices[i + offset1] & 0xff];
                    }
                }

                this.consumer.accept(region1.copy(), pixels, region1.getLocation().copy(), new Point(region1.getRight(), region1.getBottom()));
            }
        }
    }

    /// <summary>
    /// Provides a callback method to read LZW region.
    /// </summary>
    private static class LzwRegionReader implements RegionCallback
    {
        private final BytePixelSink sink;
        private final LzwDecoder decoder;
        private final ColorPalette colorPalette = null;

        private final ArrayColorPalette palette = null;
        private final int[] colors = null;
        private final byte flags = 0;
        private final int offset = 0;
        private final int stride = 0;
        private final boolean interlaced = false;
        private final Rectangle bounds = new Rectangle();

        /// <summary>
        /// Initializes a new instance of the LzwRegionReader class.
        /// </summary>
        /// <param name="decoder">The decoder.</param>
        /// <param name="sink">The sink.</param>
        /// <param name="bounds">The bounds.</param>
        public LzwRegionReader(LzwDecoder decoder, BytePixelSink sink, Rectangle bounds)
        {
            bounds.copyTo(this.bounds);
            this.decoder = decoder;
            this.sink = sink;
        }


        /// <inheritdoc />
        public void process(Rectangle region)
        {
            int regionWidth = region.getWidth();
            int regionHeight = region.getHeight();
            int pixelCount = regionWidth * regionHeight;
            // The size is checked before any buffer is allocated. A limit of zero or less turns
            // the check off.
            if (ByteArrays.getLimit() > 0 && pixelCount > ByteArrays.getLimit())
            {
                throw new OutOfMemoryException();
            }

            // The whole region is decoded even when only part of it, or none of it, falls inside
            // the requested bounds.
            Rectangle clipped = Rectangle.intersect(region.copy(), this.bounds.copy()).copy();
            byte[] indices = new byte[pixelCount];
            byte[] clippedIndices = null;

            if (clipped.getWidth() > 0 && clipped.getHeight() > 0 && !clipped.equals(CharFactory.normalize(region)))
            {
                clippedIndices = new byte[clipped.getWidth() * clipped.getHeight()];
            }

            // The single decoder keeps its position between calls. Regions must therefore arrive
            // in stream order, and data outside the bounds must still be decoded to reach the rows
            // after it.
            Attributes decoderAttributes = this.decoder.decode(indices, indices.length).copy();

            final int length = decoderAttributes.size;
            // A short decode or a disabled result means the stream holds fewer pixels than the
            // region needs, and this is reported as a ValidationException.
            if (indices.length == length && decoderAttributes.enabled)
            {
                if (clipped.getWidth() > 0 && clipped.getHeight() > 0)
                {
                    // The clipped area is turned into coordinates inside the region buffer. For
                    // example, region (0,10,100,5) clipped to (20,10,30,5) gives (20,0,30,5).
                    // After offsetBy it is back at (20,10,30,5).
                    Rectangle subRegion = new Rectangle(
                            clipped.getLeft() - region.getLeft(),
                            clipped.getTop() - region.getTop(),
                            clipped.getWidth(),
                            clipped.getHeight());

                    byte[] sub = ByteArrays.copyRegion(indices, regionWidth, regionHeight, clippedIndices, subRegion.copy(), false);
                    subRegion.offsetBy(region.getLocation().copy());
                    this.sink.accept(subRegion.copy(), sub, subRegion.getLocation().copy(), new Point(subRegion.getRight(), subRegion.getBottom()));
                }

                return;
            }

            throw new ValidationException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
        }
    }
}
