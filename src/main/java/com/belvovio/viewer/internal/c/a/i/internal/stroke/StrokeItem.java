/*
 * Holds one path command as a type code and a flat coordinate array, and can replay it into either
 * a PathConsumer or an OutlineSink. Moves and lines keep one x,y pair, quads two pairs, cubics
 * three and close none, and the final pair is the end point. Items are built by the static
 * factories, copied deeply by the copy constructor, and may have their type changed in place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.render.internal.stroke2.OutlineSink;
import com.belvovio.viewer.internal.core.graphics.render.internal.transform.PathConsumer;

import java.util.Arrays;

public class StrokeItem {
    /**
     * Type codes are the even numbers from 2 to 10, and the constructor accepts only these.
     */
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_QUAD = 6;
    public static final int TYPE_CUBIC = 8;
    public static final int TYPE_CLOSE = 10;
    
    public static StrokeItem moveTo(final float x, final float y) {
        return new StrokeItem(2, new float[] { x, y });
    }
    
    public static StrokeItem lineTo(final float x, final float y) {
        return new StrokeItem(4, new float[] { x, y });
    }
    
    public static StrokeItem quadTo(final float x, final float y, final float x1, final float y1) {
        return new StrokeItem(6, new float[] { x, y, x1, y1 });
    }
    
    public static StrokeItem cubicTo(final float x, final float y, final float x1, final float y1, final float x2, final float y2) {
        return new StrokeItem(8, new float[] { x, y, x1, y1, x2, y2 });
    }
    
    public static StrokeItem close() {
        return new StrokeItem(10, new float[0]);
    }
    
    public StrokeItem(final StrokeItem src) {
        // The coordinate array is copied, so changing the copy's coordinates leaves src unchanged.
        this(src.getType(), Arrays.copyOf(src.coords, src.coords.length));
    }
    
    private StrokeItem(final int type, final float[] coords) {
        // Any other code, such as 3 or 0, raises IllegalArgumentException.
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.coords = coords;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * No range check here, unlike the constructor: an unknown type makes toPoint throw and makes
     * drawTo write nothing.
     */
    public void setType(final int type) {
        this.type = type;
    }
    
    /**
     * Returns the live array, so writes to it change this item.
     */
    public float[] getCoords() {
        return this.coords;
    }
    
    /**
     * Returns the end point, which is the last x,y pair, for example coords[4], coords[5] for a
     * cubic. Close has no point and yields null.
     */
    public FloatPoint toPoint() {
        switch (this.type) {
            case 2: {
                return new FloatPoint(this.coords[0], this.coords[1]);
            }
            case 4: {
                return new FloatPoint(this.coords[0], this.coords[1]);
            }
            case 6: {
                return new FloatPoint(this.coords[2], this.coords[3]);
            }
            case 8: {
                return new FloatPoint(this.coords[4], this.coords[5]);
            }
            case 10: {
                return null;
            }
            default: {
                throw new IllegalArgumentException("Illegal type " + this.type + " for StrokeItem ");
            }
        }
    }
    
    /**
     * Coordinates are passed in stored order; for a quad that is the control point, then the end
     * point.
     */
    public void drawTo(final PathConsumer sink) {
        switch (this.type) {
            case 2: {
                sink.moveTo(this.coords[0], this.coords[1]);
                break;
            }
            case 4: {
                sink.lineTo(this.coords[0], this.coords[1]);
                break;
            }
            case 6: {
                sink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
                break;
            }
            case 8: {
                sink.cubicTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
                break;
            }
            case 10: {
                sink.close();
                break;
            }
        }
    }
    
    /**
     * Same mapping as the PathConsumer overload, applied to an OutlineSink.
     */
    public void drawTo(final OutlineSink sink) {
        switch (this.type) {
            case 2: {
                sink.moveTo(this.coords[0], this.coords[1]);
                break;
            }
            case 4: {
                sink.lineTo(this.coords[0], this.coords[1]);
                break;
            }
            case 6: {
                sink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
                break;
            }
            case 8: {
                sink.cubicTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
                break;
            }
            case 10: {
                sink.close();
                break;
            }
        }
    }
    
    private int type;
    private float[] coords;
}
