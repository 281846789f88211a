package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Mutable integer rectangle whose x and y give the upper-left corner. Width and height may be
 * negative; normalize flips such a rectangle to positive size.
 */
@Marker
public class Rectangle2 extends DeepCloneable {
    static final String toStringFormat = "{{X={0}, Y={1}, Width={2}, Height={3}}}";

    // Represents an empty rectangle.
    private static final Rectangle2 EMPTY = new Rectangle2();

    // Initializes a new Empty instance of the Rectangle2 class
    public Rectangle2() {
    }

    //  Initializes a new instance of the Rectangle2 class with the specified location and size.
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /*  Initializes a new instance of the Rectangle2 class with the specified location and size. */
    public Rectangle2(Point2 location, Size2 size) {
        x = location.getX();
        y = location.getY();
        width = size.getWidth();
        height = size.getHeight();
    }

    // Represents an empty rectangle.
    public static Rectangle2 getEmpty() {
        return EMPTY;
    }

    // Gets the coordinates of the upper-left corner of the rectangle.
    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public void setLocation(Point2 value) {
        setX(value.getX());
        setY(value.getY());
    }

    // Gets the size of the rectangle.
    public Size2 getSize() {
        return new Size2(getWidth(), getHeight());
    }

    public void setSize(Size2 value) {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    // Gets the x-coordinate of the upper-left corner of the rectangle.
    private int x;

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    // Gets the y-coordinate of the upper-left corner of the rectangle.
    private int y;

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    // Gets the width of the rectangle.
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    // Gets the height of the rectangle.
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    // Gets the x-coordinate of the left edge of the rectangle.
    public int getLeft() {
        return x;
    }

    // see Left
    public void setLeft(int value) {
        // Moves the left edge and keeps the right edge fixed. Example: x=10, width=20 (right 30);
        // setLeft(15) gives x=15, width=15.
        int delta = value - x;
        x = value;
        width -= delta;
    }

    // Gets the y-coordinate of the top edge of the rectangle.
    public int getTop() {
        return y;
    }

    // see Top
    public void setTop(int value) {
        // Moves the top edge and keeps the bottom edge fixed, in the same way as setLeft.
        int delta = value - y;
        y = value;
        height -= delta;
    }

    // Gets the x-coordinate that is the sum of X and Width property values of the rectangle.
    public int getRight() {
        return getX() + getWidth();
    }

    // see Right
    public void setRight(int value) {
        // Keeps x and changes only the width. Example: x=10, width=20; setRight(25) gives width
        // 15.
        int delta = value - getRight();
        width += delta;
    }

    // Gets the y-coordinate that is the sum of the Y and Height property values of the rectangle.
    public int getBottom() {
        return getY() + getHeight();
    }

    // see Bottom
    public void setBottom(int value) {
        int delta = value - getBottom();
        height += delta;
    }

    // Tests whether all numeric properties of this rectangle have values of zero.
    public boolean isEmpty() {
        // Empty only when all four values are zero. A zero-size rectangle at a non-zero location
        // is not empty here, unlike RectangleF2.isEmpty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    // Creates a 'Rectangle2' structure with upper-left corner and lower-right corner specified by 'Point2' structures.
    public static Rectangle2 fromPoints(Point2 upperLeft, Point2 bottomRight) {
        // Min and max order the coordinates, so the result never has a negative size, whichever
        // opposite corners are passed.
        int xMin = MathHelper.Min(upperLeft.getX(), bottomRight.getX());
        int xMax = MathHelper.Max(upperLeft.getX(), bottomRight.getX());
        int yMin = MathHelper.Min(upperLeft.getY(), bottomRight.getY());
        int yMax = MathHelper.Max(upperLeft.getY(), bottomRight.getY());
        return fromLTRB(xMin, yMin, xMax, yMax);
    }

    // Converts a 'RectangleF2' to a 'Rectangle2' rounding up the fractional values of the former.
    public static Rectangle2 fromRectangleFRounded(RectangleF2 value) {
        // Each value is rounded up on its own. Example: x=1.2, width=2.5 gives x=2, width=3, so
        // the right edge can move by up to two units.
        return new Rectangle2(
                (int) MathHelper.Ceiling((double) value.getX()),
                (int) MathHelper.Ceiling((double) value.getY()),
                (int) MathHelper.Ceiling((double) value.getWidth()),
                (int) MathHelper.Ceiling((double) value.getHeight()));
    }

    // Converts a 'RectangleF2' to a 'Rectangle2' truncating the fractional values of the former.
    public static Rectangle2 fromRectangleFTruncated(RectangleF2 value) {
        // The cast truncates toward zero: -1.7 becomes -1, whereas fromRectangleFFloored gives -2.
        return new Rectangle2(
                (int) value.getX(),
                (int) value.getY(),
                (int) value.getWidth(),
                (int) value.getHeight());
    }

    // Converts a 'RectangleF2' to a 'Rectangle2' rounding down the fractional values of the former.
    public static Rectangle2 fromRectangleFFloored(RectangleF2 value) {
        return new Rectangle2(
                (int) MathHelper.Floor(value.getX()),
                (int) MathHelper.Floor(value.getY()),
                (int) MathHelper.Floor(value.getWidth()),
                (int) MathHelper.Floor(value.getHeight()));
    }

    // Inflates a 'Rectangle2' by the specified horizontal and vertical amount.
    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        // Works on a copy, so rect itself is left unchanged.
        Rectangle2 result = rect.copy();
        result.inflate(x, y);
        return result;
    }

    // An intersection of two image regions is the set of pixels which belong to both regions.
    // This function returns 'x', 'y', 'Width' and 'Height' properties of the intersection
    // of the 'a' and 'b' images. If the intersection is empty the function returns Rectangle2.Empty.
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        // Only disjoint rectangles return an empty rectangle. Rectangles that share an edge give a zero-size
        // result at that edge. Example: (0,0,10,10) and (10,0,5,5) give (10,0,0,5).
        int left = MathHelper.Max(a.getX(), b.getX());
        int right = MathHelper.Min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int top = MathHelper.Max(a.getY(), b.getY());
        int bottom = MathHelper.Min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        if ((right < left) || (bottom < top))
            return new Rectangle2();

        return new Rectangle2(left, top, right - left, bottom - top);
    }

