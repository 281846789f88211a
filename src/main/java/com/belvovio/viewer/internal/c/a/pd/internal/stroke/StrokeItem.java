/*
 * Holds one buffered path command: a type code and its coordinates. Factory methods build each
 * kind, draw replays it onto a PathSink and getPoint returns its end point. Only the type can
 * change after creation, which AbstractPathBuilder does briefly to replay an item as a move.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.path.PathSink;

import java.util.Arrays;

public class StrokeItem {
    /**
     * Type codes are checked only by the private constructor; setType accepts any int.
     */
    public final static int TYPE_MOVE = 2;
    public final static int TYPE_LINE = 4;
    public final static int TYPE_CUBIC2 = 6;
    public final static int TYPE_CUBIC3 = 8;
    public final static int TYPE_CLOSE = 10;

    private int type;
    /**
     * Layout by type: move and line hold one x,y pair, CUBIC2 two pairs, CUBIC3 three and close
     * none, and the last pair is the end point.
     */
    private float[] coords;

    public static StrokeItem createMove(float x1, float y1) {
        return new StrokeItem(TYPE_MOVE, new float[]{x1, y1});
    }

    public static StrokeItem createLine(float x1, float y1) {
        return new StrokeItem(TYPE_LINE, new float[]{x1, y1});
    }

    /**
     * A control point then the end point, drawn with the sink's four-argument curveTo.
     */
    public static StrokeItem createCurve2(float x1, float y1, float x2, float y2) {
        return new StrokeItem(TYPE_CUBIC2, new float[]{x1, y1, x2, y2});
    }

    public static StrokeItem createCurve3(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new StrokeItem(TYPE_CUBIC3, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public static StrokeItem createClose() {
        return new StrokeItem(TYPE_CLOSE, new float[]{});
    }

    public StrokeItem(StrokeItem src) {
        // Copies the coordinate array so the copy and the source never share one.
        this(src.getType(), Arrays.copyOf(src.coords, src.coords.length));
    }

    private StrokeItem(int type, float[] coords) {
        if (type != TYPE_MOVE && type != TYPE_LINE && type != TYPE_CUBIC2 && type != TYPE_CUBIC3 && type != TYPE_CLOSE)
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        this.type = type;
        // The array is stored as given; each factory method passes a fresh one.
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the last coordinate pair, where the pen ends after this item, or null for close.
     */
    public TransformState getPoint() {
        switch (type) {
            case TYPE_MOVE:
                return new TransformState(coords[0], coords[1]);
            case TYPE_LINE:
                return new TransformState(coords[0], coords[1]);
            case TYPE_CUBIC2:
                return new TransformState(coords[2], coords[3]);
            case TYPE_CUBIC3:
                return new TransformState(coords[4], coords[5]);
            case TYPE_CLOSE:
                return null;
            default:
                // Reached only after setType stored a code outside the five constants.
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    public void draw(PathSink output) {
        switch (type) {
            case TYPE_MOVE:
                output.moveTo(coords[0], coords[1]);
                break;
            case TYPE_LINE:
                output.lineTo(coords[0], coords[1]);
                break;
            case TYPE_CUBIC2:
                output.curveTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case TYPE_CUBIC3:
                output.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case TYPE_CLOSE:
                output.close();
                break;
            default:
                // An unknown code stored through setType draws nothing.
                break;
        }
    }
}
