package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.api.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/// <summary>
/// Represents shape state.
/// </summary>
public class ShapeState extends TypedRecord<ObjectId> {
    /// <summary>
    /// The clip-path.
    /// </summary>
    private final ArcTo clipPath;
    /// <summary>
    /// The transform.
    /// </summary>
    private DateTime transform = new DateTime();
    /// <summary>
    /// The left.
    /// </summary>
    private float left;
    /// <summary>
    /// The top.
    /// </summary>
    private float top;
    /// <summary>
    /// The right.
    /// </summary>
    private float right;
    /// <summary>
    /// The bottom.
    /// </summary>
    private float bottom;

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeState"/> class.
    /// </summary>
    /// <param name="id">The identifier.</param>
    public ShapeState(ObjectId id) {
        // Shape record with type code 34. All bounds default to 0.
        super(34, id);
        // The clip path is created once and never replaced. Readers add masks to it in place.
        clipPath = new ArcTo();
    }

    /// <summary>
    /// Sets the transform.
    /// </summary>
    public final void setTransform(DateTime value) {
        // Stores a copy, so later changes to the argument do not affect this state.
        transform = value.copy();
    }

    /// <summary>
    /// Gets or sets the left.
    /// </summary>
    /// <value>
    /// The left.
    /// </value>
    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    /// <summary>
    /// Gets or sets the top.
    /// </summary>
    /// <value>
    /// The top.
    /// </value>
    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    /// <summary>
    /// Gets or sets the right.
    /// </summary>
    /// <value>
    /// The right.
    /// </value>
    public final float getRight() {
        return right;
    }

    public final void setRight(float value) {
        right = value;
    }

    /// <summary>
    /// Gets or sets the bottom.
    /// </summary>
    /// <value>
    /// The bottom.
    /// </value>
    public final float getBottom() {
        return bottom;
    }

    public final void setBottom(float value) {
        bottom = value;
    }

    /// <summary>
    /// Gets the clip path.
    /// </summary>
    /// <value>
    /// The clip path.
    /// </value>
    public final ArcTo getClipPath() {
        // Returns the instance itself, so changes made through it modify this state.
        return clipPath;
    }
}
