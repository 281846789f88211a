/*
 * Holds two date values, a transform value and a shared Revision, with copy support. Setters store
 * copies of their arguments and getTransform returns a copy, so outside code cannot change the
 * held values through those references. The shape is kept by reference.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

class PresetMapper extends Container2
{
    public PresetMapper()
    {
        fillRegion = new DateValue();
        clipRegion = new DateValue();
        transform = new EnumValue();
    }

    public PresetMapper copy()
    {
        PresetMapper target = new PresetMapper();
        copyTo(target);
        return target;
    }

    /**
     * The three value fields are copied through their own copyTo methods, while the shape is only
     * assigned, so source and target refer to one Revision.
     */
    public void copyTo(PresetMapper target)
    {
        fillRegion.copyTo(target.fillRegion);
        clipRegion.copyTo(target.clipRegion);
        target.shape = shape;
        transform.copyTo(target.transform);
    }

    private DateValue fillRegion;
    public final void setFillRegion(DateValue value)
    {
        fillRegion = value.copy();
    }

    private DateValue clipRegion;
    public final void setClipRegion(DateValue value)
    {
        clipRegion = value.copy();
    }

    private Revision shape;
    public final Revision getShape()
    {
        return shape;
    }
    public final void setShape(Revision value)
    {
        shape = value;
    }

    private EnumValue transform;
    public final EnumValue getTransform()
    {
        return transform.copy();
    }
    public final void setTransform(EnumValue value)
    {
        transform = value.copy();
    }

    @Override
    public Object clone()
    {
        // Both clone and Clone return a fresh PresetMapper made by copy(), typed as Object.
        return copy();
    }

    @Override
    public boolean equals(Object item)
    {
        // Null, the same instance and non-PresetMapper objects are all decided here, before
        // isEqualTo is consulted.
        if (ObjectUtils.referenceEquals(null, item))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, item))
        {
            return true;
        }

        if (!(item instanceof PresetMapper))
        {
            return false;
        }

        return isEqualTo((PresetMapper)item);
    }

    private boolean isEqualTo(PresetMapper item)
    {
        return true;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
