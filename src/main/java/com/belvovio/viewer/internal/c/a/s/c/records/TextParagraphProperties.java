package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

/**
 * Represents paragraph properties (TextPFException).
 */
public class TextParagraphProperties extends ParagraphProperties implements Cloneable {
    private short indentLevel;
    private short alignment;
    private short lineSpacing2;
    private short spaceBefore2;

    /**
     * Each deprecated field starts at -1. This class has no getters for them.
     */
    public TextParagraphProperties() {
        setIndentLevel((short) -1);
        setAlignmentValue((short) -1);
        setLineSpacingValue((short) -1);
        setSpaceBeforeValue((short) -1);
    }

    /**
     * Gets or sets a value indicating whether this paragraph contain bullet character.
     */
    public final byte getHasBullet() {
        // The masks here match ParagraphFlags, for example 0x1 AHasBullet and 0x80 HBulletChar.
        // Bit-flag getters return a byte; intersect uses -1 alongside 0.
        return getBitFlag(0x00000001);
    }

    public final void setHasBullet(byte value) {
        setBitFlag((int) 0x00000001, value);
    }

    /**
     * Gets or sets a value indicating whether bullet character has font specified.
     */
    public final byte getBulletHasFont() {
        return getBitFlag(0x00000002);
    }

    public final void setBulletHasFont(byte value) {
        setBitFlag((int) 0x00000002, value);
    }

    /**
     * Gets or sets a value indicating whether bullet character has color specified.
     */
    public final byte getBulletHasColor() {
        return getBitFlag(0x00000004);
    }

    public final void setBulletHasColor(byte value) {
        setBitFlag((int) 0x00000004, value);
    }

    /**
     * Gets or sets a value indicating whether bullet character has size specified.
     */
    public final byte getBulletHasSize() {
        return getBitFlag(0x00000008);
    }

    public final void setBulletHasSize(byte value) {
        setBitFlag((int) 0x00000008, value);
    }

    /**
     * Gets or sets bullet character. To remove property use null.
     */
    public final Nullable<Short> getBulletChar() {
        // An empty Nullable is returned whenever the flag bit is clear, even if the field still
        // holds an older value.
        return hasFlag(0x00000080) ? new Nullable<Short>(bulletChar) : new Nullable<Short>();
    }

    /**
     * An empty Nullable only clears the flag. The previous value stays in the field but is hidden
     * by the getter.
     */
    public final void setBulletChar(Nullable<Short> value) {
        if (value.hasValue()) {
            bulletChar = value.getValue();
        }
        setFlag((int) 0x00000080, value.hasValue());
    }

    /**
     * Gets or sets bullet font. To remove property use null.
     */
    public final Nullable<Integer> getBulletFont() {
        return hasFlag(0x00000010) ? new Nullable<Integer>(bulletFontRef) : new Nullable<Integer>();
    }

    public final void setBulletFont(Nullable<Integer> value) {
        if (value.hasValue()) {
            bulletFontRef = value.getValue();
        }
        setFlag((int) 0x00000010, value.hasValue());
    }

    /**
     * Gets or sets bullet size. To remove property use null.
     */
    public final Nullable<Short> getBulletSize() {
        return hasFlag(0x00000040) ? new Nullable<Short>(bulletSize) : new Nullable<Short>();
    }

    public final void setBulletSize(Nullable<Short> value) {
        if (value.hasValue()) {
            bulletSize = value.getValue();
        }
        setFlag((int) 0x00000040, value.hasValue());
    }

    /**
     * Gets or sets bullet color. To remove property use null.
     */
    public final BulletColor getBulletColor() {
        return hasFlag(0x00000020) ? bulletColor : null;
    }

    /**
     * For reference-typed properties, null both stores null and clears the flag.
     */
    public final void setBulletColor(BulletColor value) {
        bulletColor = value;
        setFlag((int) 0x00000020, value != null);
    }

    /**
     * Gets or sets alignment. To remove property use null.
     */
    public final Nullable<Integer> getAlignment() {
        return hasFlag(0x00000800) ? new Nullable<Integer>(textAlignment) : new Nullable<Integer>();
    }

    public final void setAlignment(Nullable<Integer> value) {
        if (value.hasValue()) {
            textAlignment = value.getValue();
        }
        setFlag((int) 0x00000800, value.hasValue());
    }

    /**
     * Gets or sets line spacing. To remove property use null.
     */
    public final Nullable<Short> getLineSpacing() {
        return hasFlag(0x00001000) ? new Nullable<Short>(lineSpacing) : new Nullable<Short>();
    }

    public final void setLineSpacing(Nullable<Short> value) {
        if (value.hasValue()) {
            lineSpacing = value.getValue();
        }
        setFlag((int) 0x00001000, value.hasValue());
    }

    /**
     * Gets or sets space before in master coordinates. To remove property use null.
     */
    public final Nullable<Short> getSpaceBefore() {
        return hasFlag(0x00002000) ? new Nullable<Short>(spaceBefore) : new Nullable<Short>();
    }

    public final void setSpaceBefore(Nullable<Short> value) {
        if (value.hasValue()) {
            spaceBefore = value.getValue();
        }
        setFlag((int) 0x00002000, value.hasValue());
    }

    /**
     * Gets or sets space after in master coordinates. To remove property use null.
     */
    public final Nullable<Short> getSpaceAfter() {
        return hasFlag(0x00004000) ? new Nullable<Short>(spaceAfter) : new Nullable<Short>();
    }

    public final void setSpaceAfter(Nullable<Short> value) {
        if (value.hasValue()) {
            spaceAfter = value.getValue();
        }
        setFlag((int) 0x00004000, value.hasValue());
    }

