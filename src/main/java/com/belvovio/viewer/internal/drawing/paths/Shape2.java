package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.impl.system.Marker;

/// <summary>
/// Implements shape entity with common properties
/// </summary>
@Marker
public abstract class Shape2 extends Node2 {
    private float thickness;

    /**
     * Gets or sets line width in vectors.
     */
    public float getThickness() {
        return thickness;
    }

    public void setThickness(float value) {
        thickness = value;
    }

    /**
     * This object is never replaced. The constructors and applyTransform copy into it, so the
     * instance returned by getTransform stays current.
     */
    private FloatPoint transform;

    /**
     * Gets origin point of element
     */
    public FloatPoint getTransform() {
        return transform;
    }

    /// <summary>
    /// Copies a point into the origin of object
    /// </summary>
    /// <param name="transform">Point to apply</param>

    /**
     * Copies a point into the origin of shape
     *
     * @param transform Point to apply
     */
    public void applyTransform(FloatPoint transform) {
        // The argument is copied, not kept, so later changes to the caller's point do not move the
        // shape.
        transform.copyTo(this.transform);
    }

    /**
     * Gets bounding rectangle.
     */
    public abstract RectF getBounds();

    private String name;

    /**
     * Gets or sets name.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private boolean visible;

    /**
     * A flag which indicates that item is visible.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    private boolean hasFill;

    /**
     * Gets a flag indicating what fill style defined
     */
    public boolean getHasFill() {
        return hasFill;
    }

    /**
     * Package-private. Outside callers change the flag only through setFill.
     */
    void setHasFill(boolean value) {
        hasFill = value;
    }

    private String label;

    /**
     * Gets label of shape
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    private CanvasElement fill;

    /**
     * Gets fill source element.
     */
    public CanvasElement getFill() {
        return fill;
    }

    public void setFill(CanvasElement value) {
        fill = value;
        // Keeps hasFill equal to fill != null.
        hasFill = fill != null;
    }

    protected Shape2(FloatPoint origin, String name) {
        // A copy, so later copyTo calls into transform never write into the shared zero point.
        this.transform = FloatPoint.zero.copy();
        this.visible = true;
        this.label = StringHelper.EMPTY;
        this.fill = null;
        this.hasFill = false;
        // The origin is copied after transform is created. A null origin fails here.
        origin.copyTo(transform);
        this.name = name;
    }

    protected Shape2() {
        this.transform = FloatPoint.zero.copy();
        this.visible = true;
        this.label = StringHelper.EMPTY;
        this.fill = null;
        this.hasFill = false;
    }

    private static final boolean DEFAULT_ENABLED = true;
    public static final float DEFAULT_THICKNESS = 1.75f;
}
