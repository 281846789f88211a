/*
 * A major/minor version pair that converts to and from a packed 32-bit value held in a long,
 * compares by value and copies itself.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

class Version extends DeepCloneable
{
    public int major;
    
    public int minor;
    
    public Version()
    {
        
    }
    
    // Packs the major version into the high 16 bits and the minor version into the low 16 bits
    public static long toLong(Version y)
    {
        // Example: major 2 and minor 1 give 0x00020001; each part is cut to its low 16 bits first.
        return ((long)((y.major & 0xFFFF) << 16 | y.minor & 0xFFFF) & 0x00000000FFFFFFFF);
    }
    
    public static Version fromLong(long value)
    {
        Version result = new Version();
        // Reverses toLong: 0x00020002 yields major 2 and minor 2, and any bits above the low 32
        // are ignored.
        result.minor = (int)((int)(value) & 0x0000FFFF);
        result.major = (int)((int)((value & 0x00000000FFFFFFFFL) >> 16)
            & 0x00000000FFFFFFFF);
        return result;
    }
    
    public void copyTo(Version y)
    {
        y.major = major;
        y.minor = minor;
    }
    
    public Version copy()
    {
        Version result = new Version();
        copyTo(result);
        return result;
    }
    
    @Override
    public Object clone()
    {
        return (Version)copy();
    }
    
    private boolean sameAs(Version y)
    {
        return ((y.major == major) && (y.minor == minor));
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // With assertions disabled, a null argument reaches the next check and the method returns
        // false.
        assert obj != null;
        
        if (TypeNames.referenceEquals(null, obj))
        {
            return false;
        }
        else if (TypeNames.referenceEquals(this, obj))
        {
            return true;
        }
        else
        {
            // Only Version instances can be equal, and the comparison uses major and minor only.
            if (!(obj instanceof Version))
            {
                return false;
            }
            
            return sameAs((Version)((obj instanceof Version) ? obj : null));
        }
    }
    
    public static boolean equalVersions(Version y, Version y1)
    {
        // y must be non-null, since its equals method is called.
        return y.equals(y1);
    }
    
    @Override
    public Object Clone()
    {
        return copy();
    }
    
    @Override
    public void CloneTo(Object target)
    {
        // target must be a Version, otherwise the cast throws ClassCastException.
        copyTo((Version)target);
    }
}
