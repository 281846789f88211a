package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.api.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/// <summary>
/// Represents a mask state.
/// </summary>
public class MaskState extends TypedRecord<ObjectId> {
    /// <summary>
    /// The mask.
    /// </summary>
    private final GraphicsState mask;
    /// <summary>
    /// The transform.
    /// </summary>
    private DateTime transform = new DateTime();

    /// <summary>
    /// Initializes a new instance of the <see cref="MaskState"/> class.
    /// </summary>
    /// <param name="id">The identifier.</param>
    public MaskState(ObjectId id) {
        // Mask record with type code 35. The mask object is created once and never replaced.
        super(35, id);
        mask = new GraphicsState();
    }

    /// <summary>
    /// Sets the transform.
    /// </summary>
    public final void setTransform(DateTime value) {
        // Stores a copy, so later changes to the argument do not affect this state.
        transform = value.copy();
    }

    /// <summary>
    /// Gets the mask.
    /// </summary>
    /// <value>
    /// The mask.
    /// </value>
    public final GraphicsState getMask() {
        // Returns the instance itself, so changes made through it modify this state.
        return mask;
    }
}
