package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/// <summary>
/// Represents fill-state.
/// </summary>
public class FillState extends TypedRecord<ObjectId> {
    /// <summary>
    /// Color.
    /// </summary>
    private ArgbColor color = new ArgbColor();
    /// <summary>
    /// Opacity.
    /// </summary>
    private float opacity;
    /// <summary>
    /// Fill-mode.
    /// </summary>
    private int mode;

    /// <summary>
    /// Initializes a new instance of the <see cref="FillState"/> class.
    /// </summary>
    /// <param name="id">The element identifier.</param>
    public FillState(ObjectId id) {
        super(36, id);
        // Defaults are a button-shadow color, opacity 0, and mode 1. The reader starts from these.
        setColor(ArgbColor.buttonShadow().copy());

        // Opacity starts at 0. The reader only raises it, taking the maximum of the values it
        // reads.
        setOpacity(0);
        setMode(1);
    }

    /// <summary>
    /// Gets or sets the color.
    /// </summary>
    /// <value>
    /// The color.
    /// </value>
    public final ArgbColor getColor() {
        // Returns a copy, so callers cannot change the stored color. setColor also stores a copy.
        return color.copy();
    }

    public final void setColor(ArgbColor value) {
        color = value.copy();
    }

    /// <summary>
    /// Gets or sets the opacity.
    /// </summary>
    /// <value>
    /// The opacity.
    /// </value>
    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    /// <summary>
    /// Gets or sets the fill-mode.
    /// </summary>
    /// <value>
    /// The mode.
    /// </value>
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }
}
