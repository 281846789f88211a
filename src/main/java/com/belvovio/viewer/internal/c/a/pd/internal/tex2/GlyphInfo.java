/*
 * Mutable holder for one glyph's name, family, style, weight, size, character and bold and
 * underline flags. Width, height and depth are not stored; each is read on demand from the
 * attached metrics reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class GlyphInfo {
    private EmbeddedFontReader metrics;
    private String name;

    EmbeddedFontReader getMetrics() {
        return this.metrics;
    }

    void setMetrics(EmbeddedFontReader value) {
        this.metrics = value;
    }

    /**
     * Width, height and depth come from the reader's char table size, total length and code count,
     * so setMetrics must be called before any of them, or a NullPointerException follows.
     */
    int getWidth() {
        return this.getMetrics().getCharTableSize();
    }

    int getHeight() {
        return this.getMetrics().getTotalLength();
    }

    int getDepth() {
        return this.getMetrics().getCodeCount();
    }

    String getName() {
        return this.name;
    }

    void setName(String value) {
        this.name = value;
    }

    private String family;

    String getFamily() {
        return this.family;
    }

    void setFamily(String value) {
        this.family = value;
    }

    private GlueSpec style;

    GlueSpec getStyle() {
        return this.style;
    }

    void setStyle(GlueSpec value) {
        this.style = value;
    }

    private boolean bold;

    boolean isBold() {
        return this.bold;
    }

    void setBold(boolean value) {
        this.bold = value;
    }

    private int weight;

    int getWeight() {
        return this.weight;
    }

    void setWeight(int value) {
        this.weight = value;
    }

    private int size;

    int getSize() {
        return this.size;
    }

    void setSize(int value) {
        this.size = value;
    }

    /**
     * Until setCharacter is called this holds the char with value zero.
     */
    private char character;

    char getCharacter() {
        return this.character;
    }

    void setCharacter(char value) {
        this.character = value;
    }

    private boolean underlined;

    boolean isUnderlined() {
        return this.underlined;
    }

    void setUnderlined(boolean value) {
        this.underlined = value;
    }
}
