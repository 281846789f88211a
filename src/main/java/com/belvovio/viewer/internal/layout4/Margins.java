package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

/**
 Represents margins.
 
 */
public  class Margins extends CloneBase
{

    /**A constant {@link Margins} with all zero values.*/
    public static final Margins empty = new Margins();

    /**
     The left margin.
 */
    private float left;

    /**
     The right margin.
 */
    private float right;

    /**
     The top margin.
 */
    private float top;

    /**
     The bottom margin.
 */
    private float bottom;

    /**Initializes a new instance of the {@link Margins} class.*/
    public Margins()
    {
    }

    /**
     Initializes a new instance of the {@link Margins} class.
     @param left The left margin.
     @param right The right margin.
     @param top The top margin.
     @param bottom The bottom margin.
     */
    public Margins(float left, float right, float top, float bottom)
    {
        this();
        this.setLeft(left);
        this.setRight(right);
        this.setTop(top);
        this.setBottom(bottom);
    }

    /**
     * left must not be null; a null right gives false.
     */
    public static boolean equalTo(Margins left, Margins right)
    {
        return left.equalTo(right);
    }

    public boolean equalTo(Margins other)
    {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;
        return SingleUtils.equals(this.getLeft(), other.getLeft()) &&
                SingleUtils.equals(this.getRight(), other.getRight()) &&
                SingleUtils.equals(this.getTop(), other.getTop()) &&
                SingleUtils.equals(this.getBottom(), other.getBottom());
    }

    /**
     * Runtime types are compared through ObjectUtils before fields, so a subclass instance does
     * not equal a base instance.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        return ObjectUtils.getType(obj).isSameType(ObjectUtils.getType(this)) && equalTo(
                (Margins)obj);

    }


    /**
     Gets the left margin.

     */
    public float getLeft()
    {
        return this.left;
    }

    /**
     Sets the left margin.

     */
    public void setLeft( float value)
    {
        this.left = value;
    }

    /**
     Gets the right margin.

     */
    public float getRight()
    {
        return this.right;
    }

    /**
     Sets the right margin.

     */
    public void setRight( float value)
    {
        this.right = value;
    }




    /**
     Gets the top margin.

     */
    public float getTop()
    {
        return this.top;
    }

    /**
     Sets the top margin.

     */
    public void setTop( float value)
    {
        this.top = value;
    }




    /**
     Gets the bottom margin.

     */
    public float getBottom()
    {
        return this.bottom;
    }

    /**
     Sets the bottom margin.

     */
    public void setBottom( float value)
    {
        this.bottom = value;
    }



    /**
     * Overwrites all four values of obj, which must not be null.
     */
    public void copyTo(Margins obj)
    {
        obj.setBottom(this.getBottom());
        obj.setLeft(this.getLeft());
        obj.setRight(this.getRight());
        obj.setTop(this.getTop());
    }

    /**
     * Both clone and Clone return this new, separately settable instance.
     */
    public Margins duplicate()
    {
        Margins obj = new Margins();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone()
    {
        return this.duplicate();
    }

    @Override
    public Object Clone()
    {
        return this.duplicate();

    }
}
