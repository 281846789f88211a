package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.s.c.font3.AffineMatrix;
import com.belvovio.viewer.internal.c.a.s.c.font3.CharStringVisitor;
import com.belvovio.viewer.internal.c.a.s.c.font3.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontObject;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontSource2;

//<summary> A shape path representing a single glyph (character) extracted from a font. </summary>
//<remarks> Handles conversion of glyph outlines to geometry paths (vector paths); Provides supports for baseline alignment and scaling. </remarks>
final class GlyphPathBuilder extends ShapeOrigin {
    //<summary> The Unicode character represented by this shape.</summary>
    private final char glyph;
    //<summary> Text properties used for size and scaling.</summary>
    private final TextBodyProperties params;
    //<summary> The source font data containing glyph outlines.</summary>
    private FontSource2 fontData;

    //<summary> Gets the text parameters used to render or measure the shape.</summary>
    public final TextBodyProperties getParams()
    {
        return params;
    }

    //<summary> Initializes a new instance of GlyphPathBuilder.</summary>
    public GlyphPathBuilder(char character, TextBodyProperties textParams, FontSource2 font) {
        this.glyph = character;
        this.params = textParams;
        this.fontData = font;
    }

    //<summary>Calculates the dimensions of the glyph path. </summary>
    @Override
    public Dimensions getDimensions() {
        FontObject glyphEntry = fontData.getGlyphTable().getGlyph(this.glyph);
        // The height is the font size less its descent, times defaultSize().
        double baselineOffset = (this.getParams().getFontSize() - this.fontData.getMetrics().getDescent(this.getParams().getFontSize())) * this.defaultSize() ;
        // The mask reads units per em as an unsigned 32-bit value.
        double width = (this.fontData.getMetrics().getAdvanceWidth(glyphEntry) * this.getParams().getFontSize() / (this.fontData.getMetrics().getUnitsPerEm() & 4294967295L)) * this.defaultSize() ;
        return new Dimensions(width, baselineOffset);
    }

    //<summary> Builds the glyph's path from the font data.</summary>
    //<returns>Returns the glyph's path.</returns>
    public final CharPath buildGlyphPath() {
        CharPath graphicsPath = new CharPath();
        try
        {
            // Whitespace yields an empty path and never reaches the font's glyph table.
            if (CharUtils.isWhiteSpace(glyph))
            {
                return graphicsPath;
            }
            PathSegmentWriter renderVisitor = new PathSegmentWriter(graphicsPath);

            CharStringVisitor interpreter = new ElementVisitor(renderVisitor);

            double fontSize = this.getParams().getFontSize();
            // This matrix scales by the font size and negates y, mirroring the outline vertically.
            AffineMatrix text = new AffineMatrix(new double[] {fontSize, 0.0D, 0.0D, -fontSize, 0.0D, 0.0D});

            interpreter.visit(this.fontData, this.fontData.getGlyphTable().getGlyph(this.glyph), text);

            float scale = (float)defaultSize();
            graphicsPath.startTransform();
            // Across both applied transforms the net scale is 4*scale*0.25, which equals scale.
            // For example, 2.0 becomes 8.0, then 2.0.
            graphicsPath.scale((float)(4 * scale), (float)(4 * scale), false);
            graphicsPath.applyTransform();
            graphicsPath.resetTransform();
            graphicsPath.scale(0.25D , 0.25D , false);
            // The origin translation is set in a fresh transform after the first one has been
            // applied.
            graphicsPath.translate(this.getOrigin().getWidth(), this.getOrigin().getHeight(), false);
            graphicsPath.applyTransform();
            return graphicsPath;
        }
        catch (RuntimeException ex)
        {
            // On failure the partly built path is disposed before the exception is rethrown. On
            // success the caller receives it.
            graphicsPath.dispose();
            throw ex;
        }
    }
}
