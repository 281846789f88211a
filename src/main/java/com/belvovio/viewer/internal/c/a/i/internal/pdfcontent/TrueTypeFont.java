/*
 * PDF TrueType font resource. In subset mode it keeps a GlyphMapper, calls it for every character
 * shown and writes its data ahead of the base content. Outside subset mode it defers to
 * PdfFontBase, apart from the subtype and a style-suffixed base font name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphMapper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class TrueTypeFont extends PdfFontBase {
    private GlyphMapper glyphMetrics;

    TrueTypeFont(PdfContext context, int fontIndex, FontInfo info, int fontFlags) {
        super(context, fontIndex, info, fontFlags);
        setDescriptorWriter(new FontDescriptorWriter(context, this));
        setMaxChar((char) this.lastChar);
        // One flag per character code up to lastChar inclusive, hence the +1.
        setUsedGlyphs(new boolean[(this.lastChar + 1)]);
        if (isSubsetMode()) {
            // glyphMetrics is created only here, and each use below is guarded by the same subset
            // check.
            this.glyphMetrics = new GlyphMapper(info, false, false);
        }
    }

    @Override
    String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void writeContent(Stream2 stream) {
        if (isSubsetMode()) {
            this.glyphMetrics.writeTo(stream, true, false);
        }
        super.writeContent(stream);
    }

    private boolean isSubsetMode() {
        return this.context.isSubsetMode();
    }

    @Override
    void writeText(String text) {
        if (isSubsetMode()) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                // Only the lookup is needed; its returned index is not kept.
                this.glyphMetrics.getGlyphIndex(ch);
            }
        }
        super.writeText(text);
    }

    @Override
    protected String getBaseFontName() {
        TextBuilder nameBuilder = new TextBuilder();
        nameBuilder.append(getBaseName());
        if (this.isBold() && this.isItalic()) {
            nameBuilder.append(",BoldItalic");
        } else if (this.isBold()) {
            nameBuilder.append(",Bold");
        } else if (this.isItalic()) {
            nameBuilder.append(",Italic");
        }
        // Spaces are removed after the suffix is added. For example, base "Foo Sans" with bold
        // italic gives "FooSans,BoldItalic".
        return nameBuilder.replace(" ", StringHelper.EMPTY).toString();
    }
}
