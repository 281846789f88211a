package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.color2.ObjectDescriber;

/**
 * Structure common for all objects.
 */
public class GraphicObject {
    /**
     * Object type.
     */
    private int objectType;

    /**
     * Object name. May be null.
     */
    private String name;

    /**
     * Object timestamp.
     */
    private long timestamp;

    /**
     * Combination of global object properties.
     */
    private final RectangleF2 properties = new RectangleF2();

    /**
     * Object flags.
     */
    private int flags;

    /**
     * Object size.
     */
    private long size;

    /**
     * Object transform.
     */
    private Matrix2 transform;

    /**
     * X value.
     */
    private float x;

    /**
     * Y value.
     */
    private float y;

    /**
     * Object type.
     */
    public final int getObjectType() {
        // Object type and flags accept any int; no value is validated here.
        return objectType;
    }
    public final void setObjectType(int value) {
        objectType = value;
    }	

    /**
     * Object name. May be null.
     */
    public final String getName() {
        // Null is a permitted value and also the default.
        return name;
    }
    public final void setName(String value) {
        name = value;
    }

    /**
     * Object timestamp.
     */
    public final long getTimestamp() {
        return timestamp;
    }
    public final void setTimestamp(long value) {
        timestamp = value;
    }

    /**
     * Combination of global object properties.
     */
    public final RectangleF2 getProperties() {
        // Returns the live instance, not a copy, so changes by the caller alter this object; the
        // field is final, so this instance is never replaced.
        return properties;
    }
	
	/**
	 * Copies into a caller-owned target; a null target throws NullPointerException.
	 */
	public final void copyPropertiesTo(RectangleF2 target) {
		target.copyFrom(properties);
	}

    /**
     * Object flags.
     */
    public final int getFlags() {
        return flags;
    }
    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Object size.
     */
    public final long getSize() {
        return size;
    }
    public final void setSize(long value) {
        size = value;
    }

    /**
     * Object transform.
     */
    public final Matrix2 getTransform() {
        // Held by reference and null until set; no identity matrix is supplied by default.
        return transform;
    }
    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    /**
     * X value.
     */
    public final float getX() {
        return x;
    }
    public final void setX(float value) {
        x = value;
    }

    /**
     * Y value.
     */
    public final float getY() {
        return y;
    }
    public final void setY(float value) {
        y = value;
    }

    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }
}
