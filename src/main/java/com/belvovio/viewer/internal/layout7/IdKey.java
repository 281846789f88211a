/*
 * Wraps a single int as a key whose equality and hash code are both that int, so two instances
 * with the same value match in hash-based collections. The text form formats the same int.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

class IdKey extends BaseSpan
{
    private int value;
    
    IdKey(final int value)
    {
        this.value = value;
    }
    
    private boolean isEqualTo(final IdKey other)
    {
        return this.value == other.value;
    }
    
    @Override
    public boolean equals(final Object o)
    {
        // A null argument is rejected here, before getClass is called on it below.
        if (ArchiveUtil.referenceEquals(null, o))
        {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, o))
        {
            return true;
        }
        // The exact class is compared rather than using instanceof, so an instance of a subclass
        // never equals an IdKey, even when it holds the same value.
        if (o.getClass() != IdKey.class)
        {
            return false;
        }
        return this.isEqualTo((IdKey)o);
    }
    
    @Override
    public int hashCode()
    {
        return this.value;
    }
    
    @Override
    public String toString()
    {
        return IntFormatter.format(this.value);
    }
}
