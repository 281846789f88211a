/*
 * Draws a run of glyphs from a record as text, using the context's font and brush. The record's
 * option flags set vertical layout, default text rendering hint and subpixel limit, and whether
 * the run is drawn as one string or glyph by glyph. Glyphs become a string either directly or by
 * looking each index up in the resolved font face's glyph map. Every draw point is then shifted up
 * by the font ascent.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ObjectPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaledRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.core.engine.shared.render.text.GlyphText;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextDrawOperation extends ObjectPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void writeBody(ScaledRecord record, CopyContext context) {
        long flags = record.getOptionsFlags();
        Graphics2 graphics = (Graphics2) context.getGraphics();
        // The format starts from the generic typographic format, and only bit 0x2 of the flags
        // alters it afterwards.
        StringFormat2 stringFormat = new StringFormat2(StringFormat2.getGenericTypographic());
        boolean drawAtOnce = false;
        // Vertical text direction
        if ((flags & 0x2) == 0x2)
            stringFormat.setFormatFlags(stringFormat.getFormatFlags() | 2);
        // Both branches set hint 4 when the render options give none, and differ only in subpixel
        // limit: 1 with bit 0x8, otherwise 0. Values already present in the render options are
        // left untouched, so they take precedence over the record.
        if ((flags & 0x8) == 0x8) {
            if (Nullable.equal(context.getRenderOptions().getTextRenderingHint(), null))
                graphics.setTextRenderingHint(4);
            if (Nullable.equal(context.getRenderOptions().getSubpixelLimit(), null))
                graphics.setSubpixelLimit(1);
        } else {
            if (Nullable.equal(context.getRenderOptions().getTextRenderingHint(), null))
                graphics.setTextRenderingHint(4);
            if (Nullable.equal(context.getRenderOptions().getSubpixelLimit(), null))
                graphics.setSubpixelLimit(0);
        }
        // Bit 0x4 sends the whole string out in one call at the first glyph position. Otherwise
        // each character is drawn at its own position.
        if ((flags & 0x4) == 0x4) {
            drawAtOnce = true;
        }
        // The graphics transform is replaced only when the present flag, read unsigned, is exactly
        // 1 and a matrix exists. Any other value keeps the current transform.
        if ((record.getMatrixPresentFlag() & 0xFFFFFFFFL) == 1 && record.getTransform() != null) {
            graphics.setTransform(record.getTransform().toMatrix());
        }
        short[] glyphIndexes = record.getGlyphs();
        PointFData[] positions = record.getGlyphPositions();
        String str = "";
        // Glyphs are either character codes already or indexes that are mapped back through the font
        if ((flags & 0x1) == 0x1)
            str = GlyphText.fromGlyphCodes(glyphIndexes);
        else {
            // The font face is resolved from the context font's family name and style flags. Each
            // glyph index is then mapped through its glyph map to a character code and narrowed to
            // a char.
            FontFace fontFace = FontRegistry2.getInstance().resolve(context.getFont().getFamily().getName(), context.getFont().getStyleFlags(), null);
            char[] chars = new char[glyphIndexes.length];
            for (int i = 0; i < glyphIndexes.length; i++) {
                chars[i] = (char) fontFace.getGlyphMap().getGlyph(glyphIndexes[i]).getCharCode();
            }

            str = StringUtil.newString(chars);
        }
        // The ascent is subtracted from each y, so a glyph positioned at y 100 with ascent 12 is
        // drawn from y 88.
        float ascent = getAscent(context.getFont());
        if (drawAtOnce) {
            // Needs at least one position. With flags 0x5, for instance, the codes become the
            // string directly and all of it is drawn from positions[0].
            FloatPoint position = positions[0].toPointF().copy();
            position.setY(position.getY() - ascent);
            graphics.drawStringAtPoint(
                    str,
                    context.getFont(),
                    context.getBrush(),
                    position.copy(),
                    stringFormat);
        } else {
            // The loop runs to the record's glyph count and indexes both positions and the string,
            // so that count must not exceed either length.
            for (int i = 0; i < record.getGlyphCount(); i++) {
                FloatPoint position = positions[i].toPointF().copy();
                position.setY(position.getY() - ascent);
                graphics.drawStringAtPoint(
                        CharUtils.charToString(str.charAt(i)),
                        context.getFont(),
                        context.getBrush(),
                        position.copy(),
                        stringFormat);
            }
        }
    }
}
