/*
 * Mutable description of one line: start and end points, a length, an array of SlotGroup segments,
 * an integer fill buffer, a float stroke buffer and an integer kind. Block holds these in its
 * lines array, and each segment holds three PageInfo slots, so a Line2 is a middle level of that
 * nested structure.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;

public class Line2 {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private long length;
    private SlotGroup[] segments;
    private long stamp;
    private IntBuffer fill;
    private FloatBuffer stroke;
    private long duration;
    private int kind;

    public int getStartX() {
        return startX;
    }

    public void setStartX(int value) {
        startX = value;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int value) {
        startY = value;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int value) {
        endX = value;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int value) {
        endY = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public SlotGroup[] getSegments() {
        return segments;
    }

    /**
     * Keeps the caller's array; nothing here checks its length or fills null elements.
     */
    public void setSegments(SlotGroup[] value) {
        segments = value;
    }

    public void setStamp(long value) {
        stamp = value;
    }

    public IntBuffer getFill() {
        return fill;
    }

    /**
     * Buffers are stored by reference, so writes through getFill or getStroke reach the same
     * buffer objects.
     */
    public void setFill(IntBuffer value) {
        fill = value;
    }

    public FloatBuffer getStroke() {
        return stroke;
    }

    public void setStroke(FloatBuffer value) {
        stroke = value;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }
}
