/*
 * Holds a paragraph's text options for a Chart: layout flags, indent, a font format with an
 * optional rectangle, borders and shading. The format, borders and shading are created lazily by
 * their getters. The format can start from a document font chosen by anchorIndex or from a default
 * of size 10. copyFrom gives this object its own copies of another style's parts.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Text format options.
 */
public class TextStyle2 {
    private Chart document; //belonging document

    private FontInfo3 textFrame;

    /**
     * -1 means no base font.
     */
    private int anchorIndex; //index of font to get default format from

    private boolean autoWrap;

    private int indent;

    private boolean keepTogether;

    private boolean keepNext;

    private boolean widowControl;

    private boolean justified;

    private AxisFormat2 borders;

    private Binding shading;

    TextStyle2(Chart document) {
        // A new style has no base font, zero indent and every flag true.
        this.anchorIndex = -1;
        this.autoWrap = true;
        this.indent = 0;
        this.keepTogether = true;
        this.keepNext = true;
        this.widowControl = true;
        this.justified = true;
        this.document = document;
    }

    /**
     * Copies content from another object
     */
    void copyFrom(TextStyle2 other, CopyContext context) {
        this.autoWrap = other.autoWrap;

        // The anchor is cleared because the format is copied as a concrete object instead.
        this.anchorIndex = -1;
        this.indent = other.indent;
        // When the other style has neither a format nor an anchor, this one has no format either.
        // Otherwise other.getTextFrame() is called, which may create the other style's format.
        if (other.textFrame == null && other.anchorIndex == -1) this.textFrame = null;
        else {
            //copy format
            this.textFrame = new FontStyle(document.getContext(), document);
            this.textFrame.copyFont(other.getTextFrame(), null);
            // The rectangle is copied only when the other style wraps automatically and its format
            // has one.
            if (other.getTextFrame().getRect() != null && other.autoWrap) {
                RectData l = other.getTextFrame().getRect();
                RectData r = new RectData(document, 0, false);
                r.copyFrom(l);
                this.textFrame.setRect(r);
            }
        }

        this.keepTogether = other.keepTogether;
        this.widowControl = other.widowControl;
        this.keepNext = other.keepNext;
        this.justified = other.justified;

        // Borders are copied into a new object, or cleared when the other style has none.
        if (other.borders != null) {
            this.borders = new AxisFormat2(document, this);
            this.borders.copyFrom(other.borders, context);
        } else this.borders = null;

        //clone shading
        if (other.shading != null) {
            this.shading = new Binding(document, this, 3);
            this.shading.copyFrom(other.shading, context);
        }
    }

    /**
     * Gets text format, creating it when needed.
     */
    public FontInfo3 getTextFrame() {
        // Created on first use with size 10.
        if (textFrame == null) {
            textFrame = new FontStyle(document.getContext(), document);
            textFrame.setSize(10);

            if (anchorIndex != -1) {
                //get base format
                FontInfo3 format = document.getContext().getStyles().getFontAt(anchorIndex > 4 ? anchorIndex - 1 : anchorIndex);

                textFrame.copyFont(format, null);

                textFrame.setFlag(true);

                RectData r1 = document.getRectAt(anchorIndex);
                if (r1 != null) {
                    RectData r2 = new RectData(r1.owner, 0, false);
                    r2.copyFrom(r1);
                    textFrame.setRect(r2);
                }
            } else if (isAutoWrap()) textFrame.setRect(new RectData(document, textFrame.getSize(), true));
        }

        return textFrame;
    }

    /**
     * Gets text format without creating it.
     */
    FontInfo3 resolveTextFrame() {
        // Nothing is created here. With an anchor and no format, the font is found with the
        // unshifted anchorIndex, unlike getTextFrame.
        return ((textFrame == null && anchorIndex != -1)
                ? document.getContext().getStyles().findFontAt(anchorIndex)
                : textFrame);
    }

    int getAnchorIndex() {
        return anchorIndex;
    }

    void setAnchorIndex(int value) {
        anchorIndex = value;
    }

    void setAutoWrap(boolean fit) {
        autoWrap = fit;
    }

    public boolean isAutoWrap() {
        return autoWrap;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int value) {
        indent = value;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public void setKeepTogether(boolean value) {
        keepTogether = value;
    }

    public boolean isKeepNext() {
        return keepNext;
    }

    public void setKeepNext(boolean value) {
        keepNext = value;
    }

    public boolean isWidowControl() {
        return widowControl;
    }

    public void setWidowControl(boolean value) {
        widowControl = value;
    }

    public boolean isJustified() {
        return justified;
    }

    public void setJustified(boolean value) {
        justified = value;
    }

    /**
     * Gets borders.
     */
    public AxisFormat2 getBorders() {
        // Created on first use; peekBorders returns null until then.
        if (borders == null) borders = new AxisFormat2(document, this);

        return borders;
    }

    /**
     * Gets borders only if already have been used.
     */
    AxisFormat2 peekBorders() {
        return borders;
    }

    Binding getShading() {
        // Created on first use with 3 as its last argument.
        if (shading == null) shading = new Binding(document, this, 3);

        return shading;
    }

}
