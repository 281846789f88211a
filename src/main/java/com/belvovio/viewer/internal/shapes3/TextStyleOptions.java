/*
 * Mutable set of text styling settings on top of ContainedSettings. It holds a text format
 * container, font name and family, visibility, an italic flag, alt text and a Transform2D, plus
 * links to a parent ChartAxis and Effects. Setters store the given references as they are.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.Transform2D;

class TextStyleOptions extends ContainedSettings {

    private ChartAxis parentFormat;
    private Effects parentStyle;

    private DrawingContainer textFormat;
    private String fontName;
    private String fontFamily;
    /**
     * Defaults to true, so a new instance counts as visible until set otherwise.
     */
    private boolean visible = true;
    private boolean italic;
    private String altText;
    private Transform2D style;

    public final DrawingContainer getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(DrawingContainer value) {
        textFormat = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final String getAltText() {
        return altText;
    }

    public final void setAltText(String value) {
        altText = value;
    }

    public final Transform2D getStyle() {
        return style;
    }

    public final void setStyle(Transform2D value) {
        style = value;
    }


    /**
     * The parent links have package-private accessors, so only code in this package can read or
     * change them.
     */
    final ChartAxis getParentFormat() {
        return parentFormat;
    }

    final void setParentFormat(ChartAxis value) {
        parentFormat = value;
    }

    final Effects getParentStyle() {
        return parentStyle;
    }

    final void setParentStyle(Effects value) {
        parentStyle = value;
    }
}
