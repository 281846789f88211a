package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

/// <summary>
/// Represents a value holder for an arrow format object.
/// </summary>
public final class ValueHolder extends GeometryBase2 {
    /// <summary>
    /// The held value.
    /// </summary>
    private ArrowFormat value;

    /**
     * Returns the held result of deepCopy, not the object last passed to setValue.
     */
    public final ArrowFormat getValue() {
        return value;
    }

    public final void setValue(ArrowFormat value) {
        // Passing the instance already held is a no-op, so no new deepCopy is made.
        if (value == this.value) {
            return;
        }
        if (null == value) {
            throw new ArgumentNullException3("value");
        }

        // Keeps the deepCopy result rather than the caller's object.
        this.value = value.deepCopy();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ValueHolder"/> class.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <exception cref="ArgumentNullException"><paramref name="value"/> is null.</exception>
    public ValueHolder(ArrowFormat value) {
        setValue(value);
    }

    @Override
    public GeometryBase2 copy() {
        // Goes through setValue, so the new holder keeps its own deepCopy result.
        return new ValueHolder(value);
    }

    @Override
    public Object cloneAsObject() {
        return copy();
    }
}
