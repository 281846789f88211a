/*
 * Represents a rectangular link area and compares instances by their content. A location-string
 * constructor gives type 0: when UriUtils.hasFragment accepts the location, its first character is
 * dropped and the annotation is marked generated; otherwise the location is kept as is. The other
 * two constructors give type 1, one carrying an index and the other a numeric code. equals,
 * areEqual and hashCode all use the same six fields (bounds, generated flag, value, type, index
 * and code), so instances that compare equal also hash alike.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UriUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Annotation2
{
    /**
     * The rectangle belongs to this instance: constructors copy the caller's rectangle into it,
     * and getBounds returns this same object rather than a copy.
     */
    private final Rectangle2 bounds = Rectangle2.Empty.copy();
    private final int type;
    private final int index;
    private final int code;
    
    private boolean generated;
    private String value;
    
    public Annotation2(Rectangle2 linkTarget, String location)
    {
        linkTarget.copyTo(bounds);
        if (UriUtils.hasFragment(location))
        {
            generated = true;
            value = StringHelper.substring(location, 1);
        } else
        {
            generated = false;
            value = location;
        }
        type = 0;
        index = 0;
        // Code -1 marks annotations that were not built from a numeric code.
        code = -1;
    }
    
    public Annotation2(Rectangle2 bounds, int index, Class<SlideAction> generatedSlide)
    {
        type = 1;
        this.index = index;
        // In this variant value is never assigned and stays null; hashCode treats a null value as
        // 0.
        bounds.copyTo(this.bounds);
        generated = true;
        code = -1;
    }
    
    public Annotation2(Rectangle2 bounds, int code)
    {
        type = 1;
        // Code-based annotations always use type 1 and index 7, and their value is
        // IntParser.toString of the code.
        index = 7;
        bounds.copyTo(this.bounds);
        generated = true;
        this.code = code;
        value = IntParser.toString(code);
    }
    
    /**
     * Compares two instances of <see cref="Annotation"/> objects to determine
     * whether they are equal (have the equal content)
     */
    public static boolean areEqual(Annotation2 left, Annotation2 right)
    {
        // The same reference, including two nulls, counts as equal, and exactly one null counts as
        // unequal; otherwise the decision comes from the field-by-field content check.
        if (ObjectHelper.referenceEquals(left, right))
            return true;
        
        if (ObjectHelper.referenceEquals(left, null) && ObjectHelper.referenceEquals(right, null))
            return true;
        
        if (ObjectHelper.referenceEquals(left, null) || ObjectHelper.referenceEquals(null, right))
            return false;
        
        return left.matchesContent(right);
    }
    
    public Rectangle2 getBounds()
    {
        return bounds;
    }
    
    protected boolean matchesContent(Annotation2 other)
    {
        final Annotation2 sample = new Annotation2(new Rectangle2(0, 0, 20, 20), "test");
        // The field checks match the fields that hashCode folds in, and this keeps equal objects
        // hashing equally.
        return bounds.equals(other.bounds.copy())
                && BooleanUtil.areEqual(generated, other.generated)
                && StringHelper.areEqual(value, other.value)
                && type == other.type
                && index == other.index
                && code == other.code
                ;
    }
    
    /// <summary>
    /// Gets a value indicating whether two instances of viewer item are equal.
    /// </summary>
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }
        // The exact runtime classes must match, so a subclass instance is never equal to a plain
        // Annotation2, even when their fields agree.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this))
        {
            return false;
        }
        return matchesContent((Annotation2) obj);
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public boolean isGenerated()
    {
        return generated;
    }
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * Gets the hash code of the current object.
     * @return The hash code.
     */
    @Override
    public int hashCode()
    {
        // Each field is folded in by multiplying by 397 and XOR-ing, in a fixed order; a null
        // value contributes 0.
        int result = bounds.hashCode();
        {
            result = (result * 397) ^ BooleanUtil.getHashCode(generated);
            result = (result * 397) ^ (value != null ? value.hashCode() : 0);
            result = (result * 397) ^ type;
            result = (result * 397) ^ index;
            result = (result * 397) ^ code;
            return result;
        }
    }
    
    public int getType()
    {
        return type;
    }
    
    public int getCode()
    {
        return code;
    }
}
