/*
 * Holds a path's parsed data: a type, length and offset, an array of PointF2 segments, an array of
 * short indices, a label, a separate int flags value and a Matrix2 stroke. All of these are set
 * after the record is built from a base record. Each setter stores its argument as given, and
 * arrays and the matrix are kept by reference, not copied.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.Matrix2;
import com.belvovio.viewer.internal.drawing9.PointF2;

/**
 * Path draw record
 */

public class PathRecord extends AbstractRecord {

    /**
     * Record type
     */
    private int type;

    public final int getType14() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gets length
     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Gets offset
     */
    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Segments
     */
    private PointF2[] segments;

    /**
     * Returns the stored array itself, so a caller's changes to its elements reach this record.
     */
    public final PointF2[] getSegments() {
        return segments;
    }

    public final void setSegments(PointF2[] value) {
        segments = value;
    }

    /**
     * Indices
     */
    private short[] indices;

    public final short[] getIndices() {
        return indices;
    }

    public final void setIndices(short[] value) {
        indices = value;
    }

    /**
     * Label
     */
    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }


    /**
     * Predicate for the draw record is visible
     */
    public final boolean isVisible() {
        // hasFlag cannot see this class's private flags field, so visibility does not depend on
        // setFlags below.
        return hasFlag(15);
    }

    /**
     * Flags for drawing
     */
    private int flags;

    public final int getFlags11() {
        return flags;
    }

    /**
     * Because it takes an int, this does not override a setFlags(short). It writes only this
     * class's own field, which getFlags11 returns.
     */
    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Stroke styles 
     */
    private Matrix2 stroke;

    public final Matrix2 getStroke() {
        return stroke;
    }

    public final void setStroke(Matrix2 value) {
        stroke = value;
    }

    /**
     * Initializes a new instance of the PathRecord class.
     *
     * @param rec Base record
     */
    public PathRecord(RecordBase rec) {
        super(rec);
    }
}
