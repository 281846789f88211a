package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.api.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/// <summary>
/// Represents XObjectState data.
/// </summary>
public class XObjectState extends TypedRecord<ObjectId> {
    /// <summary>
    /// The transform.
    /// </summary>
    private DateTime transform = new DateTime();

    /// <summary>
    /// The image.
    /// </summary>
    private TextContainer image;

    /// <summary>
    /// Initializes a new instance of the <see cref="XObjectState"/> class.
    /// </summary>
    /// <param name="id">The identifier.</param>
    public XObjectState(ObjectId id) {
        // Record with type code 38. The image stays null until a referenced element is found.
        super(38, id);
    }

    /// <summary>
    /// Sets the transform.
    /// </summary>
    public final void setTransform(DateTime value) {
        // Stores a copy, so later changes to the argument do not affect this state.
        transform = value.copy();
    }

    /// <summary>
    /// Gets or sets the image.
    /// </summary>
    /// <value>
    /// The image.
    /// </value>
    public final TextContainer getImage() {
        return image;
    }

    public final void setImage(TextContainer value) {
        image = value;
    }
}
