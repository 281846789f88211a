/*
 * Pairs a Rectangle2 matrix with an integer width and an optional ClipPathInfo, each stored
 * without validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;

public final class LineStyle extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private int width;
    private ClipPathInfo clipPath;

    public LineStyle(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Gives the superclass the fixed number 74.
     */
    public LineStyle() {
        super(74);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies into the held matrix via CloneTo; a null argument throws NullPointerException.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public ClipPathInfo getClipPath() {
        return this.clipPath;
    }

    public void setClipPath(ClipPathInfo value) {
        this.clipPath = value;
    }
}
