/*
 * Turns a drawing shape into a bordered one, driven by a BorderFormat held for the object's
 * lifetime. transform resolves the border color against the document node and then takes one of
 * four routes. When the options report done, it renders the shape with a RenderMode and wraps the
 * output in a layer. Otherwise it collects DecorationRenderers from the shape and does one of
 * three things: regroups them unchanged for a zero-width border, layers them with an opaque fill
 * color, or adds stroke and fill color before placing them through ImagePlacer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ColorFill;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.RenderMode;
import com.belvovio.viewer.internal.crypto.internal.ShapeCollector;

import java.util.Collection;
import java.util.Iterator;

final class FrameTransformer extends BaseRenderer {
    /**
     * Supplies the color, width and marked flag that choose the route through transform; it is set
     * only in the constructor.
     */
    private BorderFormat context;

    FrameTransformer(BorderFormat borderFormat, RenderContext5 renderContext) {
        super(renderContext);
        this.context = borderFormat;
    }

    @Override
    public final DrawingShape transform(DrawingShape shape) throws Exception {
        // Resolved before branching because three of the four routes use it; the zero-width route
        // ignores it.
        final DrColor2 color = this.context.getColor().resolve(this.getOptions().getDocumentNode(), null);
        ShapeTransform shapeTransform = new ShapeTransform(this.context, this.getOptions().getDocumentNode());
        DrawingShape result;
        if (this.getOptions().isDone()) {
            RenderMode renderMode = new RenderMode(this.getOptions().getStyleData().getData());
            renderMode.setEnabled(true);
            DrawingShape rendered = this.renderWithMode(shape, renderMode);
            int pixels = this.toPixels(this.context.getWidth());
            result = NodeHelper.createLayer(this.getOptions(), rendered, pixels, color, this.hasNoPages());
            // The transform shape goes in at index 1 of the layer's shape list rather than being
            // appended at the end.
            result.getShapes().insertAt(shapeTransform.buildTransform(this.getOptions().getResources()), 1);
            return result;
        } else {
            ShapeCollector collector = new ShapeCollector(shapeTransform);
            Collection<DecorationRenderer> renderers = collector.collect(shape, false);
            // With a zero border width, the collected renderers are copied into a fresh shape with
            // no color, stroke or layer added.
            if (DoubleComparer.isZero(this.context.getWidth())) {
                result = new DrawingShape();
                Iterator iterator = renderers.iterator();

                while (iterator.hasNext()) {
                    DecorationRenderer renderer = (DecorationRenderer) iterator.next();
                    result.add(renderer);
                }

                return result;
            } else {
                // The fill route needs both no pages and an unmarked format; any other
                // combination, such as pages present or a marked format, goes to
                // applyDefaultBorder.
                return this.hasNoPages() && !this.context.isMarked() ? this.applyFillColor(color, renderers) : this.applyDefaultBorder(renderers, color);
            }
        }
    }

    /**
     * When pages exist, each renderer gets the border color: a new Content2 stroke if it has no
     * fill, otherwise a ColorFill added to its fill, and fill mode 2 in both cases. With no pages
     * the renderers pass through unchanged. The group is then handed to ImagePlacer with the
     * border width in pixels.
     */
    private DrawingShape applyDefaultBorder(Collection<DecorationRenderer> renderers, DrColor2 color) throws Exception {
        DrawingShape result = new DrawingShape();
        Iterator iterator = renderers.iterator();

        while (iterator.hasNext()) {
            DecorationRenderer renderer = (DecorationRenderer) iterator.next();
            if (!this.hasNoPages()) {
                if (renderer.getFill() == null) {
                    // The cast applies to the width before dividing, so a width of 10 gives a
                    // stroke value of 2.5F.
                    renderer.add(new Content2(color, (float) this.context.getWidth() / 4.0F));
                } else {
                    renderer.getFill().add(new ColorFill(color));
                }

                renderer.getFill().setMode(2);
            }

            result.add(renderer);
        }

        int pixels = this.toPixels(this.context.getWidth());

        // ImagePlacer receives the pixel width through the format's double value.
        CloneableFormat format = new CloneableFormat();
        format.setDoubleValue(pixels);
        ImagePlacer placer = new ImagePlacer(format, this.getOptions());
        return placer.transform(result);
    }

    /**
     * Each renderer is layered with an opaque copy of the color at the full border width, and the
     * color's own alpha is applied afterwards. For example, alpha 128 gives shapes drawn at 255
     * inside one outer layer at 128, while alpha 255 skips the outer layer.
     */
    private DrawingShape applyFillColor(DrColor2 color, Collection<DecorationRenderer> renderers) throws Exception {
        DrawingShape result = new DrawingShape();
        int alpha = color.getAlpha();
        DrColor2 opaqueColor = new DrColor2(255, color);

        Iterator iterator;
        DecorationRenderer renderer;
        // The loop body sits in the update clause: each pass fetches a renderer and then adds its
        // layer to result, and an empty collection yields an empty shape.
        for (iterator = renderers.iterator(); iterator.hasNext(); result.add(NodeHelper.createLayer(renderer, this.context.getWidth(), opaqueColor, 12700, false, this.getOptions().getContext()))) {
            renderer = (DecorationRenderer) iterator.next();
        }

        // Transparency is applied once to the whole group instead of per shape
        if (alpha != 255) {
            result = NodeHelper.createLayer(result, alpha, 12700, this.getOptions().getContext());
        }

        return result;
    }
}
