/*
 * Holds a set of int and float parameters, two PointF2 values and an ExtraData reference on an
 * ObjectBase subclass, all set and read through plain accessors that perform no validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class LineSpacingRecord extends ObjectBase {
    /**
     * None of the ints or floats is checked against the others; startIndex may exceed endIndex and
     * counts may be negative, so readers must validate them.
     */
    private int startIndex;
    private int endIndex;
    private float weight;
    private int lineCount;
    private int lineSpan;
    private int lineOffset;
    private float gain;
    private float bias;

    /**
     * Both points are final and built at construction; their setters call CloneTo on the argument
     * with the held point as target, so the instance never changes and a null argument throws
     * NullPointerException.
     */
    private final PointF2 matrixA = new PointF2();
    private final PointF2 matrixB = new PointF2();

    /**
     * Unlike the points, this reference is stored as given and starts null.
     */
    private ExtraData pathSegment;

    public LineSpacingRecord() {
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int Template) {
        this.startIndex = Template;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int Template) {
        this.endIndex = Template;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float Template) {
        this.weight = Template;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int Template) {
        this.lineCount = Template;
    }

    public int getLineSpan() {
        return this.lineSpan;
    }

    public void setLineSpan(int Template) {
        this.lineSpan = Template;
    }

    public int getLineOffset() {
        return this.lineOffset;
    }

    public void setLineOffset(int Template) {
        this.lineOffset = Template;
    }

    public float getGain() {
        return this.gain;
    }

    public void setGain(float Template) {
        this.gain = Template;
    }

    public float getBias() {
        return this.bias;
    }

    public void setBias(float Template) {
        this.bias = Template;
    }

    public PointF2 getMatrixA() {
        return this.matrixA;
    }

    public void setMatrixA(PointF2 Template) {
        Template.CloneTo(this.matrixA);
    }

    public PointF2 getMatrixB() {
        return this.matrixB;
    }

    public void setMatrixB(PointF2 Template) {
        Template.CloneTo(this.matrixB);
    }

    public ExtraData getPathSegment() {
        return this.pathSegment;
    }

    public void setPathSegment(ExtraData Template) {
        this.pathSegment = Template;
    }
}
