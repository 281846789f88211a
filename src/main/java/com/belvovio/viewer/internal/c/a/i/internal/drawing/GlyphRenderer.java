/*
 * Draws a text record from the font catalog of the state's data source, using the registry's
 * default font in black. If the catalog holds glyphs for the record's font id, each glyph is
 * wrapped in a shape record and laid out into one shared TextLayout2, which then draws all of
 * their lines together. Otherwise, any catalog path for that id is laid out as paragraphs with an
 * empty size and drawn at the empty point. renderEnd does nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.data.FontCatalog;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.GlyphInfo;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.RenderElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.TextElement;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.TextEntry;
import com.belvovio.viewer.internal.common.api.imaging.internal.shapes.TextEntryGroup;
import com.belvovio.viewer.internal.core.api.imaging.internal.textlayout.TextLayout2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GlyphRenderer extends ItemRenderer {
    @Override
    public void updateBounds(RenderElement element, CdrRenderState state) {
        // The bounds reuse the state's left and top margins as width and height with the origin at
        // zero; ClipRenderer stores those margins from the transform offsets.
        element.setBoundsInPixels(new RectangleF2(0, 0, state.getMarginLeft(), state.getMarginTop()));
    }

    @Override
    public void render(CdrRenderState state, Record element) {
        TextElement text = TypeHelper.tryCast(element, TextElement.class);
        if (text == null) {
            return;
        }
        FontCatalog catalog = state.getDataSource().getFontCatalog();
        GlyphInfo[] glyphs = catalog.getGlyphs(text.getFontId());
        // Glyphs take priority, and the path lookup is skipped whenever any exist.
        if (glyphs.length > 0) {
            drawGlyphs(glyphs, state, text);
            return;
        }
        PathElement path = catalog.getPath(text.getFontId());
        if (path == null) {
            return;
        }
        Font2 font = state.getDataSource().getFontRegistry().getDefaultFont();
        float fontSize = font.getSize();
        String fontName = font.getName();
        SizeF2 size = SizeF2.getEmpty();
        int dpi = state.getDataSource().getResolution();
        TextLayout2 layout = new TextLayout2(fontName, fontSize, ArgbColors.getBlack(), size, dpi);
        layout.renderParagraphs(path);
        layout.drawLines(state, true, PointF2.getEmpty());
    }

    private static void drawGlyphs(GlyphInfo[] glyphs, CdrRenderState state, TextElement element) {
        float scaleX = state.getScaleX();
        float scaleY = state.getScaleY();
        Font2 font = state.getDataSource().getFontRegistry().getDefaultFont();
        float fontSize = font.getSize();
        String fontName = font.getName();
        // The layout box comes from the element's pixel bounds, unlike the path branch in render,
        // which passes an empty size.
        SizeF2 size = element.getBoundsInPixels().getSize();
        int dpi = state.getDataSource().getResolution();
        TextLayout2 layout = new TextLayout2(fontName, fontSize, ArgbColors.getBlack(), size, dpi);
        for (GlyphInfo glyph : glyphs) {
            ShapeRecord record = new ShapeRecord();
            record.setBounds(glyph.getBounds());
            record.setStyle(glyph.getStyle());
            TextEntryGroup group = new TextEntryGroup();
            group.addItem(new TextEntry(glyph.getText(), 0));
            record.setEntries(group);
            // Lines from every glyph accumulate in the same layout, and nothing is drawn until the
            // loop ends.
            layout.buildLines(record.getStyle(), record.getSegments(), record.getBounds(), record.getEntries());
        }
        // The state's scale pair is passed here where render passes the empty point.
        layout.drawLines(state, true, new PointF2(scaleX, scaleY));
    }

    @Override
    public void renderEnd(CdrRenderState state, Record item) {
    }
}