    // An union of two image regions is the set of pixels which belong to the first region, second region, or both.
    // This function returns 'x', 'y', 'Width' and 'Height' properties of the union of
    // the 'a' and 'b' images.
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        // Returns the bounding box, which also covers any gap between the two. An all-zero
        // argument still pulls the origin in: (0,0,0,0) with (5,5,2,2) gives (0,0,7,7).
        int left = MathHelper.Min(a.getX(), b.getX());
        int right = MathHelper.Max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int top = MathHelper.Min(a.getY(), b.getY());
        int bottom = MathHelper.Max(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        return new Rectangle2(left, top, right - left, bottom - top);
    }

    // Determines if the attributes of two 'Rectangle2' structures are equal.
    public static boolean isEqual(Rectangle2 a, Rectangle2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    // Determines if the attributes of two 'Rectangle2' structures are different.
    public static boolean isNotEqual(Rectangle2 a, Rectangle2 b) {
        return !isEqual(a, b);
    }

    // Creates a 'Rectangle2' structure with specified edge locations.
    public static Rectangle2 fromLTRB(int x1, int y1, int x2, int y2) {
        // The edges are not reordered, so x2 < x1 gives a negative width.
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    // Checks whether the pair of coordinates is contained within the bounds of this rectangle.
    public boolean contains(int cx, int cy) {
        // Left and top edges are inside, right and bottom edges are outside: (10,10) is not in
        // (0,0,10,10).
        return getX() <= cx && cx < getX() + getWidth() &&
                getY() <= cy && cy < getY() + getHeight();
    }

    // Checks whether specified pixel is contained within the bounds of this rectangle.
    public boolean contains(Point2 pt) {
        return contains(pt.getX(), pt.getY());
    }

    // Checks whether specified rectangle is contained within the bounds of this rectangle.
    public boolean contains(Rectangle2 rect) {
        // Edges may coincide, so a rectangle contains an equal copy of itself.
        return getX() <= rect.getX() &&
                (rect.getX() + rect.getWidth()) <= (getX() + getWidth()) &&
                getY() <= rect.getY() &&
                (rect.getY() + rect.getHeight()) <= (getY() + getHeight());
    }

    // Inflates this rectangle by the specified horizontal and vertical amount.
    public void inflate(int lengthX, int lengthY) {
        // Each side moves out by the amount, so the size grows by twice the amount. Example:
        // (10,10,20,20) inflated by (2,3) gives (8,7,24,26). Negative amounts shrink the
        // rectangle.
        setX(getX() - lengthX);
        setY(getY() - lengthY);
        setWidth(getWidth() + 2 * lengthX);
        setHeight(getHeight() + 2 * lengthY);
    }

    // Inflates this rectangle by the specified size value.
    public void inflate(Size2 size) {
        inflate(size.getWidth(), size.getHeight());
    }

    // Replaces this rectangle with its intersection with the given rectangle.
    // If there is no intersection, this rectangle becomes empty.
    public void intersectWith(Rectangle2 rect) {
        // When the two do not overlap, this rectangle takes the values of EMPTY, (0,0,0,0).
        Rectangle2 result = intersect(rect, this);
        setX(result.getX());
        setY(result.getY());
        setWidth(result.getWidth());
        setHeight(result.getHeight());
    }

    // Determines if this rectangle intersects with second rectangle.
    public boolean intersects(Rectangle2 rect) {
        // Uses strict comparisons, so rectangles that only share an edge return false here, while
        // intersect returns a zero-size rectangle for them.
        return rect.getX() < getX() + getWidth() &&
                getX() < rect.getX() + rect.getWidth() &&
                rect.getY() < getY() + getHeight() &&
                getY() < rect.getY() + rect.getHeight();
    }

    // Adjust the location of this rectangle by the specified pixel.
    public void offset(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    // Adjust the location of this rectangle by the specified amount.
    public void offset(int x, int y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    // Normalizes width and height of the rectangle
    public void normalize() {
        // Example: (10,0,-4,5) becomes (6,0,4,5), covering the same area.
        if (width < 0) {
            x += width;
            width = -width;
        }
        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    // Determines if the specified object is equal to this 'Rectangle2'.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2))
            return false;

        Rectangle2 rect = (Rectangle2) obj;
        return
                rect.getX() == getX() &&
                        rect.getY() == getY() &&
                        rect.getWidth() == getWidth() &&
                        rect.getHeight() == getHeight();
    }

    // Calculates and returns a hash code for this 'Rectangle2' structure.
    @Override
    public int hashCode() {
        // Shifts combine the four fields so that rectangles equal under equals get equal hashes.
        return
                getX() ^
                        ((getY() << 13) | (getY() >> 19)) ^
                        ((getWidth() << 26) | (getWidth() >> 6)) ^
                        ((getHeight() << 7) | (getHeight() >> 25));
    }

    // Converts the attributes of an 'Rectangle2' to a string.
    @Override
    public String toString() {
        // Numbers are formatted using the culture taken from InvokeContext.
        return StringHelper.format(InvokeContext.getCulture(), toStringFormat,
                new Object[]{x, y, width, height});
    }

    // Copies all the instance members from source to the target

    public void copyTo(Rectangle2 target) {
        // Writes the fields directly, skipping the setters; target must not be null.
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 target = new Rectangle2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static boolean areEqual(Rectangle2 objA, Rectangle2 objB) {
        // objA must not be null. A null objB gives false.
        return objA.equals(objB);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a Rectangle2, otherwise the cast throws ClassCastException.
        this.copyTo((Rectangle2) target);
    }
}
