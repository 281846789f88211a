package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.dash2.PathConsumer;

import java.util.Arrays;

/**
 * Represents a single path command in the outline of a shape.
 */
public class StrokeItem {
    /**
     * Command types. Don't forget to also update the constructor
     * check if changing this list
     */
    static final int MOVE = 2;
    static final int LINE = 4;
    static final int QUAD = 6;
    static final int CUBIC = 8;
    static final int CLOSE = 10;

    private int type;
    /**
     * Length depends on type: 2 for MOVE and LINE, 4 for QUAD, 6 for CUBIC; unused for CLOSE.
     */
    private float[] coords;

    /**
     * Create a MOVE StrokeItem
     */
    public static StrokeItem ofMove(float x, float y) {
        return new StrokeItem(MOVE, new float[] { x, y });
    }

    /**
     * Create a LINE StrokeItem
     */
    public static StrokeItem ofLine(float x, float y) {
        return new StrokeItem(LINE, new float[] { x, y });
    }

    /**
     * Create a QUAD StrokeItem
     */
    public static StrokeItem ofQuad(float x1, float y1, float x2, float y2) {
        return new StrokeItem(QUAD, new float[] { x1, y1, x2, y2 });
    }

    /**
     * Create a CUBIC StrokeItem
     */
    public static StrokeItem ofCubic(float x1, float y1, float x2, float y2,
                                     float x3, float y3) {
        return new StrokeItem(CUBIC, new float[] { x1, y1, x2, y2, x3, y3 });
    }

    public StrokeItem(StrokeItem copyFrom) {
        // The array is copied, so editing the copy's coordinates leaves the source untouched; the
        // type is checked again.
        this(copyFrom.getType(), Arrays.copyOf(copyFrom.coords, copyFrom.coords.length));
    }

    /**
     * Initialize this StrokeItem.
     * @param type type of command
     * @param coords the coordinates. Ignored for CLOSE
     */
    private StrokeItem(int type, float[] coords) {
        // CLOSE is accepted with any coords, since they are never read for it.
        if (type == MOVE || type == LINE || type == QUAD || type == CUBIC || type == CLOSE) {
            this.type = type;
            this.coords = coords;
        }
        else {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
    }

    /**
     * Return the type of StrokeItem
     */
    public int getType() {
        return type;
    }

    /**
     * Set the type of command for this StrokeItem.
     * Note that the increase/decrease in the number of
     * coordinates can cause problems
     */
    public void setType(int type) {
        // No check is made here; with an unknown type drawTo emits nothing and getEndPoint throws
        // IllegalArgumentException.
        this.type = type;
    }

    /**
     * Returns the end position for this StrokeItem. Null
     * if position not known (such as close)
     */
    public FloatPoint getEndPoint() {
        // Returns a new point on each call, so callers may change it freely.
        switch (type) {
            case MOVE:
                return new FloatPoint(coords[0], coords[1]);
            case LINE:
                return new FloatPoint(coords[0], coords[1]);
            case QUAD:
                return new FloatPoint(coords[2], coords[3]);
            case CUBIC:
                return new FloatPoint(coords[4], coords[5]);
            case CLOSE:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
        // Reached only for CLOSE.
        return null;
    }

    /**
     * Draw the StrokeItem to the specified
     * PathConsumer
     */
    public void drawTo(PathConsumer consumer) {
        // An unknown type falls through and draws nothing.
        switch (type) {
            case MOVE:
                consumer.moveTo(coords[0], coords[1]);
                break;
            case LINE:
                consumer.lineTo(coords[0], coords[1]);
                break;
            case QUAD:
                consumer.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case CUBIC:
                consumer.curveTo(coords[0], coords[1], coords[2], coords[3],
                                      coords[4], coords[5]);
                break;
            case CLOSE:
                consumer.closePath();
                break;
        }

    }


}
