/*
 * Holds style data: two TimeSpan2 spans, font and style names, a LevelNode pen, and two
 * ReferencePair values for border and fill. The setters are package-private, and the constructor
 * starts both spans from TimeSpan2.ZERO.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.TimeSpan2;

final class StyleDefinition {
    private TimeSpan2 origin = new TimeSpan2();
    private String fontName;
    private String styleName;
    private TimeSpan2 bounds = new TimeSpan2();
    private LevelNode pen;
    private ReferencePair border;
    private ReferencePair fill;

    StyleDefinition() {
        setOrigin(TimeSpan2.ZERO.getValue());
        setBounds(TimeSpan2.ZERO.getValue());
    }

    public final TimeSpan2 getOrigin() {
        return origin;
    }

    /**
     * setOrigin and setBounds write into the existing field object through copyTo, whereas the
     * other setters store the given reference.
     */
    final void setOrigin(TimeSpan2 value) {
        value.copyTo(origin);
    }

    public final String getFontName() {
        return fontName;
    }

    final void setFontName(String value) {
        fontName = value;
    }

    public final String getStyleName() {
        return styleName;
    }

    final void setStyleName(String value) {
        styleName = value;
    }

    public final TimeSpan2 getBounds() {
        return bounds;
    }

    final void setBounds(TimeSpan2 value) {
        value.copyTo(bounds);
    }

    public final LevelNode getPen() {
        return pen;
    }

    final void setPen(LevelNode value) {
        pen = value;
    }

    final ReferencePair getBorder() {
        return border;
    }

    final void setBorder(ReferencePair value) {
        border = value;
    }

    final ReferencePair getFill() {
        return fill;
    }

    final void setFill(ReferencePair value) {
        fill = value;
    }
}
