/*
 * Stores eighteen drawing parameters as one AbstractRecord under a parent DocumentObject, among
 * them a bounding box, separate edge values, two colors, several coordinate pairs, a transform and
 * a DibImage. Every setter assigns directly with no range or null check, so the record keeps
 * whatever values it is given. equalsFields and hashCode both walk all eighteen fields in
 * declaration order. A new field must be added to both, or equal records could hash differently.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GroupCommand extends AbstractRecord
{
    /**
     * The box and the four edge ints below are stored separately. Nothing in this class keeps them
     * consistent with each other.
     */
    private Rect2 bounds;
    private int top;
    private int right;
    private int bottom;
    private int left;
    /**
     * Paired with colorEnd. Both keep the reference passed to their setter and are compared
     * through ObjectUtils.equalsValue.
     */
    private ColorTableEntry colorStart;
    private int startX;
    private int startY;
    private TransformMatrix transform;
    private ColorTableEntry colorEnd;
    /**
     * The source and target coordinates are longs, unlike startX and startY. They are compared in
     * full but hashed through an int cast that keeps only the low 32 bits.
     */
    private long sourceX;
    private long sourceY;
    private long targetX;
    private long targetY;
    /**
     * mode is likewise cut to its low 32 bits in hashCode.
     */
    private long mode;
    private int stride;
    /**
     * Stored as given, so a zero or negative count is accepted here.
     */
    private int count;
    private DibImage image;

    /**
     * Initializes new GroupCommand object with specified parent.
     */
    public GroupCommand(DocumentObject parent)
    {
        super(parent);
    }

    /**
     * Bounding box.
     */
    public final Rect2 getBounds()
    {
        return this.bounds;
    }

    public final void setBounds(Rect2 value)
    {
        this.bounds = value;
    }

    /**
     * Top.
     */
    public final int getTop()
    {
        return this.top;
    }

    public final void setTop(int value)
    {
        this.top = value;
    }

    /**
     * Right.
     */
    public final int getRight()
    {
        return this.right;
    }

    public final void setRight(int value)
    {
        this.right = value;
    }

    /**
     * Bottom.
     */
    public final int getBottom()
    {
        return this.bottom;
    }

    public final void setBottom(int value)
    {
        this.bottom = value;
    }

    /**
     * Left.
     */
    public final int getLeft()
    {
        return this.left;
    }

    public final void setLeft(int value)
    {
        this.left = value;
    }

    /**
     * Color start.
     */
    public final ColorTableEntry getColorStart()
    {
        return this.colorStart;
    }

    public final void setColorStart(ColorTableEntry value)
    {
        this.colorStart = value;
    }

    /**
     * Start x.
     */
    public final int getStartX()
    {
        return this.startX;
    }

    public final void setStartX(int value)
    {
        this.startX = value;
    }

    /**
     * Start y.
     */
    public final int getStartY()
    {
        return this.startY;
    }

    public final void setStartY(int value)
    {
        this.startY = value;
    }

    /**
     * Transform.
     */
    public final TransformMatrix getTransform()
    {
        return this.transform;
    }

    public final void setTransform(TransformMatrix value)
    {
        this.transform = value;
    }

    /**
     * Color end.
     */
    public final ColorTableEntry getColorEnd()
    {
        return this.colorEnd;
    }

    public final void setColorEnd(ColorTableEntry value)
    {
        this.colorEnd = value;
    }

    /**
     * Source x.
     */
    public final long getSourceX()
    {
        return this.sourceX;
    }

    public final void setSourceX(long value)
    {
        this.sourceX = value;
    }

    /**
     * Source y.
     */
    public final long getSourceY()
    {
        return this.sourceY;
    }

    public final void setSourceY(long value)
    {
        this.sourceY = value;
    }

    /**
     * Target x.
     */
    public final long getTargetX()
    {
        return this.targetX;
    }

    public final void setTargetX(long value)
    {
        this.targetX = value;
    }

    /**
     * Target y.
     */
    public final long getTargetY()
    {
        return this.targetY;
    }

    public final void setTargetY(long value)
    {
        this.targetY = value;
    }

    /**
     * Mode.
     */
    public final long getMode()
    {
        return this.mode;
    }

    public final void setMode(long value)
    {
        this.mode = value;
    }

    /**
     * Stride.
     */
    public final int getStride()
    {
        return this.stride;
    }

    /**
     * Stride and count are plain ints, and this class enforces no link between them and the image.
     */
    public final void setStride(int value)
    {
        this.stride = value;
    }

    /**
     * Count.
     */
    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int value)
    {
        this.count = value;
    }

    /**
     * Image.
     */
    public final DibImage getImage()
    {
        return this.image;
    }

    public final void setImage(DibImage value)
    {
        this.image = value;
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(GroupCommand other)
    {
        // Compares the base part first, then each field in declaration order, stopping at the
        // first difference. Object fields use ObjectUtils.equalsValue, and primitive fields use
        // ==.
        return super.equalsBase(other)
                && ObjectUtils.equalsValue(this.bounds, other.bounds)
                && this.top == other.top
                && this.right == other.right
                && this.bottom == other.bottom
                && this.left == other.left
                && ObjectUtils.equalsValue(this.colorStart, other.colorStart)
                && this.startX == other.startX
                && this.startY == other.startY
                && ObjectUtils.equalsValue(this.transform, other.transform)
                && ObjectUtils.equalsValue(this.colorEnd, other.colorEnd)
                && this.sourceX == other.sourceX
                && this.sourceY == other.sourceY
                && this.targetX == other.targetX
                && this.targetY == other.targetY
                && this.mode == other.mode
                && this.stride == other.stride
                && this.count == other.count
                && ObjectUtils.equalsValue(this.image, other.image);
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        // Objects with a different type handle are rejected before the cast, so equalsFields
        // receives only objects that carry this class's type handle.
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((GroupCommand) o);
    }

    @Override
    public int hashCode()
    {
        // Java binds * before ^, so each step is (previous * 397) ^ field, in the same field order
        // as equalsFields. Null object fields add 0, and long fields add their low 32 bits.
        // Example: with base hash 1, null bounds and top 5, the chain starts 1 * 397 ^ 0 = 397,
        // then 397 * 397 ^ 5 = 157609 ^ 5 = 157612. Later steps overflow int and wrap around
        // silently, as Java int arithmetic does.
        return (((((((((((((((((super.hashCode() * 397 ^ (this.bounds != null
                ? this.bounds.hashCode()
                : 0)) * 397 ^ this.top) * 397 ^ this.right) * 397 ^ this.bottom) * 397 ^ this.left) * 397
                ^ (this.colorStart != null ? this.colorStart.hashCode() : 0)) * 397 ^ this.startX)
                * 397 ^ this.startY) * 397
                ^ (this.transform != null ? this.transform.hashCode() : 0)) * 397
                ^ (this.colorEnd != null ? this.colorEnd.hashCode() : 0)) * 397
                ^ (int) this.sourceX) * 397
                ^ (int) this.sourceY) * 397
                ^ (int) this.targetX) * 397
                ^ (int) this.targetY) * 397
                ^ (int) this.mode) * 397
                ^ this.stride) * 397
                ^ this.count) * 397
                ^ (this.image != null ? this.image.hashCode() : 0);
    }
}
