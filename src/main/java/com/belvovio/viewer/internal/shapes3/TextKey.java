/*
 * Key pairing a text with an integer index, compared and hashed on both fields; all its fields are
 * public and its copies are shallow.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

class TextKey  extends AbstractValueProvider    {
    
    public String text;
    
    public int index;
    
    /**
     Creates instance of the class.
     
     */
    public TextKey()
    {
    }
    
    /**
     Copies itself to the specified object.
     
     @param target Target object.
     */
    public void copyTo(TextKey target)
    {
        // Strings are immutable, so sharing the text reference leaves the copy unaffected by later
        // changes to this key's fields.
        target.text = this.text;
        target.index = this.index;
    }
    
    /**
     Creates and returns clone of the object.
     
     @return The clone.
     */
    public TextKey copy()
    {
        TextKey target = new TextKey();
        this.copyTo(target);
        return target;
    }
    
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    private boolean equalsValue(TextKey other)
    {
        // Text is compared through ObjectUtils.equalsValue and index by value, so ("a", 1) and
        // ("a", 2) differ, while two keys with equal text and index match.
        if (!com.belvovio.viewer.internal.arrays2.ObjectUtils.equalsValue(other.text, this.text)) return false;
        if(other.index != this.index) return false;        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        // Uses the same two fields as equality, so equal keys hash alike.
        return com.belvovio.viewer.internal.units.HashUtil.combine(this.text, this.index);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(null,obj))
        {
            return false;
        }
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(this,obj))
        {
            return true;
        }
        // Cannot compare objects of different types.
        if (!(obj instanceof TextKey))
        {
            return false;
        }
        return equalsValue((TextKey)obj);
    }
    
    @Override
    public Object Clone()
    {
        return this.copy();
    }
}
