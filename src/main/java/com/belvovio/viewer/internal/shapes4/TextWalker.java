/*
 * Walks a run's text, first calling visitGlyph for each glyph in the glyph map and then visitChar
 * for the remaining characters; subclasses supply both callbacks. Without glyph data the map is
 * null, the glyph count is 0 and every character goes to visitChar.
 */
package com.belvovio.viewer.internal.shapes4;

public abstract class TextWalker {
    private String text;
    private final GlyphData glyphData;
    private final GlyphIndexMap glyphMap;
    private int charIndex;
    private int glyphIndex;

    public TextWalker(TextRun run) {
        this.text = run.getText();
        this.glyphData = run.getGlyphData();
        this.glyphMap = this.glyphData == null ? null : new GlyphIndexMap(this.glyphData, this.getText().length());
    }

    protected String getText() {
        return this.text;
    }

    protected GlyphIndexMap getGlyphMap() {
        return this.glyphMap;
    }

    public void walk() {
        this.glyphIndex = 0;
        this.charIndex = 0;
        int count = this.glyphData == null ? 0 : this.glyphMap.getGlyphCount();

        // positioned glyphs first, then any characters left without glyph data
        while(this.glyphIndex < count) {
            this.visitGlyph(this.charIndex, this.glyphIndex);
            GlyphData.GlyphSpacing spacing = this.glyphMap.getSpacing(this.glyphIndex);
            // The character index moves by one plus left spacing minus right spacing; for example,
            // left 2 and right 0 move it ahead three characters.
            this.charIndex += spacing == null ? 0 : spacing.getLeftSpacing() - spacing.getRightSpacing();
            ++this.charIndex;
            ++this.glyphIndex;
        }

        while(this.charIndex < this.text.length()) {
            this.visitChar(this.charIndex);
            ++this.charIndex;
        }

    }

    protected abstract void visitGlyph(int charIndex, int glyphIndex);

    protected abstract void visitChar(int charIndex);
}
