/*
 * Record with a bounds rectangle, four crop values and a text style reference. The no-arg
 * constructor passes code 72 upward. Crop values start at zero and are not checked against the
 * bounds.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.drawing.graphics.objects.TextStyleRecord;

public final class ImageRecord2 extends BaseRecord2 {
    private Rectangle2 bounds = new Rectangle2();
    private int cropLeft;
    private int cropTop;
    private int cropWidth;
    private int cropHeight;
    /**
     * Null until setTextStyle is called; both constructors leave it unset.
     */
    private TextStyleRecord textStyle;

    public ImageRecord2(Element2 parent) {
        super(parent);
    }

    public ImageRecord2() {
        super(72);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Passes the record's own bounds object to target.copyTo; the field keeps its reference.
     */
    public void copyBoundsTo(Rectangle2 target) {
        target.copyTo(this.bounds);
    }

    public int getCropLeft() {
        return this.cropLeft;
    }

    public void setCropLeft(int value) {
        this.cropLeft = value;
    }

    public int getCropTop() {
        return this.cropTop;
    }

    public void setCropTop(int value) {
        this.cropTop = value;
    }

    public int getCropWidth() {
        return this.cropWidth;
    }

    public void setCropWidth(int value) {
        this.cropWidth = value;
    }

    public int getCropHeight() {
        return this.cropHeight;
    }

    public void setCropHeight(int value) {
        this.cropHeight = value;
    }

    public TextStyleRecord getTextStyle() {
        return this.textStyle;
    }

    public void setTextStyle(TextStyleRecord value) {
        this.textStyle = value;
    }
}
