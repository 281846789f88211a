/*
 * A mutable text-style record that implements ExtendedStyleSpec by mapping each interface accessor
 * onto one private field, and the field's name often differs from the accessor's. Defaults come
 * from the constructor, and the font name is checked by the same setter that later calls use. The
 * two colors live in final Color2 fields: the setters call copyTo into them, and the getters
 * return copy(). Copying from another spec and comparing with one are handed to StyleSpecHelper.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.datatree.PathNormalizer;
import com.belvovio.viewer.internal.ext.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pdf.tokens.ExtendedStyleSpec;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.ext.lib.imaging.core.tokens.StyleSpecHelper;

public class TextFormat implements ExtendedStyleSpec {
    private String fontName;
    private double fontSize;
    private int fontWeight;
    private boolean kerned;
    private double charSpacing;
    private int alignment;
    private int lineSpacing;
    private int tabSize;
    private final Color2 fillColor = new Color2();
    private final Color2 strokeColor = new Color2();
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private boolean overline;
    private int indent;
    private double letterSpacing;
    private int columnCount;
    private boolean autoHint;
    private boolean wrapped;
    private boolean visible;
    private int rotation;
    private double scaleX;
    private double scaleY;
    private boolean enabled;

    /**
     * Fields not set here keep their Java defaults: fontWeight, strikeout, overline, indent,
     * letterSpacing, columnCount and rotation start at zero or false.
     */
    public TextFormat() {
        this.fontSize = 12.0d;
        this.kerned = true;
        this.charSpacing = 0.0d;
        this.alignment = 0;
        this.lineSpacing = 0;
        this.tabSize = 1;
        // The color setters write into the final Color2 instances created at field declaration,
        // which already exist when the constructor body runs.
        setForeColor(Color2.getDefaultForeColor());
        setBackColor(Color2.getDefaultBackColor());
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.autoHint = true;
        this.wrapped = false;
        this.visible = false;
        this.enabled = false;
        this.scaleX = 1.0d;
        this.scaleY = 1.0d;
        // The default name goes through setLabel, so it is checked and trimmed like any later
        // value.
        setLabel("MyriadPro-Regular");
    }

    @Override
    public final double getLeft() {
        return this.fontSize;
    }

    @Override
    public final void setLeft(double value) {
        this.fontSize = value;
    }

    @Override
    public final int getWidth() {
        return this.fontWeight;
    }

    @Override
    public final String getLabel() {
        return this.fontName;
    }

    @Override
    public final void setLabel(String value) {
        // Rejects null, the empty string, and names that become empty once spaces are trimmed,
        // with ArgumentException.
        if (Strings.isNullOrEmpty(value) || Strings.trim(value, new char[]{' '}).length() == 0) {
            throw new ArgumentException("Font name can't be NULL, empty, or whitespace.");
        }
        // The stored name is trimmed of spaces and of the first character of
        // PathNormalizer.rootPrefix.
        this.fontName = Strings.trim(value, new char[]{PathNormalizer.rootPrefix.charAt(0), ' '});
    }

    @Override
    public final boolean isActive() {
        return this.kerned;
    }

    @Override
    public final void setActive(boolean value) {
        this.kerned = value;
    }

    @Override
    public final double getTop() {
        return this.charSpacing;
    }

    @Override
    public final void setTop(double value) {
        this.charSpacing = value;
    }

    @Override
    public final int getHeight() {
        return this.alignment;
    }

    @Override
    public final void setHeight(int value) {
        this.alignment = value;
    }

    @Override
    public final int getStride() {
        return this.lineSpacing;
    }

    @Override
    public final void setStride(int value) {
        this.lineSpacing = value;
    }

    @Override
    public final int getGap() {
        return this.tabSize;
    }

    @Override
    public final void setGap(int value) {
        this.tabSize = value;
    }

    @Override
    public final Color2 getForeColor() {
        return this.fillColor.copy();
    }

    @Override
    public final void setForeColor(Color2 value) {
        value.copyTo(this.fillColor);
    }

    @Override
    public final Color2 getBackColor() {
        return this.strokeColor.copy();
    }

    @Override
    public final void setBackColor(Color2 value) {
        value.copyTo(this.strokeColor);
    }

    @Override
    public final boolean isBold() {
        return this.bold;
    }

    @Override
    public final void setBold(boolean value) {
        this.bold = value;
    }

    @Override
    public final boolean isItalic() {
        return this.italic;
    }

    @Override
    public final void setItalic(boolean value) {
        this.italic = value;
    }

    @Override
    public final boolean isUnderline() {
        return this.underline;
    }

    @Override
    public final void setUnderline(boolean value) {
        this.underline = value;
    }

    @Override
    public final boolean isStrikeThrough() {
        return this.strikeout;
    }

    @Override
    public final void setStrikeThrough(boolean value) {
        this.strikeout = value;
    }

    @Override
    public final boolean isVisible() {
        return this.overline;
    }

    @Override
    public final void setVisible(boolean value) {
        this.overline = value;
    }

    @Override
    public final int getRotation() {
        return this.indent;
    }

    @Override
    public final void setRotation(int value) {
        this.indent = value;
    }

    @Override
    public final double getScale() {
        return this.letterSpacing;
    }

    @Override
    public final void setScale(double value) {
        this.letterSpacing = value;
    }

    @Override
    public final int getAlignment() {
        return this.columnCount;
    }

    @Override
    public final void setAlignment(int value) {
        this.columnCount = value;
    }

    @Override
    public final boolean isWrapped() {
        return this.autoHint;
    }

    @Override
    public final void setWrapped(boolean value) {
        this.autoHint = value;
    }

    @Override
    public final boolean isFilled() {
        return this.wrapped;
    }

    @Override
    public final void setFilled(boolean value) {
        this.wrapped = value;
    }

    @Override
    public final boolean isClipped() {
        return this.visible;
    }

    @Override
    public final void setClipped(boolean value) {
        this.visible = value;
    }

    @Override
    public final int getLineCount() {
        return this.rotation;
    }

    @Override
    public final double getSpacing() {
        return this.scaleX;
    }

    @Override
    public final void setSpacing(double value) {
        this.scaleX = value;
    }

    @Override
    public final double getMargin() {
        return this.scaleY;
    }

    @Override
    public final void setMargin(double value) {
        this.scaleY = value;
    }

    @Override
    public final boolean isLocked() {
        return this.enabled;
    }

    @Override
    public final void setLocked(boolean value) {
        this.enabled = value;
    }

    @Override
    public final void copyFrom(StyleSpec src) {
        // The cast throws ClassCastException when src implements only StyleSpec and not
        // ExtendedStyleSpec.
        StyleSpecHelper.copy(this, (ExtendedStyleSpec) src);
    }

    @Override
    public final boolean matches(StyleSpec spec) {
        return StyleSpecHelper.areEqual(this, spec);
    }

    @Override
    public final void setStartIndex(int index) {
        // Writes fontWeight, which is the value getWidth returns.
        this.fontWeight = index;
    }

    @Override
    public final void setEndIndex(int index) {
        // Writes the rotation field, which is the value getLineCount returns.
        this.rotation = index;
    }
}
