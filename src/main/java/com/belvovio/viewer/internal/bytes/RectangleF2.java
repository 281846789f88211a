package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Float counterpart of Rectangle2 with the same edge rules. isEmpty differs: here it tests size
 * only.
 */
@Marker
public class RectangleF2 extends DeepCloneable {

    // Represents an empty rectangle. This field is read-only.
    private static final RectangleF2 EMPTY = new RectangleF2();

    // Initializes a new instance.
    public RectangleF2() {

    }

    // Initializes a new instance of the 'RectangleF2' class with the specified location and size.
    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // Initializes a new instance of the 'RectangleF2' class with the specified location and size.
    public RectangleF2(PointF2 location, PointF3 size) {
        x = location.getX();
        y = location.getY();
        width = size.getX();
        height = size.getY();
    }

    // Represents an empty rectangle.
    public static RectangleF2 getEmpty() {
        return EMPTY;
    }

    // Gets the coordinates of the upper-left corner of the rectangle.
    public PointF2 getLocation() {
        return new PointF2(getX(), getY());
    }

    public void setLocation(PointF2 value) {
        setX(value.getX());
        setY(value.getY());
    }

    // Gets or sets the size of this 'RectangleF2'.
    public PointF3 getSize() {
        return new PointF3(getWidth(), getHeight());
    }

    public void setSize(PointF3 value) {
        setWidth(value.getX());
        setHeight(value.getY());
    }

    // Gets or sets the x-coordinate of the upper-left corner of the rectangle.
    private float x;

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    // Gets or sets the y-coordinate of the upper-left corner of the rectangle.
    private float y;

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    // Gets or sets the width of the rectangle.
    private float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    // Gets or sets the height of the rectangle.
    private float height;

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    // Gets the x-coordinate of the left edge of this 'RectangleF2'.
    public float getLeft() {
        return getX();
    }

    // see Left
    public void setLeft(float value) {
        // Keeps the right edge fixed. With floats the right edge can shift by a rounding error.
        float delta = value - x;
        x = value;
        width -= delta;
    }

    // Gets the y-coordinate of the top edge of this 'RectangleF2'.
    public float getTop() {
        return getY();
    }

    // see Top
    public void setTop(float value) {
        float delta = value - y;
        y = value;
        height -= delta;
    }

    // Gets the x-coordinate that is the sum of 'x' and 'Width' property values of this 'RectangleF2'.
    public float getRight() {
        return getX() + getWidth();
    }

    // see Right
    public void setRight(float value) {
        float delta = value - getRight();
        width += delta;
    }

    // Gets the y-coordinate that is the sum of the 'y' and 'Height' property values of this 'RectangleF2'.
    public float getBottom() {
        return getY() + getHeight();
    }

    // see Bottom
    public void setBottom(float value) {
        float delta = value - getBottom();
        height += delta;
    }

    // Tests whether the width or height of this rectangle is zero or negative.
    public boolean isEmpty() {
        // Any rectangle with width or height of zero or less counts as empty, whatever its
        // location. A NaN width also counts as empty.
        return getWidth() > 0 ? getHeight() <= 0 : true;
    }

    // Creates a 'RectangleF2' structure with upper-left corner and lower-right corner specified by 'PointF2' structures.
    public static RectangleF2 fromPoints(PointF2 upperLeft, PointF2 bottomRight) {
        float xMin = MathHelper.Min(upperLeft.getX(), bottomRight.getX());
        float xMax = MathHelper.Max(upperLeft.getX(), bottomRight.getX());
        float yMin = MathHelper.Min(upperLeft.getY(), bottomRight.getY());
        float yMax = MathHelper.Max(upperLeft.getY(), bottomRight.getY());
        return fromLTRB(xMin, yMin, xMax, yMax);
    }

    // Converts a 'Rectangle2' to a 'RectangleF2' structure using coordinates of the former.
    public static RectangleF2 fromRectangle(Rectangle2 value) {
        // Each int is widened to float; values above 2^24 can lose their low digits.
        return new RectangleF2(value.getX(), value.getY(), value.getWidth(), value.getHeight());
    }

    // Inflates a 'RectangleF2' by the specified horizontal and vertical amount.
    public static RectangleF2 inflated(RectangleF2 rect, float x, float y) {
        RectangleF2 result = rect.copy();
        result.inflate(x, y);
        return result;
    }

    // An intersection of two image regions is the set of pixels which belong to both regions.
    // This function returns 'x', 'y', 'Width' and 'Height' properties of the intersection
    // of the 'a' and 'b' images. If the intersection is empty the function returns RectangleF2.Empty.
    public static RectangleF2 intersect(RectangleF2 a, RectangleF2 b) {
        // As in Rectangle2, only disjoint rectangles return EMPTY; rectangles that share an edge
        // give a zero-size result.
        float left = MathHelper.Max(a.getX(), b.getX());
        float right = MathHelper.Min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float top = MathHelper.Max(a.getY(), b.getY());
        float bottom = MathHelper.Min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        if ((right < left) || (bottom < top))
            return EMPTY.copy();

        return new RectangleF2(left, top, right - left, bottom - top);
    }

