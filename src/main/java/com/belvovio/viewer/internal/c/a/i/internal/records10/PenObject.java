package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.bytes.ButtonAppearance;

/**
 * Holds a brush and a path reference. Both start null, and the setters store any value, null
 * included, without checks.
 */
public final class PenObject extends SegmentData {

    private ButtonAppearance brush;
    private ObjectReference path;

    /// <summary>
    /// Gets the brush.
    /// </summary>
    public final ButtonAppearance getBrush() {
        return brush;
    }

    /// <summary>
    /// Sets the brush.
    /// </summary>
    public final void setBrush(ButtonAppearance value) {
        brush = value;
    }

    /// <summary>
    /// Gets the path.
    /// </summary>
    public final ObjectReference getPath() {
        return path;
    }

    /// <summary>
    /// Sets the path.
    /// </summary>
    public final void setPath(ObjectReference value) {
        path = value;
    }
}
