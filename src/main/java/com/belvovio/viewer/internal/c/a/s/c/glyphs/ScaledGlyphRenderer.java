/*
 * Draws text from glyph objects that build their own outlines, scaling, flipping, rotating and
 * placing each outline before painting or clipping it. measureChar looks up the glyph and scale
 * factor for a character, hands them to drawGlyphPath, and returns the character's width. Whether
 * a glyph is painted or added to a clip follows the clip target passed at construction, as in the
 * outline renderer.
 */
package com.belvovio.viewer.internal.c.a.s.c.glyphs;

import com.belvovio.viewer.internal.c.a.s.c.font.AbstractTextMeasurer;
import com.belvovio.viewer.internal.c.a.s.c.font.FontStyleResolver;
import com.belvovio.viewer.internal.c.a.s.c.font.TextLine;
import com.belvovio.viewer.internal.c.a.s.c.font2.Glyph;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.Text2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.c.a.s.c.svgrender.GlyphPaths;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.svg.style2.SvgElement;

public class ScaledGlyphRenderer extends AbstractTextMeasurer {
    /**
     * Taken from the render context once at construction and passed to each glyph's createPath.
     */
    private final LengthConverter lengthConverter;
    private final SvgTreeRenderer renderContext;
    private final ColorMatrix2 clipTarget;

    public ScaledGlyphRenderer(SvgTreeRenderer renderContext, TextLine text, FontStyleResolver style, ColorMatrix2 clipTarget) {
        super(text, style);
        this.lengthConverter = renderContext.getUnitContext();
        this.renderContext = renderContext;
        this.clipTarget = clipTarget;
    }

    @Override
    public float measureChar(SvgElement parent, char ch, float locationX, float locationY, float rotationAngle, SizeF2 viewport) {
        drawGlyphPath(parent, getGlyph(ch), locationX, locationY, rotationAngle, getScaleFactor(), viewport.duplicate());
        return getCharWidth(ch);
    }

    private void drawGlyphPath(SvgElement parent, Glyph glyphInstance, float locationX, float locationY, float rotationAngle, float scaleFactor, SizeF2 viewport) {
        // The scale factor is adjusted by the inverse DPI scale first; with a factor of 0.02 and
        // an inverse scale of 0.75 the glyph is scaled by 0.015.
        scaleFactor *= LengthConverter.getInverseDpiScale();

        // Glyph outlines have y pointing up, so the vertical scale is negated.
        TransformMatrix glyphTransform = new TransformMatrix();
        // The calls run scale, then rotate, then translate, and since matrix products do not
        // commute, changing this order changes where and how the glyph lands; unlike the outline
        // renderer, rotation is applied even for an angle of 0.
        glyphTransform.scaleOrdered(scaleFactor, -scaleFactor, 1);
        glyphTransform.rotateOrdered(rotationAngle, 1);
        glyphTransform.translateOrdered(locationX, locationY, 1);

        // The glyph builds its outline with the shared length converter and viewport, and
        // GlyphPaths converts it to the GraphicsPath that the transform is then applied to.
        GraphicsPath rPath = GlyphPaths.toPath(glyphInstance.createPath(this.lengthConverter, viewport.duplicate()));
        rPath.transform(glyphTransform);

        // parent must be non-null here, as its parent field is read; a Text2 above parent supplies
        // the styling, otherwise parent itself does.
        if (clipTarget == null) {
            SvgElement parentElement = parent.parent;

            if (TypeUtil.isInstance(parentElement, Text2.class)) {
                SvgStyleProcessor.drawMarkers(this.renderContext, rPath, parentElement, viewport.duplicate());
            } else {
                SvgStyleProcessor.drawMarkers(this.renderContext, rPath, parent, viewport.duplicate());
            }
        } else {
            // With a clip target the transformed path is added to that clip instead of being
            // drawn.
            SvgStyleProcessor.applyClipRegion(this.clipTarget, rPath, this.renderContext, parent, viewport.duplicate());
        }
    }
}
