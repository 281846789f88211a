/*
 * Holds a Rectangle2 matrix, x and y coordinates, a length and an EmfTables reference; it is built
 * only from an existing MetafileRecordBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class TextBox extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private int x;
    private int y;
    /**
     * Length is stored separately and is not derived from the tables.
     */
    private int length;
    private EmfTables emfTables;

    public TextBox(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies the value into the final matrix through CloneTo; a null argument throws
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

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public EmfTables getTables() {
        return this.emfTables;
    }

    /**
     * Stores the EmfTables reference as given; getTables returns that same object.
     */
    public void setTables(EmfTables value) {
        this.emfTables = value;
    }
}
