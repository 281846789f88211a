/*
 * Plain mutable record of a text style: ten string properties with get and set pairs, and three
 * DateTime values. The DateTime values have no setters. They are read by reference through the
 * getters, or copied into a caller's object by the apply methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

public class TextStyle {

    private String name;
    private String family;
    private String weight;
    private String style;
    private String language;
    private String script;
    private String charset;
    private String panose;
    private String encoding;
    private String alias;
    /**
     * Each instance starts from its own copy() of DateTime.MIN_VALUE instead of holding the shared
     * constant.
     */
    private DateTime primary = DateTime.MIN_VALUE.copy();
    private DateTime secondary = DateTime.MIN_VALUE.copy();
    private DateTime tertiary = DateTime.MIN_VALUE.copy();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getPanose() {
        return panose;
    }

    public void setPanose(String panose) {
        this.panose = panose;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DateTime getPrimary() {
        // Returns the field itself, so changes made through the returned object change this style.
        return primary;
    }

    public void applyPrimary(DateTime to) {
        // Writes the primary value into the caller's object through assign; this style's field is
        // left as it was.
        to.assign(primary);
    }

    public DateTime getSecondary() {
        return secondary;
    }

    public void applySecondary(DateTime to) {
        // Works as applyPrimary does, for the secondary value.
        to.assign(secondary);
    }

    public DateTime getTertiary() {
        return tertiary;
    }

    public void applyTertiary(DateTime to) {
        // Works as applyPrimary does, for the tertiary value.
        to.assign(tertiary);
    }

}