    // An union of two image regions is the set of pixels which belong to the first region, second region, or both.
    // This function returns 'x', 'y', 'Width' and 'Height' properties of the union of
    // the 'a' and 'b' images.
    public static RectangleF2 union(RectangleF2 a, RectangleF2 b) {
        float left = MathHelper.Min(a.getX(), b.getX());
        float right = MathHelper.Max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float top = MathHelper.Min(a.getY(), b.getY());
        float bottom = MathHelper.Max(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        return new RectangleF2(left, top, right - left, bottom - top);
    }

    // Determines if the attributes of two 'RectangleF2' structures are equal.
    public static boolean isEqual(RectangleF2 a, RectangleF2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    // Determines if the attributes of two 'RectangleF2' structures are different.
    public static boolean isNotEqual(RectangleF2 a, RectangleF2 b) {
        return !isEqual(a, b);
    }

    // Creates a 'RectangleF2' structure with specified edge locations.
    public static RectangleF2 fromLTRB(float x1, float y1, float x2, float y2) {
        // The edges are not reordered, so x2 < x1 gives a negative width.
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    // Normalizes width and height of the rectangle
    public void normalize() {
        if (width < 0) {
            x += width;
            width = -width;
        }
        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    // Checks whether the pair of coordinates is contained within the bounds of this 'RectangleF2'.
    public boolean contains(float cx, float cy) {
        // Left and top edges are inside, right and bottom edges are outside.
        return getX() <= cx && cx < getX() + getWidth() &&
                getY() <= cy && cy < getY() + getHeight();
    }

    // Checks whether specified pixel is contained within the bounds of this 'RectangleF2'.
    public boolean contains(PointF2 pt) {
        return contains(pt.getX(), pt.getY());
    }

    // Checks whether specified rectangle is contained within the bounds of this 'RectangleF2'.
    public boolean contains(RectangleF2 rect) {
        return getX() <= rect.getX() &&
                (rect.getX() + rect.getWidth()) <= (getX() + getWidth()) &&
                getY() <= rect.getY() &&
                (rect.getY() + rect.getHeight()) <= (getY() + getHeight());
    }

    // Inflates this 'RectangleF2' by the specified horizontal and vertical amount.
    public void inflate(float lengthX, float lengthY) {
        // Each side moves out by the amount, so the size grows by twice it. Example: (1,1,4,4)
        // inflated by (0.5,1) gives (0.5,0,5,6).
        setX(getX() - lengthX);
        setY(getY() - lengthY);
        setWidth(getWidth() + 2 * lengthX);
        setHeight(getHeight() + 2 * lengthY);
    }

    // Inflates this 'RectangleF2' by the specified size value.
    public void inflate(PointF3 size) {
        inflate(size.getX(), size.getY());
    }

    // Replaces this 'RectangleF2' with its intersection with the given rectangle. If there is no intersection, this rectangle becomes empty.
    public void intersectWith(RectangleF2 rect) {
        // When the two do not overlap, this rectangle becomes (0,0,0,0).
        RectangleF2 result = RectangleF2.intersect(rect, this);
        setX(result.getX());
        setY(result.getY());
        setWidth(result.getWidth());
        setHeight(result.getHeight());
    }

    // Determines if this rectangle intersects with second rectangle.
    public boolean intersects(RectangleF2 rect) {
        // Strict comparisons: touching edges do not count as intersecting.
        return rect.getX() < getX() + getWidth() &&
                getX() < rect.getX() + rect.getWidth() &&
                rect.getY() < getY() + getHeight() &&
                getY() < rect.getY() + rect.getHeight();
    }

    // Adjust the location of this 'RectangleF2' by the specified pixel.
    public void offset(PointF2 pos) {
        offset(pos.getX(), pos.getY());
    }

    // Adjust the location of this 'RectangleF2' by the specified amount.
    public void offset(float x, float y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    // Determines if the specified object is equal to this 'RectangleF2'.
    @Override
    public boolean equals(Object obj) {
        // Uses float ==, so 0.0 equals -0.0 and a rectangle with a NaN value is not equal even to
        // itself.
        if (!(obj instanceof RectangleF2))
            return false;

        RectangleF2 rect = (RectangleF2) obj;
        return
                rect.getX() == getX() &&
                        rect.getY() == getY() &&
                        rect.getWidth() == getWidth() &&
                        rect.getHeight() == getHeight();
    }

    // Calculates and returns a hash code for this 'RectangleF2' structure.
    @Override
    public int hashCode() {
        // Each float is cast to long, so fractions are dropped: (0.2,0,1,1) and (0.7,0,1,1) hash
        // the same although they are not equal. The masks keep each left shift within 32 bits.
        long result =
                ((long) getX()) ^
                        ((((long) getY() << 13) & 0xffffffffL) | (((long) getY()) >> 19)) ^
                        ((((long) getWidth() << 26) & 0xffffffffL) | (((long) getWidth()) >> 6)) ^
                        ((((long) getHeight() << 7) & 0xffffffffL) | (((long) getHeight()) >> 25));
        // Only the low 32 bits of the combined value are kept.
        return (int) result;
    }

    // Converts the attributes of an 'RectangleF2' to a string.
    @Override
    public String toString() {
        // Numbers are formatted using the culture taken from InvokeContext.
        return StringHelper.format(InvokeContext.getCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height});
    }

    // Copies all the instance members from source to the target

    public void copyTo(RectangleF2 target) {
        // Writes the fields directly; target must not be null.
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 target = new RectangleF2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static boolean areEqual(RectangleF2 objA, RectangleF2 objB) {
        // objA must not be null. A null objB gives false.
        return objA.equals(objB);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a RectangleF2, otherwise the cast throws ClassCastException.
        this.copyTo((RectangleF2) target);
    }
}
