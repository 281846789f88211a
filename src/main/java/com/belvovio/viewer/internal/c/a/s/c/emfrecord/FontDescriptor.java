/*
 * Extends a LogFont with full-name, style and script strings and a panose byte array. The
 * constructor copies fourteen LogFont properties from the source through the setters, and the four
 * added fields start as null. Equality, hashing and toString combine the base-class result with
 * the three strings, and none of them read the panose bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontDescriptor extends LogFont {

    private String fullName;
    private String style;
    private String script;
    private byte[] panose;

    public FontDescriptor(LogFont source) {
        // The source must be non-null, since each property is read from it before being set here.
        setHeight(source.getHeight());
        setWidth(source.getWidth());
        setEscapement(source.getEscapement());
        setOrientation(source.getOrientation());
        setWeight(source.getWeight());
        setItalic(source.getItalic());
        setUnderline(source.getUnderline());
        setStrikeOut(source.getStrikeOut());
        setCharSet(source.getCharSet());
        setOutPrecision(source.getOutPrecision());
        setClipPrecision(source.getClipPrecision());
        setQuality(source.getQuality());
        setPitchAndFamily(source.getPitchAndFamily());
        setFaceName(source.getFaceName());
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String value) {
        fullName = value;
    }

    public final String getStyle() {
        return style;
    }

    public final void setStyle(String value) {
        style = value;
    }

    public final String getScript() {
        return script;
    }

    public final void setScript(String value) {
        script = value;
    }

    public final byte[] getPanose() {
        return panose;
    }

    public final void setPanose(byte[] value) {
        panose = value;
    }

    @Override
    public String toString() {
        // The base-class description comes first, followed by the three added strings in a fixed
        // order.
        return StringUtil.format("{0}, FullName: {1}, Style: {2}, Script: {3}", super.toString(), getFullName(), getStyle(), getScript());
    }

    protected final boolean equalsFields(FontDescriptor other) {
        // The base comparison runs first, so a difference there returns false before any string is
        // compared.
        return super.matches(other)
                && StringUtil.equals(fullName, other.fullName)
                && StringUtil.equals(style, other.style)
                && StringUtil.equals(script, other.script);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((FontDescriptor) obj);
    }

    @Override
    public int hashCode() {
        // Starts from the base-class hash and folds in each string with the
        // multiply-by-397-then-XOR pattern, using 0 for a null string.
        return ((((super.hashCode() * 397) ^ (fullName != null ? fullName.hashCode() : 0)) * 397) ^
                (style != null ? style.hashCode() : 0)) * 397 ^ (script != null ? script.hashCode() : 0);
    }
}
