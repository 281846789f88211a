package com.belvovio.viewer.internal.imaging.core.image.internal.filterfx;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public final class FilterState {
    /// <summary>
    /// Gets or sets the transform.
    /// </summary>
    /// <value>The transform.</value>
    private Rectangle2 transform = new Rectangle2();

    public Rectangle2 getTransform() {
        // Returns a copy, so callers cannot change the stored transform.
        return this.transform.copy();
    }

    public void setTransform(Rectangle2 value) {
        // Stores a copy; a null value throws NullPointerException.
        this.transform = value.copy();
    }

    /// <summary>
    /// Gets or sets the values.
    /// </summary>
    /// <value>The values.</value>
    private int[] values;

    public int[] getValues() {
        // The array is shared, not copied, unlike the transform.
        return this.values;
    }

    public void setValues(int[] value) {
        this.values = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FilterState" /> class.
    /// </summary>
    /// <param name="values">The values.</param>
    /// <param name="transform">The transform.</param>
    public FilterState(int[] values, Rectangle2 transform) {
        // Uses the setter so the passed transform is copied too.
        this.setTransform (transform);
        this.values = values;
    }
}