    /**
     * Gets or sets left margin in master coordinates. To remove property use null.
     */
    public final Nullable<Short> getLeftMargin() {
        return hasFlag(0x00000100) ? new Nullable<Short>(leftMargin) : new Nullable<Short>();
    }

    public final void setLeftMargin(Nullable<Short> value) {
        if (value.hasValue()) {
            leftMargin = value.getValue();
        }
        setFlag((int) 0x00000100, value.hasValue());
    }

    /**
     * Gets or sets first paragraph indent in master coordinates. To remove property use null.
     */
    public final Nullable<Short> getIndent() {
        return hasFlag(0x00000400) ? new Nullable<Short>(indent) : new Nullable<Short>();
    }

    public final void setIndent(Nullable<Short> value) {
        if (value.hasValue()) {
            indent = value.getValue();
        }
        setFlag((int) 0x00000400, value.hasValue());
    }

    /**
     * Gets or sets the default tab size in master coordinates. To remove property use null.
     */
    public final Nullable<Short> getDefaultTabSize() {
        return hasFlag(0x00008000) ? new Nullable<Short>(defaultTabSize) : new Nullable<Short>();
    }

    public final void setDefaultTabSize(Nullable<Short> value) {
        if (value.hasValue()) {
            defaultTabSize = value.getValue();
        }
        setFlag((int) 0x00008000, value.hasValue());
    }

    /**
     * Gets the tab stops. To remove property use null.
     */
    public final TabCollection getTabStops() {
        // Returns null when the flag is clear, even if a collection is still stored.
        return hasFlag(0x00100000) ? tabStops : null;
    }

    public final void setTabStops(TabCollection value) {
        tabStops = value;
        setFlag((int) 0x00100000, value != null);
    }

    /**
     * Gets or sets the font align. To remove property use null.
     */
    public final Nullable<Integer> getFontAlign() {
        return hasFlag(0x00010000) ? new Nullable<Integer>(fontAlign) : new Nullable<Integer>();
    }

    public final void setFontAlign(Nullable<Integer> value) {
        if (value.hasValue()) {
            fontAlign = value.getValue();
        }
        setFlag((int) 0x00010000, value.hasValue());
    }

    /**
     * Gets or sets a value indicating whether to wrap. By character.
     */
    public final byte getCharWrap() {
        // The wrap masks are 1, 2 and 4, not the absolute RCharWrap to TOverflow bits of
        // ParagraphFlags; getWrapFlag applies them.
        return getWrapFlag(0x00000001);
    }

    public final void setCharWrap(byte value) {
        setWrapFlag((int) 0x00000001, value);
    }

    /**
     * Gets or sets a value indicating whether to wrap. By word.
     */
    public final byte getWordWrap() {
        return getWrapFlag(0x00000002);
    }

    public final void setWordWrap(byte value) {
        setWrapFlag((int) 0x00000002, value);
    }

    /**
     * Gets or sets a value indicating whether to wrap. Overflow the text.
     */
    public final byte getOverflow() {
        return getWrapFlag(0x00000004);
    }

    public final void setOverflow(byte value) {
        setWrapFlag((int) 0x00000004, value);
    }

    /**
     * Gets or sets the text direction. To remove property use null.
     */
    public final Nullable<Integer> getTextDirection() {
        return hasFlag(0x00200000) ? new Nullable<Integer>(textDirection) : new Nullable<Integer>();
    }

    public final void setTextDirection(Nullable<Integer> value) {
        if (value.hasValue()) {
            textDirection = value.getValue();
        }
        setFlag((int) 0x00200000, value.hasValue());
    }

    /**
     * Intersects with specified properties. {@link ParagraphProperties#intersect(ParagraphProperties)}
     */
    @Override
    public void intersect(ParagraphProperties properties) {
        // The base properties intersect first. The bullet flags are adjusted only when the other
        // side is also a TextParagraphProperties.
        super.intersect(properties);
        if (TypeUtil.isInstance(properties, TextParagraphProperties.class)) {
            TextParagraphProperties paraProps = (TextParagraphProperties) properties;
            // When neither side has a bullet, the flag becomes -1 instead of staying 0. The same
            // applies to bullet-has-font below.
            if (getHasBullet() == 0 && paraProps.getHasBullet() == 0) {
                setHasBullet((byte) -1);
            }

            if (getBulletHasFont() == 0 && paraProps.getBulletHasFont() == 0) {
                setBulletHasFont((byte) -1);
            }
        }
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.appendWithNewline("TextPFException");
        sb.appendString(super.toString());
        return sb.toString();
    }

    public final TextParagraphProperties copy() {
        // The copy starts from a fresh instance, so its deprecated fields begin at -1 before merge
        // applies this object's properties.
        TextParagraphProperties copy = new TextParagraphProperties();
        copy.merge(this);
        return copy;
    }

    @Deprecated
    public final void setIndentLevel(short indentLevel) {
        this.indentLevel = indentLevel;
    }

    @Deprecated
    public final void setAlignmentValue(short alignment) {
        this.alignment = alignment;
    }

    @Deprecated
    public final void setLineSpacingValue(short lineSpacingValue) {
        lineSpacing2 = lineSpacingValue;
    }

    @Deprecated
    public final void setSpaceBeforeValue(short spaceBeforeValue) {
        spaceBefore2 = spaceBeforeValue;
    }

    @Override
    public Object cloneObject() {
        // Clones go through copy, so they carry exactly what merge transfers.
        return copy();
    }
}
