package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 Represents an axis-aligned box in 3D space.
 */
@MarkerAttribute
public class BoundingBox
    extends TypedBase implements Cloneable
{
    /**
     The minimum dimensions of this BoundingBox.
     */
    public final Vector3 min = new Vector3();

    /**
     The maximum dimensions of this BoundingBox.
     */
    public final Vector3 max = new Vector3();

    /**
     Gets the width of this BoundingBox.
     */
    public final float getWidth()
    {
        // Nothing enforces min <= max, so a width, height or depth can come out negative.
        return max.x - min.x;
    }

    /**
     Gets the height of this BoundingBox.
     */
    public final float getHeight()
    {
        return max.y - min.y;
    }

    /**
     Gets the depth of this BoundingBox.
     */
    public final float getDepth()
    {
        return max.z - min.z;
    }

    /**
     Gets the center point of this BoundingBox.
     */
    public final Vector3 getCenter()
    {
        // For example, min (0,0,0) and max (2,4,6) give a centre of (1,2,3) and a radius of 3.
        return new Vector3((min.x + max.x) / 2f, (min.y + max.y) / 2f, (min.z + max.z) / 2f);
    }

    /**
     Gets half of the largest dimension of this BoundingBox.
     */
    public final float getRadius()
    {
        return MathOps.max(MathOps.max(getWidth(), getHeight()), getDepth()) * 0.5f;
    }

    /**
     Instantiates a new BoundingBox instance.
     */
    public BoundingBox()
    {
    }

    /**
     Instantiates a new BoundingBox instance.

     @param min The initial minimum dimensions.
     @param max The initial maximum dimensions.
     */
    public BoundingBox(Vector3 min, Vector3 max)
    {
        // The fields are final, so values are written into the existing min and max vectors rather
        // than replacing them.
        min.copyTo(this.min);
        max.copyTo(this.max);
    }

    /**
     Copies the bounds of this BoundingBox into another one.

     @param result The BoundingBox that receives the bounds.
     */
    public void copyFrom(BoundingBox result)
    {
        // Direction is outward: this box's bounds are written into result, and this box is left
        // unchanged.
        min.copyTo(result.min);
        max.copyTo(result.max);
    }

    public BoundingBox copy()
    {
        BoundingBox result = new BoundingBox();
        copyFrom(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(BoundingBox other)
    {
        // Each corner is compared through DelegateUtils.areEqual.
        return DelegateUtils.areEqual(other.min, min) && DelegateUtils.areEqual(other.max, max);
    }

    /**
     Compares the value of an object instance with this instance.

     @param o The instance to compare.
     @return true if the object is this instance or a BoundingBox with equal bounds; otherwise false.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // A null argument fails the instanceof test and returns false.
        if (!(o instanceof BoundingBox))
        {
            return false;
        }

        return isEqualTo((BoundingBox) o);
    }

    /**
     Gets the hash code value of this instance.

     @return The hash code of this instance.
     */
    @Override
    public int hashCode()
    {
        return 31 * min.hashCode() + max.hashCode();
    }

    /**
     Clones this instance BoundingBox.
     @return the cloned object.
     */
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    /**
     Copies this box into another object.
     */
    @Override
    public void CloneTo(Object obj)
    {
        // Throws ClassCastException if obj is not a BoundingBox.
        copyFrom((BoundingBox) obj);
    }
}
