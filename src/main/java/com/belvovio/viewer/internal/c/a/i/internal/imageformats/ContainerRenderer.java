/*
 * Turns a layered PSD page into a tree of render nodes. rasterizePage picks one of two layouts.
 * When any text layer exists, even inside a group, it emits an empty full-page base canvas and
 * then one node per visible layer from drawElements. Otherwise it copies the whole flattened page
 * into a single canvas. Pixel layers are copied row by row through CanvasPixelLoader into a
 * BitmapPainter. Text layers become a transform group of per-glyph TextNodes, placed by
 * drawTextLine and measureTextLine, which share the same advance arithmetic.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.adjustments.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageRowState;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics.TextLayout;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.TextRun;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.layers.TextItem;
import com.belvovio.viewer.internal.core.common.document.internal.layout.TextRunStore;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.TextNode;
import com.belvovio.viewer.internal.render.shapes.BitmapPainter;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.c.a.i.internal.rasters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Renders the single PsdImage given at construction; the page is read again on each rasterizePage
 * call and is never changed here.
 */
public class ContainerRenderer extends EvaluationWatermarkBase {
    private final PsdImage page;

    public ContainerRenderer(PsdImage page) {
        this.page = page;
    }

    @Override
    public PageNode rasterizePage(ShapeRenderTarget options, Rectangle2 clipArea) {
        // The root node is sized to the full page, so every child node's position is in page
        // pixels.
        PageNode rootNode = new PageNode(page.getWidth(), page.getHeight());
        PsdLayer[] layers = page.getLayers();

        // Text layers are drawn as separate nodes over an empty base raster
        if (hasVectorContent(layers)) {
            // The base raster is built from null content at page size; its pixels are copied into
            // a node at the origin before it is disposed in the finally block, so a failed copy
            // still frees it.
            RasterImage3 baseLayer = new CachedRasterImage(null, page.getWidth(), page.getHeight());
            try {
                rootNode.add(drawPartialImage(baseLayer, FloatPoint.zero.copy()));
            } finally {
                baseLayer.dispose();
            }
            // Only the top-level layer array is passed, and drawElements skips GroupLayer entries
            // rather than descending into them, although hasVectorContent does look inside groups.
            drawElements(layers, rootNode);
        } else {
            // No text layer means the composited page itself is copied as one bitmap node at the
            // origin, and per-layer nodes are not built.
            rootNode.add(drawPartialImage(page, FloatPoint.zero.copy()));
        }
        return rootNode;
    }        
    
    /**
     * Adds one node per visible, non-group layer to groupNode, in array order, so later layers are
     * drawn over earlier ones. A null array adds nothing.
     */
    private static void drawElements(PsdLayer[] layers, GroupNode groupNode) {
        if (layers == null) {
            return;
        }
        for (PsdLayer layer : layers) {
            if (!layer.isVisible() || TypeHelper.isInstanceOf(layer, GroupLayer.class)) {
                continue;
            }
            // Type checks run in order, so a layer matching TextItem is never handled as a
            // PixelConverter or a plain raster.
            if (TypeHelper.isInstanceOf(layer, TextItem.class)) {
                drawTransformedGroup((TextItem) layer, groupNode);
            } else if (TypeHelper.isInstanceOf(layer, PixelConverter.class)) {
                groupNode.add(drawContainer((PixelConverter) layer));
            } else {
                int effectiveWidth = layer.getWidth();
                int effectiveHeight = layer.getHeight();
                // The layer is skipped only when both sizes are zero or negative; a layer with
                // width 0 and height 5 still gets a node.
                if (effectiveWidth <= 0 && effectiveHeight <= 0) continue;
                // The node is positioned at the layer's own left/top offset on the page rather
                // than at the origin.
                groupNode.add(drawPartialImage(layer, new FloatPoint(layer.getLeft(), layer.getTop())));
            }
        }
    }

    /**
     * Adapter that receives pixel rows from a pixel-loading call and paints each one into the
     * wrapped BitmapPainter at the area it covers.
     */
    private static class CanvasPixelLoader implements PixelProcessor {
        private final BitmapPainter canvas;

        CanvasPixelLoader(BitmapPainter canvas) {
            this.canvas = canvas;
        }

        @Override
        public final void process(Rectangle2 invalidImage, int[] pixelRow, Point2 startPoint, Point2 stopPoint) {
            this.canvas.drawPixels(pixelRow,
                    new IntRect(startPoint.getX(), startPoint.getY(),
                            stopPoint.getX() - startPoint.getX(),
                            stopPoint.getY() - startPoint.getY()));
        }
    }

