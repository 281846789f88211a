/*
 * Draws text one character at a time as font outlines and reports each character's advance width.
 * For a character, measureChar builds a path from the resolved font family, rotates it when
 * needed, and then either paints it through marker drawing or, when a clip target was given, adds
 * it to that clip. The returned width comes from getCharWidth(ch), independent of the path that
 * was drawn.
 */
package com.belvovio.viewer.internal.c.a.s.c.glyphs;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.font.AbstractTextMetrics;
import com.belvovio.viewer.internal.c.a.s.c.font.FontStyleResolver;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.Text2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.svg.style2.SvgElement;

public class OutlineGlyphRenderer extends AbstractTextMetrics {
    private final SvgTreeRenderer renderContext;
    private final ColorMatrix2 clipTarget;
    /**
     * Resolves the FontSpec into a font family; GlyphRendererFactory supplies the render context's
     * clip state here.
     */
    private final FontCache glyphLookup;

    public OutlineGlyphRenderer(SvgTreeRenderer ctx, FontSpec fontData, FontCache fontCache, FontStyleResolver style, ColorMatrix2 clipTarget) {
        super(fontData, style);
        this.renderContext = ctx;
        this.clipTarget = clipTarget;
        this.glyphLookup = fontCache;
    }

    @Override
    public float measureChar(SvgElement parent, char ch, float locationX, float locationY, float rotationAngle, SizeF2 viewport) {
        FontFamily2 fontFamily = glyphLookup.resolveFont(getFont());
        // The start point sits the font ascent above locationY, for example locationY 100 with an
        // ascent of 12 gives 88.
        FloatPoint textPosition = new FloatPoint(locationX, locationY - getFont().getAscent());


        GraphicsPath textPath = new GraphicsPath();

        textPath.addString(
                CharUtils.charToString(ch),
                fontFamily,
                getFont().getEmSize(),
                getFont().getFontStyle(),
                textPosition.copy(),
                StringFormat2.getGenericTypographic()
        );

        // An angle of exactly 0 skips building a matrix; the pivot is the unshifted location, not
        // textPosition.
        if (MathUtils.absFloat(rotationAngle) > 0) {
            TransformMatrix rotationMatrix = new TransformMatrix();
            rotationMatrix.rotateAround(rotationAngle, new FloatPoint(locationX, locationY));
            textPath.transform(rotationMatrix);
        }

        // parent must be non-null on this branch, since its parent field is read; styling comes
        // from parent's own parent when that is a Text2, otherwise from parent itself.
        if (clipTarget == null) {
            SvgElement parentElement = parent.parent;

            if (TypeUtil.isInstance(parentElement, Text2.class)) {
                SvgStyleProcessor.drawMarkers(this.renderContext, textPath, parentElement, viewport.duplicate());
            } else {
                SvgStyleProcessor.drawMarkers(this.renderContext, textPath, parent, viewport.duplicate());
            }
        } else {
            // With a clip target the path goes to applyClipRegion instead, and nothing is painted
            // through drawMarkers.
            SvgStyleProcessor.applyClipRegion(this.clipTarget, textPath, this.renderContext, parent, viewport.duplicate());
        }

        // The width comes from the font metrics for ch, so a rotated or clipped glyph still
        // advances by the same amount.
        return getCharWidth(ch);
    }
}
