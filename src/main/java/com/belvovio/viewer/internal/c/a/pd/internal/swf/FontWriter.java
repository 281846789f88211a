/*
 * Embeds a font as a single tag. writeFontTag writes the font id, eight flags, a zero byte and the
 * font name with the "_AW" suffix; writeGlyphTable then appends glyph outlines, character codes,
 * metrics and per-glyph widths from the document's GlyphMetrics2 for that font. Glyph offsets are
 * not known until the outlines are written, so the offset table is back-patched in place before
 * writing resumes at the end of the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontWriter extends TagWriterBase {

    public FontWriter(SwfDocument document) {
        super(document);
    }

    public void writeFontTag(OpenTypeFont font) {
        TagHeaderWriter header = new TagHeaderWriter(getDocument());
        header.beginTag();
        getWriter().writeShort(getDocument().getFontId(font));
        getWriter().writeFlag(true, false);
        getWriter().writeFlag(false, false);
        getWriter().writeFlag(true, false);
        getWriter().writeFlag(false, false);
        getWriter().writeFlag(false, false);
        getWriter().writeFlag(true, false);
        getWriter().writeFlag(false, false);
        getWriter().writeFlag(false, true);
        getWriter().writeByte(0);
        String name = StringHelper.concat(new String[]{font.getFullName(), "_AW"});
        // The name is a length byte followed by one byte per character, keeping only the low 8
        // bits of each.
        getWriter().writeByte((byte) name.length() & 255);
        for (int i = 0; i < name.length(); i++) {
            getWriter().writeByte((byte) name.charAt(i) & 255);
        }
        writeGlyphTable(font);
        getWriter().getStream().getBaseStream().seek(0L, 2);
        header.endTag(75);
    }

    private void writeGlyphTable(OpenTypeFont font) {
        GlyphMetrics2 metrics = getDocument().getFontMetrics(font);
        getWriter().writeShort((short) metrics.getChars().length);
        // p0 marks the start of the offset table; every glyph offset and the final length are
        // measured from it.
        long p0 = getWriter().getStream().getBaseStream().getPosition();
        short[] offsets = new short[metrics.getChars().length];
        // placeholders for the offset table, patched once the glyphs are written
        for (int i = 0; i < metrics.getChars().length; i++) {
            getWriter().writeShort(0);
        }
        long wp1 = getWriter().getStream().getBaseStream().getPosition();
        // One extra short after the offsets is reserved at wp1 for the total size, which is filled
        // in once the glyphs are written.
        getWriter().writeShort(0);
        GlyphWriter glyphWriter = new GlyphWriter(getDocument());
        for (int i2 = 0; i2 < metrics.getChars().length; i2++) {
            // With three characters, the offset table takes 6 bytes and the reserved short 2 more,
            // so the first glyph's offset is 8.
            offsets[i2] = (short) (getWriter().getStream().getBaseStream().getPosition() - p0);
            char ch = metrics.getChars()[i2];
            if (ch != ' ') {
                glyphWriter.writeGlyph(metrics.getGlyph(ch));
            } else {
                glyphWriter.writeSpace();
            }
        }
        short length = (short) (getWriter().getStream().getBaseStream().getPosition() - p0);
        getWriter().getStream().getBaseStream().setPosition(wp1);
        getWriter().writeShort(length);
        getWriter().getStream().getBaseStream().setPosition(p0);
        for (int i3 = 0; i3 < offsets.length; i3++) {
            getWriter().writeShort(offsets[i3]);
        }
        // After patching, writing resumes at the end of the stream, so the following tables are
        // appended after the glyphs.
        getWriter().getStream().getBaseStream().seek(0L, 2);
        for (int i4 = 0; i4 < metrics.getChars().length; i4++) {
            getWriter().writeShort((short) metrics.getChars()[i4]);
        }
        getWriter().writeShort(metrics.getAscent());
        getWriter().writeShort(metrics.getDescent());
        getWriter().writeShort(metrics.getLineSpacing());
        for (int i5 = 0; i5 < metrics.getChars().length; i5++) {
            short width = metrics.getWidth(metrics.getChars()[i5]);
            getWriter().writeShort(width);
        }
        for (int i6 = 0; i6 < metrics.getChars().length; i6++) {
            getWriter().writeRect(0, 0, 0, 0);
        }
        getWriter().writeShort(0);
    }
}
