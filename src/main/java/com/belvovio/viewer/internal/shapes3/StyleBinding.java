/*
 * Value object pairing a Graphics2 and a TransformablePaint in public fields, with shallow copying
 * and equality based on both fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

class StyleBinding  extends AbstractValueProvider    {
    
    /**
     * Public and mutable, so changing either field after the object is used as a hash key changes
     * its hash code.
     */
    public com.belvovio.viewer.internal.drawing8.Graphics2 primary;
    
    public TransformablePaint secondary;
    
    /**
     Creates instance of the class.
     
     */
    public StyleBinding()
    {
    }
    
    /**
     Copies itself to the specified object.
     
     @param target Target object.
     */
    public void copyTo(StyleBinding target)
    {
        // Copies references only, so the source and the copy share the same Graphics2 and paint
        // objects.
        target.primary = this.primary;
        target.secondary = this.secondary;
    }
    
    /**
     Creates and returns clone of the object.
     
     @return The clone.
     */
    public StyleBinding copy()
    {
        StyleBinding target = new StyleBinding();
        this.copyTo(target);
        return target;
    }
    
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    private boolean equalsValue(StyleBinding other)
    {
        // Both fields must match under ObjectUtils.equalsValue, and hashCode combines the same two
        // fields, so equal objects get equal hashes.
        if (!com.belvovio.viewer.internal.arrays2.ObjectUtils.equalsValue(other.primary, this.primary)) return false;
        if (!com.belvovio.viewer.internal.arrays2.ObjectUtils.equalsValue(other.secondary, this.secondary)) return false;        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        return com.belvovio.viewer.internal.units.HashUtil.combine(this.primary, this.secondary);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // A null argument gives false before any field is read.
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(null,obj))
        {
            return false;
        }
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(this,obj))
        {
            return true;
        }
        // Cannot compare objects of different types.
        if (!(obj instanceof StyleBinding))
        {
            return false;
        }
        return equalsValue((StyleBinding)obj);
    }
    
    @Override
    public Object Clone()
    {
        // Clone and clone both return a fresh shallow copy from copy().
        return this.copy();
    }
}
