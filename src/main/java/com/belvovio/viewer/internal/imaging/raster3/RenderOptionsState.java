package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

/** 
 * The class represents render options state. 
 */
public class RenderOptionsState extends AbstractValueProvider
{
    /** 
     * Gets or sets a value indicating whether this {@link RenderOptionsState} is flag. 
     */
    public boolean flag;

    /** 
     * Gets or sets the value. 
     */
    public int value;

    /** 
     * Gets or sets the name. 
     */
    public String name;
    
    /**
     * Copies the object to the another one. 
     * @param obj The object.
     */
    public void copyTo(RenderOptionsState obj)
    {
        if (obj == null)
        {
            obj = new RenderOptionsState();
        }

        obj.flag = this.flag;
        obj.value = this.value;
        obj.name = this.name;
    }

    /** 
     * Creates a copy of current object. 
     * @return Copied object.
     */
    public RenderOptionsState createCopy()
    {
        // The copy gets flag, value and name. name is a reference to the same String.
        RenderOptionsState copy = new RenderOptionsState();
        copyTo(copy);
        return copy;
    }

    /**
     * Clones current instance.
     * @return The clone of current instance.
     */
    @Override
    public Object clone()
    {
        // Both clone and Clone return a new instance from createCopy: equal in content, but a
        // distinct object.
        return createCopy();
    }

    /**
     * Determines whether the specified {@link RenderOptionsState} and the current instance has the same content.
     * @param obj The object to compare with the current object.
     * 
     * @return <c>true</c> if the objects are equal; otherwise, <c>false</c>.
     */
    private boolean contentEquals(RenderOptionsState obj)
    {
        return obj.flag == this.flag &&
                obj.value == this.value &&
                ObjectUtils.equalsValue(obj.name, this.name);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * 
     * @param obj The object to compare with this instance.
     * @return <c>true</c> if the specified object is equal to this instance; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Null is never equal. The same reference is always equal.
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // Subclasses pass this check and are compared only on flag, value and name.
        if (!(obj instanceof RenderOptionsState))
        {
            return false;
        }

        return contentEquals((RenderOptionsState)obj);
    }

    /**
     * Returns a new object that is a copy of the current instance.
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object Clone()
    {
        // Same result as clone(): a new copy built by createCopy.
        return createCopy();
    }
}
