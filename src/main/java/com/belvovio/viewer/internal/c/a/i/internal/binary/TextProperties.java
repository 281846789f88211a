/*
 * Mutable holder for a text run's font names by script category, its theme, language and alternate
 * language, plus three DateTime values. The String fields start as null and are replaced whole by
 * their setters. The DateTime fields are final: each apply method hands the held object to
 * props.copyTo instead of swapping references, and each getter returns that same held object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.resources2.DateTime;

public class TextProperties {
    private String latinFont;

    private String eastAsiaFont;
    private String complexScriptFont;

    private String symbolFont;
    private String hAnsiFont;
    private String asciiFont;
    private String csFont;

    /**
     * Each field gets its own result of DateTime.EMPTY.copy() at construction and keeps that
     * object for the holder's lifetime.
     */
    private final DateTime runPropsFirst = DateTime.EMPTY.copy();
    private final DateTime runPropsSecond = DateTime.EMPTY.copy();
    private final DateTime runPropsThird = DateTime.EMPTY.copy();

    private String theme;
    private String language;
    private String altLanguage;

    /**
     * Returns null until setLatinFont is called.
     */
    public String getLatinFont() {
        return latinFont;
    }

    public void setLatinFont(String latinFont) {
        this.latinFont = latinFont;
    }

    public String getEastAsiaFont() {
        return eastAsiaFont;
    }

    public void setEastAsiaFont(String eastAsiaFont) {
        this.eastAsiaFont = eastAsiaFont;
    }

    public String getSymbolFont() {
        return symbolFont;
    }
    public void setSymbolFont(String symbolFont) {
        this.symbolFont = symbolFont;
    }

    public String getComplexScriptFont() {
        return complexScriptFont;
    }

    public void setComplexScriptFont(String complexScriptFont) {
        this.complexScriptFont = complexScriptFont;
    }

    public String getHAnsiFont() {
        return hAnsiFont;
    }

    public void setHAnsiFont(String hAnsiFont) {
        this.hAnsiFont = hAnsiFont;
    }

    public String getAsciiFont() {
        return asciiFont;
    }

    public void setAsciiFont(String asciiFont) {
        this.asciiFont = asciiFont;
    }

    public String getCsFont() {
        return csFont;
    }

    public void setCsFont(String csFont) {
        this.csFont = csFont;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAltLanguage() {
        return altLanguage;
    }

    public void setAltLanguage(String altLanguage) {
        this.altLanguage = altLanguage;
    }

    /**
     * Returns the held object, not a copy, so changes made through it show up in this holder and
     * in later getter calls.
     */
    public DateTime getRunPropsFirst() {
        return runPropsFirst;
    }

    /**
     * props must not be null, since copyTo is called on it; the held field is the argument, so its
     * reference stays the same.
     */
    public void applyFirstRunProps(DateTime props) {
        props.copyTo(this.runPropsFirst);
    }

    public DateTime getRunPropsSecond() {
        return runPropsSecond;
    }

    public void applySecondRunProps(DateTime props) {
        props.copyTo(this.runPropsSecond);
    }

    public DateTime getRunPropsThird() {
        return runPropsThird;
    }

    public void applyThirdRunProps(DateTime props) {
        props.copyTo(this.runPropsThird);
    }

}
