/*
 * Builds a vector page from a layered image so its layers can be exported as separate elements
 * rather than one bitmap. With no text layer anywhere in the layer tree, rasterizeVector emits the
 * whole image as one picture element. Otherwise it adds a blank full-size background and then each
 * visible top-level layer, with text as positioned glyph elements and the rest as pixel copies.
 * Every pixel copy runs through PixelWriterAdapter into a PixelMapWriter that fills an
 * ImageElement. Text lines are walked twice, once to measure and once to place, so both loops must
 * match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectInput;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.TextPageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.DecodeState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.LayoutResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PixelMapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.VectorFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PathGroup extends EvaluationWatermark {
    private final PsdImage image;

    public PathGroup(PsdImage image) {
        this.image = image;
    }

    /**
     * Runs the adjustment effect over the full bounds of the layer's container and captures the
     * output as an ImageElement placed at those bounds. The container must be a RasterImage2, or
     * the cast throws.
     */
    private static ImageElement renderAdjustment(AdjustmentLayer layer) {
        RasterImage2 container = (RasterImage2) layer.getContainer();
        Rectangle2 bounds = container.getBounds();
        ImageElement result = new ImageElement(
                new FloatPoint(bounds.getX(), bounds.getY()),
                new FloatSize(bounds.getWidth(), bounds.getHeight()));
        PixelMapWriter targetWriter = new PixelMapWriter(
                new IntSize(bounds.getWidth(), bounds.getHeight()), result);

        try {
            PathGroup.PixelWriterAdapter writer = new PathGroup.PixelWriterAdapter(targetWriter);
            EffectRunner.run(bounds, new EffectInput(container, writer));
        } finally {
            // The writer is released even when the effect throws.
            targetWriter.dispose();
        }

        return result;
    }

    /**
     * Copies every pixel of the raster into a new element of the same pixel size, placed at the
     * given location rather than at the raster's own bounds.
     */
    private static ImageElement renderRaster(RasterImage2 raster, FloatPoint location) {
        ImageElement result = new ImageElement(
                location,
                new FloatSize(raster.getWidth(), raster.getHeight()));
        PixelMapWriter targetWriter = new PixelMapWriter(
                new IntSize(raster.getWidth(), raster.getHeight()), result);

        try {
            PathGroup.PixelWriterAdapter writer = new PathGroup.PixelWriterAdapter(targetWriter);
            raster.loadPartialArgb32Pixels(raster.getBounds(), writer);
        } finally {
            targetWriter.dispose();
        }

        return result;
    }

    /**
     * Searches depth first through group children and stops at the first text layer; a null array
     * counts as no text. Visibility is not checked, so a hidden text layer still selects the
     * layered path.
     */
    private static boolean containsTextLayer(PsdLayer[] layers) {
        if (layers == null) {
            return false;
        }

        for (PsdLayer layer : layers) {
            if (TypeHelper.isOfType(layer, TextItem.class)) {
                return true;
            }

            if (TypeHelper.isOfType(layer, LayerGroup.class) && containsTextLayer(((LayerGroup) layer).getChildren())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds visible top-level layers in array order. Group layers are skipped and their children
     * are not visited here, unlike in containsTextLayer.
     */
    private static void addLayers(PsdLayer[] layers, CompositeElement group) {
        if (layers == null) {
            return;
        }

        for (PsdLayer layer : layers) {
            if (layer.isVisible() && !TypeHelper.isOfType(layer, LayerGroup.class)) {
                if (TypeHelper.isOfType(layer, TextItem.class)) {
                    addTextItem((TextItem) layer, group);
                } else if (TypeHelper.isOfType(layer, AdjustmentLayer.class)) {
                    group.addChild(renderAdjustment((AdjustmentLayer) layer));
                } else if (layer.getWidth() > 0 || layer.getHeight() > 0) {
                    FloatPoint location = new FloatPoint(layer.getLeft(), layer.getTop());
                    group.addChild(renderRaster(layer, location));
                }
            }
        }
    }

    /**
     * Puts every laid-out item of the text layer into one CanvasShape, so the layer's transform
     * applies to all its glyphs together.
     */
    private static void addTextItem(TextItem textItem, CompositeElement group) {
        CanvasShape transformedGroup = new CanvasShape();
        double[] matrix = textItem.getMatrix();
        // Only a six-value matrix becomes the transform; a null or differently sized one leaves
        // the shape untransformed.
        if (matrix != null && matrix.length == 6) {
            transformedGroup.setRenderTransform(new Matrix2((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4], (float) matrix[5]));
        }

        group.addChild(transformedGroup);
        TextPageLayout layout = new TextPageLayout(textItem, null);
        // The layout call fills the line buffer read below; its returned raster is not drawn and
        // is disposed once all lines are read.
        RasterImage2 raster = layout.layout(false);

        try {
            LayoutResult lineBuffer = layout.getLineBuffer();
            int lineCount = lineBuffer.getLineCount();
            int top = 0;

            for (int i = 0; i < lineCount; i++) {
                DecodeState line = lineBuffer.getLine(i);
                // The first line sits at top 0 and each later line moves down by its own
                // getAvailable value. With values 30, 28 and 28, the lines land at 0, 28 and 56.
                if (i > 0) {
                    top += line.getAvailable();
                }

                addTextLine(transformedGroup, line, top);
            }
        } finally {
            raster.dispose();
        }
    }

    private static void addTextLine(CompositeElement group, DecodeState line, int top) {
        // Horizontal start offset depends on the line alignment
        double x = 0.0;
        switch (line.getCapacity()) {
            case 1:
                x = -measureLineWidth(line) / 2.0;
                break;
            case 2:
                x = -measureLineWidth(line);
                break;
            default:
                break;
        }

        Iterator iterator = line.getItems().iterator();

        try {
            while (iterator.hasNext()) {
                TextLine token = (TextLine) iterator.next();
                // A token without items draws nothing and only advances x by its width.
                if (token.getItems() == null) {
                    x += (double) token.getWidth();
                    continue;
                }

                Font2 sourceFont = token.getFont();
                // Font, fill colour and black pen are built once per token and shared by its
                // items.
                VectorFont font = FontRepository.getDefaultInstance().createFont(sourceFont.getName(), sourceFont.getSize(), sourceFont.getStyle());
                ClipRegion brush = new ClipRegion(new Color2(token.getColor().toArgb()));
                Pen pen = new Pen(Color2.BLACK);
                // itemIndex restarts per token, so the inner gap is added only between items of
                // the same token.
                int itemIndex = 0;
                Iterator itemIterator = token.getItems().iterator();

                try {
                    while (itemIterator.hasNext()) {
                        LayoutItem item = (LayoutItem) itemIterator.next();
                        if (item.getLeadingSpace() > 0.0) {
                            x += item.getLeadingSpace();
                        }

                        if (itemIndex > 0) {
                            x += item.getInnerGap();
                        }

                        Rectangle2 bounds = item.getBounds();
                        TextElement2 element =
                                new TextElement2(
                                        font,
                                        brush,
                                        pen,
                                        new FloatPoint((float) x, top),
                                        item.getText(),
                                        new FloatSize(
                                                bounds.getWidth(),
                                                bounds.getHeight()),
                                        0.0F);
                        group.addChild(element);
                        // This advance is the same width and trailing space that measureLineWidth
                        // sums.
                        x += bounds.getWidth() + item.getTrailingSpace();
                        itemIndex++;
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(itemIterator, Disposable.class)) {
                        ((Disposable) itemIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sums the same terms, in the same order, that addTextLine advances x by. For items of widths
     * 10 and 20 with inner gap 2, trailing space 1 and no leading space, the width is 10 + 1 + 2 +
     * 20 + 1 = 34. A change to either loop must be mirrored in the other, or aligned lines shift.
     */
    private static double measureLineWidth(DecodeState line) {
        double width = 0.0;
        Iterator iterator = line.getItems().iterator();

        try {
            while (iterator.hasNext()) {
                TextLine token = (TextLine) iterator.next();
                if (token.getItems() == null) {
                    width += (double) token.getWidth();
                } else {
                    int itemIndex = 0;
                    Iterator itemIterator = token.getItems().iterator();

                    try {
                        while (itemIterator.hasNext()) {
                            LayoutItem item = (LayoutItem) itemIterator.next();
                            if (item.getLeadingSpace() > 0.0) {
                                width += item.getLeadingSpace();
                            }

                            if (itemIndex > 0) {
                                width += item.getInnerGap();
                            }

                            width += item.getBounds().getWidth() + item.getTrailingSpace();
                            itemIndex++;
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(itemIterator, Disposable.class)) {
                            ((Disposable) itemIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return width;
    }

    @Override
    public Page2 rasterizeVector(PageSettings pageSettings, Rectangle2 clipRect) {
        Page2 pageGroup = new Page2(this.image.getWidth(), this.image.getHeight());
        PsdLayer[] layers = this.image.getLayers();
        if (containsTextLayer(layers)) {
            // Text layers are added as vector elements over an empty background
            RasterImage2 pageBackground = new CachedArgb32Image(null, this.image.getWidth(), this.image.getHeight());

            // The blank background is the first child, under all layers, and is disposed right
            // after its pixels are copied.
            try {
                pageGroup.addChild(renderRaster(pageBackground, FloatPoint.zero.copy()));
            } finally {
                pageBackground.dispose();
            }

            addLayers(layers, pageGroup);
        } else {
            // Without text, the image's own pixels are copied as one element at the origin.
            pageGroup.addChild(renderRaster(this.image, FloatPoint.zero.copy()));
        }

        return pageGroup;
    }

    private static class PixelWriterAdapter implements PixelProcessor {
        private final PixelMapWriter writer;

        PixelWriterAdapter(PixelMapWriter writer) {
            this.writer = writer;
        }

        @Override
        public final void process(Rectangle2 fullBounds, int[] pixels, Point2 start, Point2 end) {
            // Width and height are end minus start, so start (10, 5) and end (30, 8) give a
            // rectangle at (10, 5) that is 20 wide and 3 high.
            writer.processPixels(pixels, new IntRectangle(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()));
        }
    }
}
