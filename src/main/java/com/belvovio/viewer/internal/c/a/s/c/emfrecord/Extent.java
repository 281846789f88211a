package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;

/// <summary>
/// Specifies the <c>Extent</c> object.
/// </summary>
public class Extent extends FontRecord {
    private long x;
    private long y;

    /// <summary>
    /// Initializes a new instance of the <see cref="Extent"/> class.
    /// </summary>
    public Extent() {
    }

    /// <summary>
    /// Gets or sets the x.
    /// </summary>
    /// <value>
    /// Specifies a logical unit in the <c>x</c> direction.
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
    /// Specifies a logical unit in the <c>y</c> direction.
    /// </value>
    public final long getY() {
        return this.y;
    }

    public final void setY(long value) {
        this.y = value;
    }

    protected final boolean deepEquals(Extent other) {
        return (this.x == other.x) && (this.y == other.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so subclasses never compare equal to an Extent.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return deepEquals((Extent) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, keeping only its low 32 bits. Extents that differ only in
        // their high bits share a hash, but equals still tells them apart.
        int result = (int) this.x;
        result = (result * 397) ^ (int) this.y;
        return result;
    }

}
