/*
 * Mutable holder of display style values. Sizes, colors, spacing and alignment are kept as plain
 * strings exactly as given, with no parsing, unit handling or validation. Bold, italic, underline,
 * visibility and enabled state are kept as flags. Only some of the values have getters in this
 * class.
 */
package com.belvovio.viewer.internal.layout7;

public class PageStyle {
    /**
     * String fields keep raw text; an empty string and null are stored as distinct values.
     */
    private String fontfamily;
    private String fontsize;
    private String fontcolor;
    private String fontweight;
    private String backgroundcolor;
    private String bordercolor;
    private String padding;
    private String margin;
    private String lineheight;
    private String align;
    /**
     * Boolean flags default to false, so a new style is not bold, italic, underlined, visible or
     * enabled until the matching setter is called.
     */
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private String letterspacing;
    private boolean visible;
    private String _cssClass;
    private boolean enabled;

    /**
     * Sets nothing, so every string starts as null and every flag as false.
     */
    public PageStyle() {
    }

    public String getFontFamily() {
        return fontfamily;
    }

    public void setFontFamily(String value) {
        fontfamily = value;
    }

    public String getFontSize() {
        return fontsize;
    }

    public void setFontSize(String value) {
        fontsize = value;
    }

    public String getFontColor() {
        return fontcolor;
    }

    public void setFontColor(String value) {
        fontcolor = value;
    }

    public String getFontWeight() {
        return fontweight;
    }

    public void setFontWeight(String value) {
        fontweight = value;
    }

    public String getBackgroundColor() {
        return backgroundcolor;
    }

    public void setBackgroundColor(String value) {
        backgroundcolor = value;
    }

    /**
     * Stored without any check that the text is a valid color.
     */
    public void setBorderColor(String value) {
        bordercolor = value;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String value) {
        padding = value;
    }

    public void setMargin(String value) {
        margin = value;
    }

    public void setLineHeight(String value) {
        lineheight = value;
    }

    public void setTextAlign(String value) {
        align = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public void setLetterSpacing(String value) {
        letterspacing = value;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Stored as given; unlike HtmlOptions.setClassNamePrefix, this setter does no CSS identifier
     * check.
     */
    public void setCssClass(String value) {
        _cssClass = value;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
