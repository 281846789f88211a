/*
 * Converts text runs to and from "Glyphs" entries. Writing emits the run's spacing, font size,
 * font, origin, text and size. It then writes each optional part only when it is present: render
 * transform, brush, outline pen, clip, hyperlink, glyph positions as bytes and a string tag.
 * Reading requires the core values, builds the run from either a brush and pen or two colors, and
 * then applies the optional parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.GlyphPositions;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class GlyphsConverter extends BaseBrushSerializer {
    @Override
    protected String getTypeName() {
        return "Glyphs";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstanceOf(element, TextRun.class);
    }

    @Override
    protected void writeData(Element2 element, ObjectWriter2 writer) {
        TextRun run = TypeHelper.cast(element, TextRun.class);
        // OutlineWidth holds the spacing and CharSpace the font size; readData reads CharSpace
        // back as the spacing argument of the constructor.
        writer.getWriter().writeProperty("OutlineWidth", run.getSpacing());
        writer.getWriter().writeProperty("CharSpace", run.getFontSize());
        if (run.getFill() != null) {
            writer.getWriter().writeAttribute("RenderTransform", run.getFill());
        }
        writer.getWriter().writeProperty("Font", run.getFont());
        writer.getWriter().writeProperty("Origin", run.getMatrix().toTransformState());
        writer.getWriter().writeProperty("Text", run.getText());
        writer.getWriter().writeProperty("Size", run.getPosition().copy());
        if (run.getStyle() != null) {
            writer.getWriter().writeProperty("Brush", run.getStyle());
        }
        if (run.getDecoration() != null) {
            writer.getWriter().writeProperty("Outline", run.getDecoration());
        }
        if (run.getEffects() != null) {
            writer.getWriter().writeProperty("Clip", run.getEffects());
        }
        if (run.getLabel() != null) {
            writer.getWriter().writeProperty("Hyperlink", run.getLabel());
        }
        // Glyph positions are saved into an in-memory stream and written as its bytes; readData
        // loads them back through a stream over those bytes.
        if (run.getGlyphPositions() != null) {
            MemoryStream2 indices = new MemoryStream2();
            run.getGlyphPositions().save(indices);
            writer.getWriter().writeProperty("Indices", indices.toByteArray());
        }
        // The tag is written only when the user data is a String.
        if (run.getUserData() != null && TypeHelper.isInstanceOf(run.getUserData(), String.class)) {
            writer.getWriter().writeProperty("Tag", (String) run.getUserData());
        }
    }

    @Override
    protected Element2 readData(GraphicsStateReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();
        TextFontMetrics[] fonts = {null};
        PointF2[] origins = {origin};
        String[] texts = {null};
        SizeF2[] sizes = {size};
        float[] spacings = {0};
        // Font, Origin, Text, Size and CharSpace are all required; && stops at the first missing
        // one, and the method then returns null.
        boolean result = reader.readFont("Font", fonts) &&
                reader.readPoint("Origin", origins) &&
                reader.readStringOrDefault("Text", texts) &&
                reader.readSize("Size", sizes) &&
                reader.readFloat("CharSpace", spacings);
        TextFontMetrics font = fonts[0];
        // The out values are copied into locals even when reading failed, but they are used only
        // if result is true.
        origins[0].copyTo(origin);
        String text = texts[0];
        sizes[0].copyTo(size);
        float spacing = spacings[0];
        if (result) {
            TextRun run;
            Brush2[] brushes = {null};
            Pen[] pens = {null};
            Color2[] colors = {null};
            Color2[] outlineColors = {null};
            // The non-short-circuit | reads both Brush and Outline, so either one alone is enough
            // and whichever is missing stays null.
            if (reader.readBrush("Brush", brushes) | reader.readPen("Outline", pens)) {
                run = new TextRun(font, brushes[0], pens[0], origin.toTransformState(), text, size.copy(), spacing);
            } else if (reader.readColor("Color", colors) | reader.readColor("OutlineColor", outlineColors)) {
                // Reached when neither Brush nor Outline was found: the run is built from Color
                // and OutlineColor, both read through |, and one of them is enough.
                run = new TextRun(font, colors[0], outlineColors[0], origin.toTransformState(), text, size.copy(), spacing);
            } else {
                // None of the four paint values was found, so no run is produced.
                return null;
            }

            Matrix2[] matrices = {null};
            if (reader.readMatrix("RenderTransform", matrices)) {
                run.setTransform(matrices[0]);
            }
            TextElement3[] regions = {null};
            if (reader.readObject("Clip", regions)) {
                run.setClip(regions[0]);
            }
            Annotation2[] actions = {null};
            if (reader.readAction("Hyperlink", actions)) {
                run.setHyperlink(actions[0]);
            }
            byte[][] indices = {null};
            if (reader.readResource("Indices", indices)) {
                GlyphPositions position = new GlyphPositions();
                position.load(new MemoryStream2(indices[0]));
                // An empty position set is dropped, which leaves the run's glyph positions unset.
                if (!position.isEmpty()) {
                    run.setGlyphPositions(position);
                }
            }
            String[] tags = {null};
            // Tag is stored as user data when readStringOrDefault reports it as present.
            if (reader.readStringOrDefault("Tag", tags)) {
                run.setUserData(tags[0]);
            }
            return run;
        }
        return null;
    }
}