    /**
     * Builds a CanvasElement for a text layer, sets the layer's 2D affine transform on it, and
     * fills it with one set of glyph nodes per laid-out line.
     */
    private static void drawTransformedGroup(TextItem layer, GroupNode groupNode) {
        CanvasElement transformGroup = new CanvasElement();
        
        double[] transformMatrix = layer.syncOrigin();
        // A matrix is set only when syncOrigin returns exactly six values; otherwise the group
        // keeps whatever transform CanvasElement starts with.
        if (transformMatrix != null && transformMatrix.length == 6) {
            Matrix2 matrix = new Matrix2(
                (float) transformMatrix[0], (float) transformMatrix[1],
                (float) transformMatrix[2], (float) transformMatrix[3],
                (float) transformMatrix[4], (float) transformMatrix[5]);
            transformGroup.setMatrix(matrix);
        }
        
        // The group is attached to the parent before its children are added; drawTextLine then
        // adds nodes to the same object.
        groupNode.add(transformGroup);
        
        TextLayout textLayout = new TextLayout(layer, null);
        // render is called before getLines is read. The raster it returns is not drawn; it is
        // disposed in the finally block once the lines have been walked.
        RasterImage3 debugImage = textLayout.render(false);
        
        try {
            TextRunStore lines = textLayout.getLines();
            int lineCount = lines.size14();
            int currentY = 0;
            
            for (int i = 0; i < lineCount; i++) {
                ImageRowState line = lines.getRun(i);
                
                if (i > 0) {
                    currentY += line.getStride();
                }
                
                drawTextLine(transformGroup, line, currentY);
            }
        } finally {
            debugImage.dispose();
        }
    }
        
    /**
     * Copies a PixelConverter layer's backing raster into a canvas whose position and size come
     * from that raster's bounds, not from the layer's left/top.
     */
    private static RenderCanvas drawContainer(PixelConverter layer) {
        RasterImage3 container = (RasterImage3) layer.getContainer();
        Rectangle2 effectiveBounds = container.getBounds();

        RenderCanvas renderTarget = new RenderCanvas(
                new FloatPoint(effectiveBounds.getX(), effectiveBounds.getY()),
                new RenderState(effectiveBounds.getWidth(), effectiveBounds.getHeight()));

        BitmapPainter contextWrapper = new BitmapPainter(
                new DrawContext(effectiveBounds.getWidth(), effectiveBounds.getHeight()), renderTarget);
        try {
            CanvasPixelLoader processor = new CanvasPixelLoader(contextWrapper);
            // Pixel rows are pulled through AreaProcessor over the full bounds and pushed into the
            // painter by CanvasPixelLoader; the painter is disposed even if this throws.
            AreaProcessor.processArea(effectiveBounds, new SeriesNameField(container, processor));
        } finally {
            contextWrapper.dispose();
        }
        return renderTarget;
    }

