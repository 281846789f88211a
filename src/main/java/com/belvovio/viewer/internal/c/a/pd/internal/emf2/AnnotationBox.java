/*
 * Holds the values of one drawing record: a Rectangle2 named matrix, four integer coordinates and
 * sizes, and an optional ClipPathInfo, each exposed through a getter and setter pair; the integer
 * and clip-path setters store values with no checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;

public final class AnnotationBox extends PdfAnnotationBase {

    /**
     * Final, so every setMatrix call writes into this one instance and any reference obtained from
     * getMatrix stays attached to this record.
     */
    private final Rectangle2 matrix = new Rectangle2();
    private int x;
    private int y;
    private int width;
    private int height;
    private ClipPathInfo clipPath;

    public AnnotationBox(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Passes the fixed number 72 to the superclass instead of an existing record.
     */
    public AnnotationBox() {
        super(72);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Hands the caller's value to CloneTo with the held matrix as its target; a null value throws
     * NullPointerException.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public ClipPathInfo getClipPath() {
        return this.clipPath;
    }

    public void setClipPath(ClipPathInfo value) {
        this.clipPath = value;
    }
}
