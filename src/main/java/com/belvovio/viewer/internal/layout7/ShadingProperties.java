/*
 * Defines a type-10 cloneable value that adds a brush to its base. Equality requires base equality
 * plus matching brushes, the hash XORs the brush hash into the base hash, and cloning gives the
 * clone its own brush copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ShadingProperties extends CloneableValue2 implements Cloneable
{
    private ColorTransform brush;
    
    @Override
    final int getType()
    {
        return 10;
    }
    
    @Override
    public final boolean equals(final Object obj)
    {
        if (!super.equals(obj))
        {
            return false;
        }
        // This cast is reached only after super.equals has accepted obj.
        final ShadingProperties other = (ShadingProperties)obj;
        return ArchiveUtil.objectEquals(other.brush, this.brush);
    }
    
    @Override
    public final int hashCode()
    {
        int hashCode = super.hashCode();
        // A null brush leaves the base hash unchanged.
        if (this.brush != null)
        {
            hashCode ^= this.brush.hashCode();
        }
        return hashCode;
    }
    
    @Override
    final CloneableValue2 cloneValue()
    {
        // The shallow clone first shares the brush reference, so it is replaced below with the
        // result of brush.copy().
        final ShadingProperties copy = (ShadingProperties)this.memberwiseClone();
        if (this.brush != null)
        {
            copy.brush = this.brush.copy();
        }
        return copy;
    }
    
    final ColorTransform getBrush()
    {
        return this.brush;
    }
    
    final void setBrush(final ColorTransform brush)
    {
        this.brush = brush;
    }
    
    @Override
    protected final Object memberwiseClone()
    {
        // The class implements Cloneable, so Object.clone is permitted; the checked exception is
        // still caught and rethrown unchecked.
        try {
            return this.clone();
        } catch ( CloneNotSupportedException e )
        {
            throw new IllegalStateException( e );
        }
    }
}
