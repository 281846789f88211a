/*
 * Renders an SVG pattern tile to a bitmap for use as a fill. renderPattern resolves the pattern's
 * references and computes its position and tile size against either the object bounds or the
 * viewport. It builds a transform from the pattern content into the tile and renders the content
 * through a nested SvgTreeRenderer that draws into the tile's graphics. The tile is returned as a
 * PageDescriptor carrying the pattern transform plus the x/y offset. renderContent draws the
 * pattern's children, first drawing a referenced pattern's content when the pattern has no
 * children of its own.
 */
package com.belvovio.viewer.internal.imaging.engine.svg.core.style;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.svg.core.dom.SvgElement;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging.engine.svg.core.drawing.Region;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ModelBase;
import com.belvovio.viewer.internal.c.a.s.c.render.model.PageDescriptor;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.imaging.engine.svg.core.resources.SvgPatternElement;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PatternRenderer {
    /**
     * Renders the pattern tile into its own bitmap and returns it with a transform placing the
     * tile at the pattern's x/y. Returns null when either tile dimension is near zero.
     */
    public static ModelBase renderPattern(SvgPatternElement pattern, SvgTreeRenderer pRenderer,
                                   SvgElement pShape, RectangleF2 pObjectBounds, RectangleF2 pViewport, float pOpacity) {
        // References are resolved before any pattern attribute is read.
        pattern.resolveReferences(pRenderer.getReferenceResolver());

        // When patternUnits equals 1, lengths are measured against the object bounds; otherwise
        // they are measured against the viewport.
        boolean relativeToObject = pattern.getPatternUnits() == 1;
        RectangleF2 coordinateFrame = relativeToObject ? pObjectBounds : pViewport;
        RectangleF2 solidFrame = coordinateFrame.copy();

        LengthConverter converter = pRenderer.getLengthConverter();
        // The length converter is shared with the caller's renderer, so its scale mode is switched
        // only for the four conversions below and restored before the early null return.
        int oldScaleMode = converter.scaleMode;
        converter.scaleMode = relativeToObject ? 1 : 0;

        // Prepare locations
        float pStartX = converter.toPixels(pattern.getX(), "x", pattern, solidFrame.getSize().copy());
        float pStartY = converter.toPixels(pattern.getY(), "y", pattern, solidFrame.getSize().copy());
        float markerWidth = converter.toPixels(pattern.getWidth(), "width", pattern, solidFrame.getSize().copy());
        float markerHeight = converter.toPixels(pattern.getHeight(), "height", pattern, solidFrame.getSize().copy());
        converter.scaleMode = oldScaleMode;

        // Null is returned when either dimension is below 0.001. Only a tile with both
        // dimensions nonzero goes on to be rendered.
        if (MathUtils.absFloat(markerWidth) < 0.001 || MathUtils.absFloat(markerHeight) < 0.001)
            return null;

        SvgViewBox viewBox = pattern.getViewBox();
        boolean hasViewBox = viewBox != null;

        RectangleF2 viewBoxFrame =
                (hasViewBox ? viewBox.transform(converter) : pViewport).copy();

        final TransformMatrix fillToViewBox = new TransformMatrix();
        try {
            boolean useUserSpaceOnUse = pattern.getPatternContentUnits() == 1;
            SizeF2 size = new SizeF2(markerWidth, markerHeight);
            // Build transformation of fill pattern to viewbox coordinates
            if (hasViewBox) {
                // With a view box, content is scaled by tile size over view box size and shifted
                // by the view box origin, so a 20x10 tile with view box 0 0 40 20 gives scale 0.5
                // on both axes.
                fillToViewBox.scale(
                        markerWidth / viewBoxFrame.getWidth(),
                        markerHeight / viewBoxFrame.getHeight());
                fillToViewBox.translate(-viewBoxFrame.getX(), -viewBoxFrame.getY());
            } else if (useUserSpaceOnUse)
                fillToViewBox.scale(
                        solidFrame.getWidth(),
                        solidFrame.getHeight());

            // The tile bitmap is the tile size rounded to whole pixels.
            ImagePage fillGraphic =
                    new ImagePage(new RasterBitmap(
                            TypeUtil.toInt(MathUtils.roundHalfEven(markerWidth), 14),
                            TypeUtil.toInt(MathUtils.roundHalfEven(markerHeight), 14)));
            Graphics2 graphics = Graphics2.fromImage(fillGraphic);
            try {
                graphics.setTransform(fillToViewBox);
                graphics.setSmoothingMode(2);
                graphics.setFillMode(2);
                if (hasViewBox) // apply view box
                    graphics.setClip(new Region(viewBoxFrame.copy()));
                // The nested renderer draws into the tile's graphics but reuses the caller's
                // options, resolvers, converter, settings and state, so content lengths resolve
                // with the same converter.
                renderContent(
                        new SvgTreeRenderer(
                                graphics,
                                pRenderer.getOptions(), pRenderer.getReferenceResolver(),
                                converter, pRenderer.getRenderSettings(), pRenderer.getRenderState(),
                                pRenderer.getResourceResolver()),
                        pattern,
                        solidFrame.getSize().copy());
            } finally {
                // The tile's graphics is disposed before the bitmap is wrapped in the result.
                if (graphics != null) graphics.dispose();
            }

            PageDescriptor result = new PageDescriptor(fillGraphic);
            TransformMatrix mx =
                    pattern.getPatternTransform(converter, size.copy());
            mx.translate(pStartX, pStartY, 1);
            result.setTransform(mx);
            return result;
        } finally {
            if (fillToViewBox != null) fillToViewBox.dispose();
        }
    }

    public static void renderContent(
            SvgTreeRenderer pRenderer,
            SvgPatternElement pattern, SizeF2 pCanvasSize) {
        // When this pattern has no children but references another, the referenced content is
        // drawn first, following the chain recursively; this pattern's own subtree is still
        // rendered afterwards.
        if (!pattern.hasChildNodes() && pattern.getReferencedPattern() != null)
            renderContent(pRenderer, pattern.getReferencedPattern(), pCanvasSize.copy());

        pRenderer.renderSubtree(pattern, pCanvasSize.copy(), null);
    }
}
