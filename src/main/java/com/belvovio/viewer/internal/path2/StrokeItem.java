package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.common.engine.runtime.core.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

import java.util.Arrays;

/**
* Base class for a StrokeItem building the outline of a stroke.
* May store one stroke element to draw it on a PathSink.
* Provides a Factory to create instances.
*/
public class StrokeItem {
    // item types: 2 move, 4 line, 6 quad, 8 cubic, 10 close
    private int type;
    /**
     * Holds 2 values for a move or line, 4 for a quad and 6 for a cubic. The start point is not
     * stored; it is the target's current point.
     */
    private float[] coords;

    /**
	* Factory method to create a StrokeItem storing a move
	*/
    public static StrokeItem ofMove(float x, float y) {
        return new StrokeItem(2, new float[] { x, y });
    }

    /**
	* Factory method to create a StrokeItem storing a line
	*/
    public static StrokeItem ofLine(float x, float y) {
        return new StrokeItem(4, new float[] { x, y });
    }

    /**
	* Factory method to create a StrokeItem storing a quad
	*/
    public static StrokeItem ofQuad(float x0, float y0, float x1, float y1) {
        return new StrokeItem(6, new float[] { x0, y0, x1, y1 });
    }

    /**
	* Factory method to create a StrokeItem storing a cubic
	*/
    public static StrokeItem ofCubic(float x0, float y0, float x1, float y1, float x2, float y2) {
        return new StrokeItem(8, new float[] { x0, y0, x1, y1, x2, y2 });
    }

    /**
	* Clone
	* @param cloned item to copy
	*/
    public StrokeItem(StrokeItem cloned) {
        // Copies coords so that changing the clone leaves the source untouched.
        this(cloned.getType(), Arrays.copyOf(cloned.coords, cloned.coords.length));
    }

    /**
	* Constructor
	*/
    private StrokeItem(int type, float[] coords) {
        // Only types 2, 4, 6, 8 and 10 are accepted. The length of coords is not checked against
        // the type.
        switch (type) {
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.coords = coords;
    }

    /**
	* The internal type.
	*/
    public int getType() {
        return type;
    }

    /**
	* Sets the internal type
	*/
    public void setType(int type) {
        // Skips the constructor's type check. With an unknown type, getEndPoint throws and drawTo
        // draws nothing. With type 2 on a quad or cubic, drawTo moves to the first control pair,
        // not the end point.
        this.type = type;
    }

    /**
	* The end point, or null for a close item.
	*/
    public FloatPoint getEndPoint() {
        // Each call returns a new FloatPoint.
        switch (type) {
            case 2:
                return new FloatPoint(coords[0], coords[1]);
            case 4:
                return new FloatPoint(coords[0], coords[1]);
            case 6:
                return new FloatPoint(coords[2], coords[3]);
            case 8:
                return new FloatPoint(coords[4], coords[5]);
            case 10:
                return null;
        }
        throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
    }

    /**
	* Paints this item to the target path
	* @param target path to paint to
	*/
    public void drawTo(AntiDiagonalPaintContext target) {
        switch (type) {
            case 2:
                target.moveTo(coords[0], coords[1]);
                break;
            case 4:
                target.lineTo(coords[0], coords[1]);
                break;
            case 6:
                target.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                target.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                target.closePath();
                break;
            default:
                break;
        }
    }
}
