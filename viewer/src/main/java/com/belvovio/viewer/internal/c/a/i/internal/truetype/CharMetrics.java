/*
 * Holds the names and four integer bounds of one character's metrics. The setters are
 * package-private, so only code in this package fills an instance, while outside code can read
 * everything but the glyph name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class CharMetrics {
    private String characterName;
    private String glyphName;
    private int left;
    private int bottom;
    private int right;
    private int top;

    public int getLeft() {
        return left;
    }

    void setLeft(int value) {
        left = value;
    }

    public int getBottom() {
        return bottom;
    }

    void setBottom(int value) {
        bottom = value;
    }

    public int getRight() {
        return right;
    }

    void setRight(int value) {
        right = value;
    }

    public int getTop() {
        return top;
    }

    void setTop(int value) {
        top = value;
    }

    public String getCharacterName() {
        return characterName;
    }

    void setCharacterName(String value) {
        characterName = value;
    }

    String getGlyphName() {
        return glyphName;
    }

    void setGlyphName(String value) {
        glyphName = value;
    }
}