    /**
     * Adds one TextNode per glyph at baseline y baseY, moving x left to right. The starting x
     * depends on alignment, measured relative to x 0 of the enclosing transform group.
     */
    private static void drawTextLine(GroupNode groupNode, ImageRowState line, int baseY) {
        double curX = 0;
        int lineAlignment = line.getAlignment();
        // Center starts at minus half the measured width and right starts at minus the full width,
        // so x 0 is the line's middle or right edge. A 100-unit line therefore starts at -50 when
        // centered and at -100 when right-aligned.
        switch (lineAlignment) {
            case 1: // Center
                curX = -measureTextLine(line) / 2;
                break;
            case 2: // Right
                curX = -measureTextLine(line);
                break;
            case 0: // Left
            default:
                break;
        }
        
        Iterator runIterator = line.getCache().iterator();
        try {
            while (runIterator.hasNext()) {
                TextRun textRun = (TextRun) runIterator.next();
                
                // A run without glyph runs draws nothing and only moves x forward by its
                // getLineCount value; measureTextLine adds the same amount so the alignment stays
                // consistent.
                if (textRun.getGlyphRuns() == null) {
                    curX += textRun.getLineCount();
                    continue;
                }
                
                Font2 psdFont = textRun.getFont();
                // A font is created per run from the run's name, size and style, and it is shared
                // by all of that run's glyph nodes.
                TextFont font = FontCollection2.getInstance().createFont(
                    psdFont.getName(), psdFont.getSize(), psdFont.getStyle());
                
                // Fill color comes from the run style's ARGB value, while the pen is always black.
                SolidBrush2 brush = new SolidBrush2(new Color2(textRun.getStyle().toArgb()));
                Pen pen = new Pen(Color2.BLACK);
                // glyphIndex restarts at 0 for each run, so the advance is skipped for the first
                // glyph of every run, not only the first glyph of the line.
                int glyphIndex = 0;

                Iterator glyphIterator = textRun.getGlyphRuns().iterator();
                try {
                    while (glyphIterator.hasNext()) {
                        GlyphRun glyph = (GlyphRun) glyphIterator.next();
                        
                        if (glyph.getExtraWidth() > 0) {
                            curX += glyph.getExtraWidth();
                        }
                        // For two glyphs with widths 10 and 12, spacing 1 and an advance of 2 on
                        // the second, the glyphs start at x 0 and 0+10+1+2 = 13, and x ends at
                        // 13+12+1 = 26.
                        if (glyphIndex > 0) {
                            curX += glyph.getAdvance();
                        }

                        Rectangle2 bounds = glyph.getBounds();
                        TextNode textNode = new TextNode(font, brush, pen, 
                            new FloatPoint((float) curX, baseY), glyph.getText(), 
                            new RenderState(bounds.getWidth(), bounds.getHeight()), 0);
                        groupNode.add(textNode);
                        
                        curX += bounds.getWidth() + glyph.getSpacing();
                        glyphIndex++;
                    }
                } finally {
                    // Iterators are disposed only if they implement Disposable, both for the glyph
                    // loop here and for the run loop below.
                    if (TypeHelper.canCast(glyphIterator, Disposable.class)) {
                        ((Disposable) glyphIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(runIterator, Disposable.class)) {
                ((Disposable) runIterator).dispose();
            }
        }
    }

    /**
     * Returns the total horizontal extent of a line using exactly the same steps as drawTextLine:
     * run offsets, positive extra widths, advances after each run's first glyph, and width plus
     * spacing. Any change to one method must be mirrored in the other, or centered and
     * right-aligned text will drift.
     */
    private static double measureTextLine(ImageRowState line) {
        double width = 0;
        Iterator runIterator = line.getCache().iterator();
        try {
            while (runIterator.hasNext()) {
                TextRun run = (TextRun) runIterator.next();
                
                if (run.getGlyphRuns() == null) {
                    width += run.getLineCount();
                    continue;
                }
                
                int glyphIndex = 0;
                Iterator glyphIterator = run.getGlyphRuns().iterator();
                try {
                    while (glyphIterator.hasNext()) {
                        GlyphRun glyph = (GlyphRun) glyphIterator.next();
                        
                        if (glyph.getExtraWidth() > 0) {
                            width += glyph.getExtraWidth();
                        }
                        if (glyphIndex > 0) {
                            width += glyph.getAdvance();
                        }
                        
                        Rectangle2 bounds = glyph.getBounds();
                        width += bounds.getWidth() + glyph.getSpacing();
                        glyphIndex++;
                    }
                } finally {
                    if (TypeHelper.canCast(glyphIterator, Disposable.class)) {
                        ((Disposable) glyphIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(runIterator, Disposable.class)) {
                ((Disposable) runIterator).dispose();
            }
        }
        return width;
    }

    /**
     * Copies all ARGB pixels of layerImage into a new canvas node placed at imagePosition and
     * sized to the image. The painter is disposed in finally, after the loader has written every
     * row.
     */
    private static RenderCanvas drawPartialImage(RasterImage3 layerImage, FloatPoint imagePosition) {
        RenderCanvas renderTarget = new RenderCanvas(imagePosition, new RenderState(layerImage.getWidth(), layerImage.getHeight()));
        BitmapPainter contextWrapper = new BitmapPainter(new DrawContext(layerImage.getWidth(), layerImage.getHeight()), renderTarget);
        try {
            CanvasPixelLoader processor = new CanvasPixelLoader(contextWrapper);
            layerImage.loadPartialArgb32Pixels(layerImage.getBounds(), processor);
        } finally {
            contextWrapper.dispose();
        }
        return renderTarget;
    }

    /**
     * Reports whether any TextItem exists at any depth, recursing into group layers through the
     * array returned by resizeChannels. A null array counts as no text.
     */
    private static boolean hasVectorContent(PsdLayer[] layers) {
        if (layers == null) {
            return false;
        }
        for (PsdLayer layer : layers) {
            if (TypeHelper.isInstanceOf(layer, TextItem.class)) {
                return true;
            }
            if (TypeHelper.isInstanceOf(layer, GroupLayer.class) &&
                    hasVectorContent(((GroupLayer) layer).resizeChannels())) {
                return true;
            }
        }
        return false;
    }
}
