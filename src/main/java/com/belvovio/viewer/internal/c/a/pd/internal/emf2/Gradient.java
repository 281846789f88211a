/*
 * Describes a record with a Rectangle2 matrix, an integer type, float angle and scale, and an
 * array of PathData; the paths are reached through getPaths and setPaths though the field is named
 * pathData.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData;

public final class Gradient extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private int type;
    private float angle;
    private float scale;
    private PathData[] pathData;

    public Gradient(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Supplies the fixed number 96 to the superclass.
     */
    public Gradient() {
        super(96);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Writes through CloneTo into the one final matrix instance rather than replacing it.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float value) {
        this.angle = value;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    public PathData[] getPaths() {
        return this.pathData;
    }

    /**
     * Keeps the array reference itself; null is accepted and later returned by getPaths.
     */
    public void setPaths(PathData[] value) {
        this.pathData = value;
    }
}
