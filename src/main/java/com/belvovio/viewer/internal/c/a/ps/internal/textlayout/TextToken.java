/*
 * Holds one laid-out piece of text: its string, code points and bounds, a measured size, and extra
 * width, leading, baseline and padding. The width and height getters combine these values. Only
 * leading and style have public setters, so every other value is fixed when the token is built.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.SizeF2;

public class TextToken {
    private int[] codePoints;
    private Rectangle2 bounds;
    private String text;

    private double extraWidth;

    private double leading;

    /**
     * Scales the measured height: a height of 20 with a baseline of 3 gives 20 * 0.75 + 3 = 18.
     */
    private static final double ASCENT_RATIO = 0.75;

    /**
     * Despite the name, this is a measured size rather than a font; getMeasuredWidth and
     * getMeasuredHeight read it.
     */
    private SizeF2 font;

    private double baseline;

    /**
     * The constructor never sets this, so it stays null until setStyle is called.
     */
    private Point2 style;

    private double padding;

    public TextToken(String text, int[] codePoints, Rectangle2 bounds, double extraWidth, double leading, double baseline, SizeF2 font, double padding) {
        this.setText(text);
        this.setCodePoints(codePoints);
        this.setBounds(bounds);
        this.setExtraWidth(extraWidth);
        this.setLeading(leading);
        this.setFont(font);
        this.setBaseline(baseline);
        this.setPadding(padding);
    }

    public final int[] getCodePoints() {
        return codePoints;
    }

    private void setCodePoints(int[] value) {
        codePoints = value;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final String getText() {
        return text;
    }

    private void setText(String value) {
        text = value;
    }

    public final int getRoundedWidth() {

        // Extra width is added only when positive, and the int cast then drops the fraction: width
        // 10 with extra 2.6 gives 12, and with extra -3 gives 10.
        return (int) (getBounds().getWidth() + (getExtraWidth() > 0 ? getExtraWidth() : 0));
    }

    public final double getMeasuredWidth() {

        // Uses the same positive-only rule as getRoundedWidth, but starts from the measured size
        // and keeps the fraction.
        return getFont().getWidth() + (getExtraWidth() > 0 ? getExtraWidth() : 0);
    }

    public final double getExtraWidth() {
        return extraWidth;
    }

    private void setExtraWidth(double value) {
        extraWidth = value;
    }

    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    public final double getMeasuredHeight() {
        return getFont().getHeight() * ASCENT_RATIO + getBaseline();
    }

    public final SizeF2 getFont() {
        return font;
    }

    private void setFont(SizeF2 value) {
        font = value;
    }

    public final double getBaseline() {
        return baseline;
    }

    private void setBaseline(double value) {
        baseline = value;
    }

    public final Point2 getStyle() {
        return style;
    }

    public final void setStyle(Point2 value) {
        style = value;
    }

    public final double getPadding() {
        return padding;
    }

    private void setPadding(double value) {
        padding = value;
    }
}
