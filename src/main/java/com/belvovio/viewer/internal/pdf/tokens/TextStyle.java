/*
 * Holds the character formatting of a text run and compares two styles field by field. A new style
 * starts italic, visible and enabled, with the other flags false and the numbers at zero. The font
 * passes through Annotation2.copy() on the way in and on the way out rather than being stored or
 * returned directly. isSameStyle is the only comparison, and equals delegates to it.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.core.api.pdf.Annotation2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class TextStyle {

    private int size;
    private double thickness;
    private boolean italic;
    private double kerning;
    private double baseline;
    private int alignment;
    private boolean visible;
    private int rotation;
    private int indent;
    private boolean underline;
    private boolean strikethrough;
    private boolean shadow;
    private boolean outlined;
    private int shadingIndex;
    private Annotation2 font = new Annotation2();
    private boolean enabled;
    private boolean caps;
    private boolean smallCaps;
    private boolean highlight;
    private boolean wordWrap;

    public TextStyle() {
        this.italic = true;
        this.visible = true;
        this.enabled = true;
    }

    /**
     * When DelegateUtils.areSame reports the two as the same, the result is true at once;
     * otherwise a null on either side gives false.
     */
    public static boolean isSameStyle(TextStyle style, TextStyle other) {
        if (DelegateUtils.areSame(style, other)) {
            return true;
        }
        if (style == null || other == null) {
            return false;
        }

        // indent, shadingIndex and wordWrap are left out, so two styles differing only in those
        // compare equal. Double fields use ==, so a NaN value never matches, while 0.0 and -0.0
        // do. Each call copies both fonts through getFont before comparing them.
        return style.visible == other.visible &&
                style.italic == other.italic &&
                style.underline == other.underline &&
                style.strikethrough == other.strikethrough &&
                style.enabled == other.enabled &&
                style.outlined == other.outlined &&
                style.shadow == other.shadow &&
                style.baseline == other.baseline &&
                Annotation2.areEqual(style.getFont(), other.getFont()) &&
                style.size == other.size &&
                style.thickness == other.thickness &&
                style.rotation == other.rotation &&
                style.alignment == other.alignment &&
                style.kerning == other.kerning &&
                style.caps == other.caps && style.smallCaps == other.smallCaps &&
                style.highlight == other.highlight;
    }

    @Override
    public boolean equals(Object other) {
        // Any non-TextStyle argument, null included, returns false before the field comparison.
        if (!(other instanceof TextStyle)) {
            return false;
        }
        return TextStyle.isSameStyle(this, (TextStyle)other);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /**
     * italic defaults to true, so a fresh style is italic until this is called with false.
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setKerning(double kerning) {
        this.kerning = kerning;
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public int getShadingIndex() {
        return this.shadingIndex;
    }

    public void setShadingIndex(int shadingIndex) {
        this.shadingIndex = shadingIndex;
    }

    /**
     * Returns the result of copy() rather than the stored font itself.
     */
    public Annotation2 getFont(){
        return this.font.copy();
    }
    /**
     * Stores value.copy() instead of value; a null argument throws NullPointerException at that
     * call.
     */
    public void setFont(Annotation2 value) {
        this.font = value.copy();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCaps(boolean caps) {
        this.caps = caps;
    }

    public void setSmallCaps(boolean smallCaps) {
        this.smallCaps = smallCaps;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

}
