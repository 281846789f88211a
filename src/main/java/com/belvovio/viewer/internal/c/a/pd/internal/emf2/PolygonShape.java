/*
 * Stores one polygon-like record on a PdfContainer: a copied-in Rectangle2 matrix, a Point2 array
 * with separate point and line counts, an index, fill rule, Matrix2 transform, flags, sequence,
 * weight, style, color, and two BinaryBuffer values. Apart from setMatrix every setter assigns its
 * argument directly, with no checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PolygonShape extends PdfContainer {

    private final Rectangle2 matrix = new Rectangle2();
    /**
     * The array length is not tied to pointCount; each is set separately and nothing here keeps
     * them equal.
     */
    private Point2[] points;
    private int pointCount;
    /**
     * lineCount has no enforced relation to pointCount or to points.
     */
    private int lineCount;
    private int index;
    private int fillRule;
    /**
     * Held by reference, unlike matrix, so a Matrix2 passed to setTransform stays shared with the
     * caller.
     */
    private Matrix2 transform;
    /**
     * Flags, sequence, weight, style and color are raw ints with no range checks here.
     */
    private int flags;
    private int sequence;
    private int weight;
    private int style;
    private int color;
    /**
     * Payload and trailer are independent buffers and may each be null.
     */
    private BinaryBuffer payload;
    private BinaryBuffer trailer;

    public PolygonShape(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[] getPoints() {
        return this.points;
    }

    public void setPoints(Point2[] value) {
        this.points = value;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public void setPointCount(int value) {
        this.pointCount = value;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getFillRule() {
        return this.fillRule;
    }

    public void setFillRule(int value) {
        this.fillRule = value;
    }

    public Matrix2 getTransform() {
        return this.transform;
    }

    public void setTransform(Matrix2 value) {
        this.transform = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int value) {
        this.sequence = value;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int value) {
        this.style = value;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public BinaryBuffer getPayload() {
        return this.payload;
    }

    public void setPayload(BinaryBuffer value) {
        this.payload = value;
    }

    public BinaryBuffer getTrailer() {
        return this.trailer;
    }

    public void setTrailer(BinaryBuffer value) {
        this.trailer = value;
    }
}
