/*
 * Holds ten independent text properties and three GlyphIndexInfo borders for one piece of text.
 * The strings are plain fields that stay null until set. Each border is its own object, made once
 * and never replaced, so the apply methods change it in place and the getters hand out that same
 * live object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GlyphIndexInfo;

public class TextFormat {
    private String caption;
    private String description;
    private String prefix;
    private String suffix;
    private String alias;
    private String tag;
    private String value;
    private String unit;
    private String code;
    private String note;

    /**
     * Each instance starts from its own copy of EMPTY, which the apply methods later write into.
     */
    private GlyphIndexInfo leftBorder = GlyphIndexInfo.EMPTY.copy();
    private GlyphIndexInfo topBorder = GlyphIndexInfo.EMPTY.copy();
    private GlyphIndexInfo bottomBorder = GlyphIndexInfo.EMPTY.copy();

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        caption = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        suffix = value;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        alias = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        tag = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        unit = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        code = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String value) {
        note = value;
    }

    public GlyphIndexInfo getLeftBorder() {
        // The returned object is the one this instance keeps, so changing it also changes this
        // format's left border.
        return leftBorder;
    }

    public void applyLeftBorder(GlyphIndexInfo value) {
        // The argument's state is copied into the held border instead of storing the argument, so
        // a reference obtained earlier from getLeftBorder sees the new state.
        value.copyTo(leftBorder);
    }

    public GlyphIndexInfo getTopBorder() {
        return topBorder;
    }

    public void applyTopBorder(GlyphIndexInfo value) {
        value.copyTo(topBorder);
    }

    public GlyphIndexInfo getBottomBorder() {
        return bottomBorder;
    }

    public void applyBottomBorder(GlyphIndexInfo value) {
        value.copyTo(bottomBorder);
    }
}
