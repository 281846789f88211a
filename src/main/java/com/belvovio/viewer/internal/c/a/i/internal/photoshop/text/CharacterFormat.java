/*
 * Holds one set of character formatting (size, scale, spacing, color, caps and decoration flags)
 * as plain mutable fields with getters and setters. Instances are compared through the static
 * areEqual, which equals delegates to. hashCode draws only on fields that areEqual also compares,
 * so equal objects hash alike. getStyleFlags packs four of the booleans into a bit mask that
 * hashCode reuses. The copy constructor duplicates every field and passes the color through the
 * same Color2.copy calls that the color accessors use.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class CharacterFormat {
    private int fontSize;
    private double horizontalScale;
    private boolean visible;
    private double baselineShift;
    private double charSpacing;
    private int renderMode;
    private boolean kerning;
    private int tracking;
    private int alignment;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int outlineWidth;
    /**
     * Read and written through Color2.copy in getColor and setColor, and areEqual also reads it
     * through getColor; both constructors assign a Color2 before anything else touches it.
     */
    private Color2 color;
    private boolean autoAdjust;
    private boolean overline;
    private boolean smallCaps;
    private boolean allCaps;
    private boolean hidden;

    /**
     * Only visible, kerning and autoAdjust start true; every other flag starts false and every
     * number starts at zero.
     */
    public CharacterFormat() {
        this.color = new Color2();
        this.visible = true;
        this.kerning = true;
        this.autoAdjust = true;
    }

    /**
     * Reads the source's fields directly, so a null source throws NullPointerException at the
     * first read. The Color2 created on the first line is replaced once setColor runs with the
     * source's color.
     */
    public CharacterFormat(CharacterFormat source) {
        this.color = new Color2();
        this.visible = source.visible;
        this.allCaps = source.allCaps;
        this.kerning = source.kerning;
        this.bold = source.bold;
        this.italic = source.italic;
        this.hidden = source.hidden;
        this.autoAdjust = source.autoAdjust;
        this.strikeout = source.strikeout;
        this.overline = source.overline;
        this.underline = source.underline;
        this.charSpacing = source.charSpacing;
        setColor(source.getColor());
        this.outlineWidth = source.outlineWidth;
        this.fontSize = source.fontSize;
        this.alignment = source.alignment;
        this.horizontalScale = source.horizontalScale;
        this.tracking = source.tracking;
        this.baselineShift = source.baselineShift;
        this.renderMode = source.renderMode;
        this.smallCaps = source.smallCaps;
    }

    /**
     * Compares 17 of the fields. Doubles use exact == rather than a tolerance, so a charSpacing of
     * 0.1 + 0.2 (0.30000000000000004) does not equal one of 0.3, unlike the 1e-5 tolerance
     * TextStyleUtils applies to paragraph and style values.
     */
    public static boolean areEqual(CharacterFormat first, CharacterFormat second) {
        if (TypeNames.referenceEquals(first, second)) {
            return true;
        }
        // Reached only when the reference check did not already return, so a single null argument
        // yields false.
        if (first == null || second == null) {
            return false;
        }
        return first.kerning == second.kerning && first.visible == second.visible && first.bold == second.bold && first.italic == second.italic && first.autoAdjust == second.autoAdjust && first.strikeout == second.strikeout &&
                first.underline == second.underline && first.charSpacing == second.charSpacing && Color2.areEqual(first.getColor(), second.getColor()) && first.fontSize == second.fontSize &&
                first.horizontalScale == second.horizontalScale && first.tracking == second.tracking && first.renderMode == second.renderMode && first.baselineShift == second.baselineShift &&
                first.overline == second.overline && first.smallCaps == second.smallCaps && first.allCaps == second.allCaps;
    }

    public static boolean areNotEqual(CharacterFormat first, CharacterFormat second) {
        return !areEqual(first, second);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; a subclass instance passes
        // and is compared on these fields only.
        if (!(other instanceof CharacterFormat)) {
            return false;
        }
        return areEqual(this, (CharacterFormat) other);
    }

    @Override
    public int hashCode() {
        // Example: fontSize 12, horizontalScale 1.5 (truncated to 1), bold and underline (flags
        // 5): 12 ^ 1 = 13, then 13 ^ (5 << 16) = 13 ^ 327680 = 327693. The shift moves the flags
        // above the low bits where small font sizes sit.
        int hash = this.fontSize ^ (int) this.horizontalScale ^ (getStyleFlags() << 16);
        return hash;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int value) {
        this.fontSize = value;
    }

    public double getHorizontalScale() {
        return this.horizontalScale;
    }

    public void setHorizontalScale(double value) {
        this.horizontalScale = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public double getBaselineShift() {
        return this.baselineShift;
    }

    public void setBaselineShift(double value) {
        this.baselineShift = value;
    }

    public double getCharSpacing() {
        return this.charSpacing;
    }

    public void setCharSpacing(double value) {
        this.charSpacing = value;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int value) {
        this.renderMode = value;
    }

    public boolean isKerning() {
        return this.kerning;
    }

    public void setKerning(boolean value) {
        this.kerning = value;
    }

    public int getTracking() {
        return this.tracking;
    }

    public void setTracking(int value) {
        this.tracking = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean value) {
        this.bold = value;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean value) {
        this.italic = value;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public void setUnderline(boolean value) {
        this.underline = value;
    }

    public boolean isStrikeout() {
        return this.strikeout;
    }

    public void setStrikeout(boolean value) {
        this.strikeout = value;
    }

    public int getOutlineWidth() {
        return this.outlineWidth;
    }

    public void setOutlineWidth(int value) {
        this.outlineWidth = value;
    }

    /**
     * Hands back the result of Color2.copy on the stored color, not the field itself.
     */
    public Color2 getColor() {
        return this.color.copy();
    }

    /**
     * Calls copy on the argument, so setColor(null) throws NullPointerException and leaves the old
     * color in place.
     */
    public void setColor(Color2 value) {
        this.color = value.copy();
    }

    public boolean isAutoAdjust() {
        return this.autoAdjust;
    }

    public void setAutoAdjust(boolean value) {
        this.autoAdjust = value;
    }

    public boolean isOverline() {
        return this.overline;
    }

    public void setOverline(boolean value) {
        this.overline = value;
    }

    public boolean isSmallCaps() {
        return this.smallCaps;
    }

    public void setSmallCaps(boolean value) {
        this.smallCaps = value;
    }

    public boolean isAllCaps() {
        return this.allCaps;
    }

    public void setAllCaps(boolean value) {
        this.allCaps = value;
    }

    /**
     * Bit 1 is bold, 2 italic, 4 underline and 8 strikeout, so bold plus underline gives 5, and
     * all four give 15.
     */
    public int getStyleFlags() {
        int flags = 0;
        if (this.bold) {
            flags |= 1;
        }
        if (this.italic) {
            flags |= 2;
        }
        if (this.underline) {
            flags |= 4;
        }
        if (this.strikeout) {
            flags |= 8;
        }
        return flags;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }
}
