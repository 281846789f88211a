/*
 * Integer rectangle stored as a top-left position plus width and height, with right and bottom
 * derived as exclusive edges. It is built from a float rectangle by rounding, converts to the
 * graphics types, rescales between pixel and point units, maps through a matrix, offsets and
 * intersects. Each of these returns a new instance, while the setters and copyTo change fields in
 * place. Equality compares the four fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class IntRect extends CloneableBase {
    public IntRect() {
    }

    /**
     * Position is rounded but size is rounded up, so an X of 3.6 becomes 4 while a width of 10.2
     * becomes 11.
     */
    public IntRect(Rectangle2 rect) {
        this(TypeHelper.convertToInt(MathHelper.round(rect.getX()), 14),
                TypeHelper.convertToInt(MathHelper.round(rect.getY()), 14),
                TypeHelper.convertToInt(MathHelper.ceil((double)rect.getWidth()), 14),
                TypeHelper.convertToInt(MathHelper.ceil((double)rect.getHeight()), 14));
    }

    public IntRect(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
    }

    //right and bottom edges
    public int getRight() {
        // Exclusive edge: a rectangle at X 5 with width 10 gives 15 here.
        return posX + width;
    }
    public int getBottom() {
        return posY + height;
    }

    //location and size
    private int posX;
    public int getPosX() {
        return this.posX;
    }
    public void setPosX(int value) {
        this.posX = value;
    }

    public int getLeft() {
        return this.getPosX();
    }

    public int getTop() {
        return this.getPosY();
    }

    private int posY;
    public int getPosY() {
        return this.posY;
    }
    public void setPosY(int value) {
        this.posY = value;
    }

    private int width;
    public int getWidth() {
        return this.width;
    }
    public void setWidth(int value) {
        this.width = value;
    }

    private int height;
    public int getHeight() {
        return this.height;
    }
    public void setHeight(int value) {
        this.height = value;
    }

    public boolean isEmpty() {
        // Only a zero side counts as empty; a negative width or height, which fromBounds can
        // produce, is not reported as empty.
        return this.getWidth() == 0 || this.getHeight() == 0;
    }

    //conversion
    public Rectangle3 toRectangle()
    {
        // Negative coordinates are clamped to 0 while width and height stay unchanged, so the
        // result is shifted rather than cropped; toPoint returns the negative part dropped here.
        Rectangle3 rect = new Rectangle3(
                this.getPosX() < 0 ? 0 : this.getPosX(),
                this.getPosY() < 0 ? 0 : this.getPosY(),
                this.getWidth(), this.getHeight());
        return rect;
    }

    // negative part of the location; non-negative coordinates give 0
    public IntPoint toPoint()
    {
        IntPoint point = new IntPoint(this.getPosX() < 0 ? this.getPosX() : 0,
                this.getPosY() < 0 ? this.getPosY() : 0);
        return point;
    }

    public IntRect floorRect()
    {
        // Each field goes through UnitConverter.pixelsToPoints and back to int, the opposite
        // direction from ceilRect.
        IntRect ir = new IntRect(TypeHelper.convertToInt(UnitConverter.pixelsToPoints(this.getPosX()), 13),
                TypeHelper.convertToInt(UnitConverter.pixelsToPoints(this.getPosY()), 13),
                TypeHelper.convertToInt(UnitConverter.pixelsToPoints(this.getWidth()), 13),
                TypeHelper.convertToInt(UnitConverter.pixelsToPoints(this.getHeight()), 13));
        return ir;
    }

    public IntRect ceilRect()
    {
        // Same as floorRect but through pointsToPixels.
        IntRect ir = new IntRect(TypeHelper.convertToInt(UnitConverter.pointsToPixels(this.getPosX()), 13),
                TypeHelper.convertToInt(UnitConverter.pointsToPixels(this.getPosY()), 13),
                TypeHelper.convertToInt(UnitConverter.pointsToPixels(this.getWidth()), 13),
                TypeHelper.convertToInt(UnitConverter.pointsToPixels(this.getHeight()), 13));
        return ir;
    }

    public IntRect transform(Matrix2 mat)
    {
        // Only the top-left and bottom-right corners are transformed, so under rotation or skew
        // the result spans just those two points, not the whole turned box.
        IntPoint[] pts = new IntPoint[] {new IntPoint(this.getPosX(), this.getPosY()),
                new IntPoint(this.getRight(), this.getBottom())};

        mat.transformPoints(pts);

        // min and max reorder the corners, so a flip such as a negative scale still yields a
        // non-negative width and height.
        return IntRect.fromBounds(MathHelper.min(pts[0].getX(), pts[1].getX()),
                MathHelper.min(pts[0].getY(), pts[1].getY()),
                MathHelper.max(pts[0].getX(), pts[1].getX()),
                MathHelper.max(pts[0].getY(), pts[1].getY()));
    }

    public IntRect offset(int dx, int dy)
    {
        return new IntRect(this.getPosX() + dx, this.getPosY() + dy, this.getWidth(), this.getHeight());
    }

    public static IntRect intersect(IntRect a, IntRect b)
    {
        int cpx = MathHelper.max(a.getPosX(), b.getPosX());
        // cpw and cph hold the right and bottom edges of the overlap, not sizes; e.g. (0,0,10,10)
        // and (5,5,10,10) give edges 5..10 and the result (5,5,5,5).
        int cpw = MathHelper.min(a.getPosX() + a.getWidth(), b.getPosX() + b.getWidth());

        int cpy = MathHelper.max(a.getPosY(), b.getPosY());
        int cph = MathHelper.min(a.getPosY() + a.getHeight(), b.getPosY() + b.getHeight());

        // Rectangles that only touch pass with >=, giving a zero-size rectangle on the shared
        // edge, which isEmpty reports as empty.
        if (cpw >= cpx && cph >= cpy)
        {
            return new IntRect(cpx, cpy, cpw - cpx, cph - cpy);
        }
        else
        {
            // Disjoint inputs collapse to a zero rectangle at the origin, losing their position.
            return new IntRect(0, 0, 0, 0);
        }
    }

    public static IntRect fromBounds(int left, int top, int right, int bottom)
    {
        // There is no ordering check: a right edge below left gives a negative width.
        return new IntRect(left, top, right - left, bottom - top);
    }

    public static boolean areEqual(IntRect a, IntRect b)
    {
        return a.equals(b);
    }

    @Override
    public String toString()
    {
        return StringHelper.format("X={0}; Y={1}; Widht={2}; Height={3}",
                this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight());
    }

    //cloning
    public void copyTo(IntRect obj)
    {
        // Overwrites all four fields of the target, which must already exist.
        obj.posX = posX;
        obj.posY = posY;
        obj.width = width;
        obj.height = height;
    }

    public IntRect copy()
    {
        IntRect obj = new IntRect();
        this.copyTo(obj);
        return obj;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean sameFields(IntRect cmp)
    {
        return (cmp.posX == this.posX && cmp.posY == this.posY && cmp.width == this.width && cmp.height == this.height);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IntRect)) return false;
        return sameFields((IntRect) obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // The argument is cast, so anything but an IntRect throws ClassCastException.
        this.copyTo((IntRect)o);
    }
}
