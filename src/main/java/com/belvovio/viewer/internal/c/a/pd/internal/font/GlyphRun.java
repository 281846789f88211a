/*
 * Holds the glyph sequence built from a text string, one GlyphEntry per UTF-16 char mapped through
 * the font's character map. It also carries per-run state: the flag that makes GlyphPositioner
 * give GDEF class-3 glyphs zero width, the adjusted flag, the anchor values that
 * OpenTypeLayoutUtils passes to device tables, and an optional style. Glyphs can be reordered in
 * place with swapGlyphs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GlyphRun {
    private GenericList<GlyphEntry> glyphs = new GenericList();
    private String text;
    private boolean flagged;
    private TrueTypeFont font;
    private boolean adjusted;
    /**
     * A zero anchor value makes OpenTypeLayoutUtils skip the matching device-table adjustments.
     */
    private int anchorX;
    private int anchorY;
    private IndexTable style;

    GlyphRun(String text, TrueTypeFont font) {
        GlyphEntry entry;
        this.text = text;

        // Each char is mapped on its own, so a surrogate pair produces two entries.
        for (int charPos = 0; charPos < this.text.length(); ++charPos) {
            char ch = this.text.charAt(charPos);
            entry = new GlyphEntry(font.getCharMapping().getGlyph((char) ch));
            this.glyphs.addItem(entry);
        }

        this.initialize(font);
    }

    GlyphRun(TextBreaker.Word word, TrueTypeFont font) {
        this.text = word.getText();

        for (int charPos = 0; charPos < word.getText().length(); ++charPos) {
            // The word's width list is indexed by character position and must hold at least as
            // many entries as the text has chars.
            GlyphEntry entry = new GlyphEntry(font.getCharMapping().getGlyph(word.getText().charAt(charPos)), TypeHelper.convertToFloat(word.getWidths().get_Item(charPos), 10));
            this.glyphs.addItem(entry);
        }

        this.initialize(font);
    }

    /**
     * Both constructors end here; style is not touched and stays null until setStyle is called.
     */
    private void initialize(TrueTypeFont font) {
        this.font = font;
        this.flagged = false;
        this.setAdjusted(false);
        this.setAnchorX(0);
        this.setAnchorY(0);
    }

    public GenericList<GlyphEntry> getGlyphs() {
        return this.glyphs;
    }

    public GlyphEntry getGlyph(int index) {
        return this.glyphs.get_Item(index);
    }

    public int getLength() {
        return this.glyphs.size();
    }

    public void swapGlyphs(int index1, int index2) {
        GlyphEntry tempGlyph = this.glyphs.get_Item(index1);
        this.glyphs.set_Item(index1, this.glyphs.get_Item(index2));
        this.glyphs.set_Item(index2, tempGlyph);
    }

    public String getText() {
        return this.text;
    }

    boolean isFlagged() {
        return this.flagged;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    boolean isAdjusted() {
        return this.adjusted;
    }

    void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    int getAnchorX() {
        return this.anchorX;
    }

    void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    int getAnchorY() {
        return this.anchorY;
    }

    void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    public TrueTypeFont getFont() {
        return this.font;
    }

    IndexTable getStyle() {
        return this.style;
    }

    void setStyle(IndexTable style) {
        this.style = style;
    }
}
