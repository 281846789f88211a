package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;

/// <summary>
/// Represents extended EMF header.
/// </summary>
public class ExtendedHeader extends EmfHeader {
    /**
     * The implicit super() call runs first, so a new ExtendedHeader also starts with version
     * 0x10000 and empty rectangles.
     */
    private long x;
    private long y;

    /// <summary>
    /// Initializes a new instance of the <see cref="ExtendedHeader"/> class.
    /// </summary>
    public ExtendedHeader() {
    }

    /// <summary>
    /// Gets or sets the x.
    /// </summary>
    /// <value>
    /// The x.
    /// </value>
    public final long getX() {
        return this.x;
    }

    public final void setX(long value) {
        this.x = value;
    }

    /// <summary>
    /// Gets or sets the y.
    /// </summary>
    /// <value>
    /// The y.
    /// </value>
    public final long getY() {
        return this.y;
    }

    public final void setY(long value) {
        this.y = value;
    }

    protected final boolean deepEquals(ExtendedHeader other) {
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so an ExtendedHeader never equals a plain EmfHeader.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return this.deepEquals((ExtendedHeader) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int before mixing, so only the low 32 bits of x and y affect the
        // hash.
        return ((int) this.x * 397) ^ (int) this.y;
    }

}
