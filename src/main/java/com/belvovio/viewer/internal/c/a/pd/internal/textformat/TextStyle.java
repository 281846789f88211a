/*
 * Plain holder for text body formatting read by layout code: level, font flags, insets, columns,
 * spacing and similar settings. Most setters store any input unchanged; columns is clamped to at
 * least 1, and fill, effects and insets are created with defaults on first read. Hyphenation and
 * text language have no default and read as null until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.typography.Hyphenation;
import com.belvovio.viewer.internal.c.a.pd.internal.typography.TextLanguage;

public class TextStyle {
    private int level = 0;
    private boolean bold;
    private boolean wrapped;
    private StyleFill fill;
    private int columns = 1;
    private int indent;
    /**
     * Paired with getKind and setOwnerStyle, which read and write it under different names.
     */
    private StyleKind ownerStyle;
    private boolean italic;
    private boolean strikeout;
    private Insets2 insets;
    private boolean kerning;
    private TextEffects effects;
    /**
     * Created eagerly, unlike fill and insets, but setAngle accepts null and getAngle then returns
     * null.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle angle = new com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle();
    private Hyphenation hyphenation;
    private TextLanguage textLanguage;
    private int spacing;
    private int tabStop;
    private int offset = 0;
    private int baseline;
    /**
     * Starts at 1, as columns does; the other ints start at 0.
     */
    private int scale = 1;
    private boolean underline;

    public StyleKind getKind() {
        return ownerStyle;
    }

    public void setOwnerStyle(StyleKind value) {
        ownerStyle = value;
    }

    public TextEffects getEffects() {
        if (effects == null) {
            effects = new TextEffects();
        }
        return effects;
    }

    public void setEffects(TextEffects value) {
        effects = value;
    }

    public StyleFill getFill() {
        if (fill == null) {
            // DefaultStyleFill is the fallback whenever no fill is set, including after
            // setFill(null).
            fill = new DefaultStyleFill();
        }
        return fill;
    }

    public void setFill(StyleFill value) {
        fill = value;
    }

    public Hyphenation getHyphenation() {
        return hyphenation;
    }

    public void setHyphenation(Hyphenation value) {
        hyphenation = value;
    }

    public TextLanguage getTextLanguage() {
        return textLanguage;
    }

    public void setTextLanguage(TextLanguage value) {
        textLanguage = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public Insets2 getInsets() {
        if (insets == null) {
            // Uses the no-argument Insets2, so an unset style gets its nonzero defaults, not
            // Insets2.empty().
            insets = new Insets2();
        }
        return insets;
    }

    public void setInsets(Insets2 value) {
        insets = value;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean value) {
        strikeout = value;
    }

    public int getTabStop() {
        return tabStop;
    }

    public void setTabStop(int value) {
        tabStop = value;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int value) {
        // Example: 0 or -3 become 1, while 4 stays 4; there is no upper limit.
        if (value < 1)
            columns = 1;
        else
            columns = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle getAngle() {
        return angle;
    }

    public void setAngle(com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle value) {
        angle = value;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int value) {
        indent = value;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    public boolean isKerning() {
        return kerning;
    }

    public void setKerning(boolean value) {
        kerning = value;
    }

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int value) {
        baseline = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int value) {
        scale = value;
    }
}
