/*
 * Turns a PSD image into a vector page: the page size is the image's pixel size converted from the
 * image's own resolution to the requested one. When no text layer exists anywhere in the layer
 * tree, the whole image becomes one page-sized raster tag. Otherwise a page-sized base image is
 * rasterized first, and then the top-level layers are added one by one: text layers as groups of
 * glyph runs, and other layers as image tags. Every size and position goes through toPageSize, so
 * all tags share the page's units.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdexport;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.operands.PairOperands;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.drawing7.internal.svg.GroupTag;
import com.belvovio.viewer.internal.drawing7.internal.svg.Countable;
import com.belvovio.viewer.internal.drawing7.internal.svg.TextTag;
import com.belvovio.viewer.internal.drawing7.internal.svg.ImageTag;
import com.belvovio.viewer.internal.drawing7.internal.paint.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.drawing7.internal.textlayout.ConditionalOperand;

import java.util.Iterator;

public class PageRenderer extends com.belvovio.viewer.internal.c.a.ps.internal.imaging2.VectorRasterizationBase {
    private final PsdImage page;
    /**
     * Target resolution. It may be null, in which case toPageSize converts to the image's own
     * resolution.
     */
    private final ResolutionSettings resolution;

    public PageRenderer(PsdImage page, ResolutionSettings resolution)
    {
        this.page = page;
        this.resolution = resolution;
    }

    @Override
    public Page2 rasterize(PairOperands operands, Rectangle2 desiredBounds)
    {
        // The Page2 and every tag placed on it use these converted units, not raw pixels.
        SizeF2 pageSvgSize = toPageSize(page.getWidth(), page.getHeight());
        Page2 svgPage = new Page2(pageSvgSize.getWidth(), pageSvgSize.getHeight());
        if (containsRaster(page.getLayers()))
        {
            // With text present, the base tag comes from a CachedImage of the page's pixel size
            // created with a null first argument, not from the PsdImage itself; the layers are
            // then drawn over it individually.
            CachedImage image = new CachedImage(null, page.getWidth(), page.getHeight());
            try
            {
                svgPage.add(rasterizeRegion(image, pageSvgSize, PointF2.getEmpty()));
            }
            finally
            {
                // The temporary image is disposed in finally, so it is released even if
                // rasterization throws.
                if (image != null)
                {
                    image.dispose();
                }
            }
            // Layers are appended after the base tag, so they follow it in the page's children.
            drawLayers(page.getLayers(), svgPage);
        }
        else
        {
            // With no text layer, the PsdImage itself is rasterized as one tag at the origin that
            // covers the whole page.
            svgPage.add(rasterizeRegion(page, pageSvgSize, PointF2.getEmpty()));
        }
        return svgPage;
    }

    /**
     * Places a tag at location with size regionSize, both in page units. It then streams every
     * pixel of the image's bounds through a PixelWriter into a renderer sized to the image's own
     * pixel size. The renderer is disposed before the tag is returned.
     */
    private static ImageTag rasterizeRegion(RasterImage3 image, SizeF2 regionSize, PointF2 location)
    {
        ImageTag imageTag = new ImageTag(com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil.toPoint(location), com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil.toSizeF(regionSize));
        com.belvovio.viewer.internal.c.a.ps.internal.paths.ImageRenderer renderer = new com.belvovio.viewer.internal.c.a.ps.internal.paths.ImageRenderer(com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil.toSize(image.getSize()), imageTag);
        try
        {
            PixelWriter writer = new PixelWriter(renderer);
            image.loadPartialArgb32Pixels(image.getBounds(), writer);
        }
        finally
        {
            if (renderer != null)
            {
                renderer.dispose();
            }
        }
        return imageTag;
    }

    // True when a text layer is present, directly or inside a nested layer record.
    private static boolean containsRaster(PsdLayer[] layers)
    {
        if (layers == null)
        {
            return false;
        }
        for (PsdLayer layer : layers)
        {
            if (com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper.isInstanceOf(layer, PsdTextLayer.class))
            {
                return true;
            }
            // This recurses into the children of LayerRecord entries, so a text layer at any depth
            // selects the layered path in rasterize.
            if (com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper.isInstanceOf(layer, LayerRecord.class) && containsRaster(((LayerRecord)layer).getChildren()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Invisible layers and LayerRecord entries are skipped. Each drawn layer appends one child to
     * root: a GroupTag for text, and an ImageTag otherwise.
     */
    private void drawLayers(PsdLayer[] layers, Countable root)
    {
        if (layers == null)
        {
            return;
        }
        for (PsdLayer layer : layers)
        {
            if (layer.isVisible() && !com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper.isInstanceOf(layer, LayerRecord.class))
            {
                if (com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper.isInstanceOf(layer, PsdTextLayer.class))
                {
                    drawTextLayer((PsdTextLayer)layer, root);
                }
                else if (com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper.isInstanceOf(layer, AdjustmentLayer.class))
                {
                    // An adjustment layer adds the whole PsdImage again at the origin, sized to
                    // the full page, rather than a region for the layer itself.
                    SizeF2 pageSvgSize = toPageSize(page.getWidth(), page.getHeight());
                    root.add(rasterizeRegion(page, pageSvgSize, PointF2.getEmpty()));
                }
                else if (layer.getWidth() > 0 || layer.getHeight() > 0)
                {
                    // The layer's left and top are converted as if they were a size and then
                    // turned into a point, so position and size share page units.
                    root.add(rasterizeRegion(layer, toPageSize(layer.getWidth(), layer.getHeight()), toPageSize(layer.getLeft(), layer.getTop()).toPointF()));
                }
            }
        }
    }

    private void drawTextLayer(PsdTextLayer layer, Countable root)
    {
        GroupTag layerTag = new GroupTag();
        // Only a six-element transform is applied. Elements 0 to 3 form the linear part, and the
        // translation is the layer's bounds top-left in page units, not elements 4 and 5.
        // Otherwise no transform is set on the group.
        if (layer.getTransform() != null && layer.getTransform().length == 6)
        {
            SizeF2 layerOffset = toPageSize(layer.getBoundsRect().getLeft(), layer.getBoundsRect().getTop());
            layerTag.setTransform(new Matrix2D((float)layer.getTransform()[0],
                (float)layer.getTransform()[1],
                (float)layer.getTransform()[2],
                (float)layer.getTransform()[3],
                layerOffset.getWidth(),
                layerOffset.getHeight()));
        }
        root.add(layerTag);
        com.belvovio.viewer.internal.drawing7.text.layout.entries.EntryIterable entries = new ConditionalOperand(layer).getEntries();
        com.belvovio.viewer.internal.drawing.graphics.MatrixData fillBrush = new com.belvovio.viewer.internal.drawing.graphics.MatrixData(com.belvovio.viewer.internal.drawing.graphics.Color2.Transparent);
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
            // Each entry is cast to a pair of a glyph cell and its PointF2 position; an entry of
            // any other type fails with ClassCastException.
            com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair pair = (com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair)iterator.next();
            TextTag glyphTag = createGlyphRun((com.belvovio.viewer.internal.drawing7.internal.glyphs.CellType)pair.getFirst(), (PointF2)pair.getSecond());
            glyphTag.setFill(fillBrush);
            layerTag.add(glyphTag);
        }
    }

    /**
     * Builds one TextTag per cell from these parts: a font made from the style's name, converted
     * size and style; a SolidBrush of the style colour; the cell text; and the cell size in page
     * units.
     */
    private TextTag createGlyphRun(com.belvovio.viewer.internal.drawing7.internal.glyphs.CellType cell, PointF2 position)
    {
        Font2 fontInfo = cell.style.font;
        com.belvovio.viewer.internal.drawing7.internal.graphics.SolidBrush svgFont = new com.belvovio.viewer.internal.drawing7.internal.graphics.SolidBrush(new com.belvovio.viewer.internal.drawing.graphics.Color2(cell.style.color.toArgb()));

        // The font size is converted as a square size and only the width is kept, so only the
        // horizontal resolution affects it.
        float fontSize = toPageSize(fontInfo.getSize(), fontInfo.getSize()).getWidth();
        com.belvovio.viewer.internal.drawing7.internal.graphics.GraphicsFont font = DiagonalPaintContext.getInstance().createFont(fontInfo.getName(), fontSize, fontInfo.getStyle());
        SizeF2 pageCellSize = toPageSize(cell.size.getWidth(), cell.size.getHeight());
        // The cell bounds' bottom is added to y before conversion. For example, position (10, 20)
        // with bottom 12 gives (10, 32) in source units.
        PointF2 glyphPosition = toPageSize(position.getX(), position.getY() + cell.bounds.getBottom()).toPointF();
        return new TextTag(font,
            svgFont,
            null,
            com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil.toPoint(glyphPosition),
            cell.text,
            com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil.toSizeF(pageCellSize),
            0.0F);
    }

    /**
     * Source settings are rebuilt from the image's resolutions on every call. With a null target,
     * the source and target settings are the same.
     */
    private SizeF2 toPageSize(float width, float height)
    {
        ResolutionSettings sourceResolution = new ResolutionSettings(page.getHorizontalResolution(), page.getVerticalResolution());
        return ResolutionSettings.convertSize(new SizeF2(width, height), sourceResolution, resolution != null ? resolution : sourceResolution);
    }
    private static class PixelWriter implements PixelProcessor
    {
        private final com.belvovio.viewer.internal.c.a.ps.internal.paths.ImageRenderer buffer;

        public PixelWriter(com.belvovio.viewer.internal.c.a.ps.internal.paths.ImageRenderer buffer)
        {
            this.buffer = buffer;
        }

        @Override
        public final void process(Rectangle2 sourceRectangle, int[] pixels, Point2 destinationPoint, Point2 size)
        {
            // size is read as an end corner, not as extents. For example, destination (0, 10) with
            // size (100, 30) gives Rect2 arguments (0, 10, 100, 20).
            buffer.drawPixels(pixels, new Rect2(destinationPoint.getX(), destinationPoint.getY(), size.getX() - destinationPoint.getX(), size.getY() - destinationPoint.getY()));
        }
    }
}
