/*
 * Holds text style attributes as public fields, copies them from another style and compares two
 * styles with sameLayout. copyFrom copies every field except size and index, and a null source
 * clears those same fields instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

public class TextStyle {
    public String name;
    public String family;
    public String weight;
    public String foreground;
    public String background;
    public String borderColor;
    public String shadow;
    public String outline;
    public String alignment;
    public String decoration;
    public boolean underline;
    public String language;
    public String direction;
    public String script;
    public int size;
    public int index;

    public TextStyle() {
    }

    public TextStyle(TextStyle style) {
        // size and index are not copied, so they stay zero here.
        copyFrom(style);
    }

    public void copyFrom(TextStyle source) {
        // A null source clears the strings and underline but leaves size and index as they were.
        if (source == null) {
            this.language = null;
            this.direction = null;
            this.script = null;
            this.foreground = null;
            this.background = null;
            this.borderColor = null;
            this.shadow = null;
            this.outline = null;
            this.underline = false;
            this.alignment = null;
            this.decoration = null;
            this.name = null;
            this.family = null;
            this.weight = null;
            return;
        }
        this.name = source.name;
        this.family = source.family;
        this.weight = source.weight;
        this.foreground = source.foreground;
        this.background = source.background;
        this.borderColor = source.borderColor;
        this.shadow = source.shadow;
        this.outline = source.outline;
        this.alignment = source.alignment;
        this.decoration = source.decoration;
        this.underline = source.underline;
        this.language = source.language;
        this.direction = source.direction;
        this.script = source.script;
    }

    /**
     * Two nulls count as equal and exactly one null as different.
     */
    public static boolean sameLayout(TextStyle a, TextStyle b) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            // Only three things are compared: whether foreground is null, underline, and whether
            // background and borderColor are both set; red and blue foregrounds match, and a style
            // with only a background matches one with neither.
            if (a.foreground == null != (b.foreground == null) || a.underline != b.underline) {
                return false;
            }
            return (a.background != null && a.borderColor != null) == (b.background != null && b.borderColor != null);
        }
    }
}
