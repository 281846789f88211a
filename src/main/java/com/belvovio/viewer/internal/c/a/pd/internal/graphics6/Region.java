/*
 * Keeps a mutable planar region as a java.awt.geom.Area held by the Operation base class and edits
 * it with set operations. Constructors turn rectangles, paths or codec data into an Area. Union,
 * intersect, exclude and xor change that Area in place, while complement builds a new Area (the
 * argument minus this region) and installs it with setShape. Queries test points and rectangles
 * against the Area, classify it as empty, rectangular or path, and detect the infinite case by
 * comparing its bounds with the shared INFINITE rectangle. Rectangle lists and bounds come from
 * scanning a transformed copy with RegionScanner, so the region itself is left untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.RegionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.ShapeConverter;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

public final class Region extends Operation
{
    /**
     * Shared square from -4194304 to 4194304 on both axes (origin -4194304, side 8388608). The
     * default constructor and setInfinite clone its Area, so editing one region never changes it,
     * and isInfiniteRegion measures other regions against its bounds.
     */
    public static Region INFINITE = new Region(new Rectangle3((int)-4194304, (int)-4194304, (int)8388608, (int)8388608));
    /**
     * Holds the codec last passed to the constructor or built by toRegionData; it is only stored
     * here, while the geometry itself lives in the Area.
     */
    private RegionCodec regionData = (RegionCodec)null;

    /**
     * Infinite regions are reported as RegionTypeEmpty just like empty ones, because both tests
     * run before the area is classified.
     */
    public RegionType getRegionType()
    {
        if (isEmptyRegion() || isInfiniteRegion())
        {
            return com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region.RegionType.RegionTypeEmpty;
        }
        return computeRegionType();
    }

    /**
     * Classifies by the Area alone: RegionTypeRectF when Area.isRectangular holds, and
     * RegionTypePath for any other non-empty outline; RegionTypeRect is never produced here.
     */
    private RegionType computeRegionType()
    {
        Area area = getArea();
        if (area.isEmpty())
        {
            return com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region.RegionType.RegionTypeEmpty;
        }
        else
        {
            return area.isRectangular() ? com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region.RegionType.RegionTypeRectF : com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region.RegionType.RegionTypePath;
        }
    }

    /**
     * Casts the base-class shape back to Area; every mutator below edits the returned object
     * directly, so the stored shape must stay an Area.
     */
    java.awt.geom.Area getArea()
    {
        return (java.awt.geom.Area)getShape();
    }

    /**
     * Starts as a private copy of INFINITE's area rather than sharing it.
     */
    public Region()
    {
        this((Area)INFINITE.getArea().clone());
    }

    private Region(Area area)
    {
        super(area);
    }

    public Region(GraphicsPath path)
    {
        this(createArea((Object)path));
    }

    public Region(Rectangle3 rect)
    {
        this(createArea((Object)rect));
    }

    public Region(Rectangle2 rect)
    {
        this(createArea((Object)rect));
    }

    /**
     * Accepts Rectangle3, Rectangle2 or GraphicsPath; any other non-null type yields null, which
     * is handed to the base constructor as it is.
     */
    private static Area createArea(Object geometry)
    {
        if (geometry == null)
        {
            throw new ArgumentNullException2("Argument 'r' cannot be null");
        }
        else if (geometry instanceof Rectangle3)
        {
            return new Area(((Rectangle3)geometry).toRectangle2D());
        }
        else if (geometry instanceof Rectangle2)
        {
            return new Area(((Rectangle2)geometry).toRectangle2D());
        }
        else if (geometry instanceof GraphicsPath)
        {
            return new Area(((GraphicsPath)geometry).getPath());
        }
        else
        {
            return null;
        }
    }

    /**
     * Requires both the codec and its data array to be present; the Area is then built from the
     * codec's decoded shape.
     */
    private static Area createArea(RegionCodec regionCodec)
    {
        if (regionCodec == null)
        {
            throw new ArgumentNullException2("Value of \'region_data\' cannot be null");
        }
        else if (regionCodec.getData() == null)
        {
            throw new NullReferenceException2("Value of \'region_data.data\' cannot be null");
        }
        else
        {
            return new Area(regionCodec.getShape());
        }
    }

    /**
     * The geometry goes into a new Area, and the codec object itself is kept in regionData.
     */
    public Region(RegionCodec regionData)
    {
        super(createArea(regionData));
        this.regionData = regionData;
    }

    /**
     * The union, exclude and xor overloads add, subtract or xor the argument into this Area in
     * place; only the path and region forms check for null.
     */
    public void union(GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        getArea().add(new Area(path.getPath()));
    }

    public void union(Rectangle3 rect)
    {
        getArea().add(new Area(rect.toRectangle2D()));
    }

    public void union(Rectangle2 rect)
    {
        getArea().add(new Area(rect.toRectangle2D()));
    }

    public void union(Region region)
    {
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        getArea().add(region.getArea());
    }

    public void intersect5(GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        getArea().intersect(new Area(path.getPath()));
    }

    /**
     * Returns a copy whose width and height are non-negative by moving the origin to the far edge:
     * x 10 with width -4 gives x 6 with width 4. A rectangle with positive sizes comes back with
     * the same values.
     */
    private static Rectangle2 normalizeRectangle(Rectangle2 rect)
    {
        Rectangle2 normalized = rect.copy();
        if (rect.getWidth() < 0)
        {
            normalized.setX(rect.getX() + rect.getWidth());
            normalized.setWidth(Math.abs(rect.getWidth()));
        }
        else
        {
            normalized.setX(rect.getX());
            normalized.setWidth(rect.getWidth());
        }

        if (rect.getHeight() < 0)
        {
            normalized.setY(rect.getY() + rect.getHeight());
            normalized.setHeight(Math.abs(rect.getHeight()));
        }
        else
        {
            normalized.setY(rect.getY());
            normalized.setHeight(rect.getHeight());
        }

        return normalized;
    }

    /**
     * Only the intersect overloads normalize negative sizes first; the other rectangle operations
     * pass the rectangle to Area as given.
     */
    public void intersect3(Rectangle3 rect)
    {
        getArea().intersect(new Area(normalizeRectangle(Rectangle2.fromRectangle3(rect)).toRectangle2D()));
    }

    public void intersect4(Rectangle2 rect)
    {
        getArea().intersect(new Area(normalizeRectangle(rect).toRectangle2D()));
    }

    public void intersect2(Region region)
    {
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        getArea().intersect(region.getArea());
    }

    /**
     * Replaces this region with the path minus the current region, so only the parts of the path
     * outside this region remain.
     */
    public void complement(GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        java.awt.geom.Area a = new Area(path.getPath());
        a.subtract(getArea());
        setShape(a);
    }

    public void complement(Rectangle3 rect)
    {
        java.awt.geom.Area a = new Area(rect.toRectangle2D());
        a.subtract(getArea());
        setShape(a);
    }

    public void complement(Rectangle2 rect)
    {
        java.awt.geom.Area a = new Area(rect.toRectangle2D());
        a.subtract(getArea());
        setShape(a);
    }

    public void complement(Region region)
    {
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        // Clones the other region's area so that the subtraction leaves the argument unchanged.
        java.awt.geom.Area a = (Area)region.getArea().clone();
        a.subtract(getArea());
        setShape(a);
    }

    public void exclude(GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        getArea().subtract(new Area(path.getPath()));
    }

    public void exclude(Rectangle3 rect)
    {
        getArea().subtract(new Area(rect.toRectangle2D()));
    }

    public void exclude(Rectangle2 rect)
    {
        getArea().subtract(new Area(rect.toRectangle2D()));
    }

    public void exclude(Region region)
    {
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        getArea().subtract(region.getArea());
    }

    public void xor(GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        getArea().exclusiveOr(new Area(path.getPath()));
    }

    public void xor(Rectangle2 rect)
    {
        getArea().exclusiveOr(new Area(rect.toRectangle2D()));
    }

    public void xor(Rectangle3 rect)
    {
        getArea().exclusiveOr(new Area(rect.toRectangle2D()));
    }

    public void xor(Region region)
    {
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        getArea().exclusiveOr(region.getArea());
    }

    /**
     * The graphics argument is only checked for null; the result is the Area's floating-point
     * bounding box.
     */
    public Rectangle2 getBounds33(Canvas2 graphics)
    {
        if (graphics == null)
        {
            throw new ArgumentNullException2("graphics");
        }
        else
        {
            return new Rectangle2(getArea().getBounds2D());
        }
    }

    /**
     * Finds the bounding box of non-zero bytes in a scan bitmap of eight pixels per byte, walked
     * row by row. Because x counts bytes within a row, horizontal bounds have byte precision: with
     * width 32 (four bytes per row) and only byte 5 non-zero, x 1 and y 1 give X left+8, Y top+1,
     * width 8 and height 1. If no byte is set, all four bounds become zero.
     */
    private static void computeBoundsFromBits(RegionScanner.ScanData scan, Rectangle2 bounds)
    {
        // The start values lie outside any reachable index, so the first set byte replaces them,
        // and values left untouched signal an empty bitmap below.
        int minY = scan.getHeight() + 1;
        int maxY = -1;
        int minX = scan.getWidth() + 1;
        int maxX = -1;

        int index = 0;
        int totalBits = scan.getWidth() * scan.getHeight();
        // Both counts are in whole bytes: width / 8 per row and width * height / 8 in total.
        int rowLength = scan.getWidth() >> 3;
        int dataLength = totalBits >> 3;
        int x = 0;
        int y = 0;
        while (index < dataLength)
        {
            byte currentByte = scan.getData()[index++];
            if (currentByte != 0)
            {
                if (x < minX)
                {
                    minX = x;
                }

                if (x > maxX)
                {
                    maxX = x;
                }

                if (y < minY)
                {
                    minY = y;
                }
                if (y > maxY)
                {
                    maxY = y;
                }
            }

            if (++x == rowLength)
            {
                x = 0;
                y++;
            }
        }

        if (maxX == -1 && maxY == -1 && minX == scan.getWidth() + 1 && minY == scan.getHeight() + 1)
        {
            bounds.setHeight(0);
            bounds.setWidth(0);
            bounds.setY(0);
            bounds.setX(0);
        }
        else
        {
            bounds.setX((scan.getLeft() + (minX << 3)));
            bounds.setY(scan.getTop() + minY);
            bounds.setWidth(Math.abs(((maxX + 1) << 3) - (minX << 3)));
            bounds.setHeight(maxY - minY + 1);
        }
    }

    /**
     * Sets bounds to the smallest rectangle covering every entry by tracking the lowest left and
     * top edges and the highest right and bottom edges; a null or empty array gives a zero
     * rectangle. Element 0 seeds the extremes and is compared again in the loop, which changes
     * nothing.
     */
    private static void computeUnionBounds(Rectangle2[] boundsList, Rectangle2 bounds)
    {
        if (boundsList == null || boundsList.length == 0)
        {
            bounds.setX(0);
            bounds.setY(0);
            bounds.setWidth(0);
            bounds.setHeight(0);
            return;
        }

        float minLeft = boundsList[0].getX();
        float minTop = boundsList[0].getY();
        float maxRight = boundsList[0].getX() + boundsList[0].getWidth();
        float maxBottom = boundsList[0].getY() + boundsList[0].getHeight();
        for (Rectangle2 current : boundsList)
        {
            if (current.getX() < minLeft)
            {
                minLeft = current.getX();
            }

            if (current.getY() < minTop)
            {
                minTop = current.getY();
            }

            if (current.getX() + current.getWidth() > maxRight)
            {
                maxRight = current.getX() + current.getWidth();
            }

            if (current.getY() + current.getHeight() > maxBottom)
            {
                maxBottom = current.getY() + current.getHeight();
            }
        }

        bounds.setX(minLeft);
        bounds.setY(minTop);
        bounds.setWidth(maxRight - minLeft);
        bounds.setHeight(maxBottom - minTop);
    }

    /**
     * Path regions take bitmap bounds from a RegionScanner scan of the shape, while other types
     * take the union of the region's rectangle list.
     */
    static Rectangle2 getRegionBounds(Region region)
    {
        Rectangle2 bounds = new Rectangle2();
        if (region.getRegionType() == RegionType.RegionTypePath)
        {
            Rectangle2 gpBounds = new Rectangle2();
            computeBoundsFromBits(RegionScanner.ScanData.create(new ShapeConverter(region.getShape())), gpBounds);
            bounds = new Rectangle2(gpBounds.getX(), gpBounds.getY(), gpBounds.getWidth(), gpBounds.getHeight());
        }
        else
        {
            computeUnionBounds(region.getRectangles(new Matrix2()), bounds);
        }
        return bounds;
    }

    public void translate(int dx, int dy)
    {
        translate((float)dx, (float)dy);
    }

    /**
     * An infinite region is not moved, so its bounds stay equal to those of INFINITE.
     */
    public void translate(float dx, float dy)
    {
        if (isInfiniteRegion())
        {
            return;
        }
        getArea().transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    /**
     * The Canvas2 overloads of the point and rectangle tests never use the graphics argument and
     * answer from the Area alone.
     */
    public boolean isVisible(int x, int y, Canvas2 g)
    {
        return contains15((float)x, (float)y, g);
    }

    public boolean intersects7(int x, int y, int width, int height)
    {
        return intersects9((float)x, (float)y, (float)width, (float)height);
    }

    public boolean intersects6(int x, int y, int width, int height, Canvas2 g)
    {
        return intersects8((float)x, (float)y, (float)width, (float)height, g);
    }

    public boolean isVisible(IntPoint point)
    {
        return contains14(point.getX(), point.getY());
    }

    public boolean isVisible(PointF2 point)
    {
        return contains14(point.getX(), point.getY());
    }

    public boolean isVisible(IntPoint point, Canvas2 g)
    {
        return isVisible(point.getX(), point.getY(), g);
    }

    public boolean isVisible(PointF2 point, Canvas2 g)
    {
        return contains15(point.getX(), point.getY(), g);
    }

    public boolean intersects2(Rectangle3 rect)
    {
        return intersects7(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersects3(Rectangle2 rect)
    {
        return intersects9(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersects4(Rectangle3 rect, Canvas2 g)
    {
        return intersects6(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean intersects5(Rectangle2 rect, Canvas2 g)
    {
        return intersects8(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean contains14(float x, float y)
    {
        return getArea().contains(x, y);
    }

    public boolean contains15(float x, float y, Canvas2 g)
    {
        return getArea().contains(x, y);
    }

    public boolean intersects9(float x, float y, float w, float h)
    {
        return getArea().intersects(x, y, w, h);
    }

    /**
     * Unlike intersects9, this returns false for a zero width or height before the Area is
     * consulted.
     */
    public boolean intersects8(float x, float y, float w, float h, Canvas2 g)
    {
        if (w == 0 || h == 0)
        {
            return false;
        }
        return getArea().intersects(x, y, w, h);
    }

    /**
     * Counts path segments, including closing ones, by walking the iterator to its end;
     * isInfiniteRegion relies on this count.
     */
    public int getSegmentCount()
    {
        int count = 0;
        java.awt.geom.PathIterator it = getPathIterator(null);
        if (it != null)
        {
            while (!it.isDone())
            {
                ++count;
                it.next();
            }
        }
        return count;
    }

    private boolean isEmptyRegion()
    {
        return getArea().isEmpty();
    }

    public boolean isEmpty4(Canvas2 g)
    {
        if (g == null)
        {
            throw new ArgumentNullException2("graphics");
        }
        return isEmptyRegion();
    }

    /**
     * True when either side reaches the width or height of INFINITE's integer bounds, 8388608; a
     * rectangle narrower on both sides is not treated as infinite.
     */
    private static boolean exceedsInfiniteBounds(Rectangle2 bounds)
    {
        java.awt.Rectangle infiniteBounds = INFINITE.getArea().getBounds();
        return bounds.getWidth() >= infiniteBounds.width || bounds.getHeight() >= infiniteBounds.height;
    }

    private static boolean isInfiniteRect(Rectangle2 rect)
    {
        return exceedsInfiniteBounds(rect);
    }

    /**
     * Only a rectangular or path outline of exactly five segments has its bounds compared with
     * INFINITE. An empty area has zero bounds, so that case also returns false.
     */
    private boolean isInfiniteRegion()
    {
        RegionType type = computeRegionType();
        switch (type)
        {
            case RegionTypeRectF:
            {
                if (getSegmentCount() != 5)
                {
                    return false;
                }
                return isInfiniteRect(new Rectangle2(getBounds2D()));
            }

            case RegionTypePath:
            {
                if (getSegmentCount() == 5)
                {
                    return isInfiniteRect(new Rectangle2(getBounds2D()));
                }
                break;
            }

            case RegionTypeEmpty:
            {
                return isInfiniteRect(new Rectangle2(getBounds2D()));
            }
        }
        return false;
    }

    public boolean isInfinite(Canvas2 g)
    {
        if (g == null)
        {
            throw new ArgumentNullException2("Value of \'g\' cannot be null");
        }
        return isInfiniteRegion();
    }

    /**
     * Clears the Area in place, after which the region reports empty.
     */
    public void setEmpty()
    {
        getArea().reset();
    }

    /**
     * Installs a fresh clone so that later edits do not reach INFINITE.
     */
    public void setInfinite()
    {
        setShape((Area) INFINITE.getArea().clone());
    }

    /**
     * Compares the enclosed geometry through Area.equals after checking both arguments for null.
     */
    public boolean equalsRegion(Region region, Canvas2 g)
    {
        if (g == null)
        {
            throw new ArgumentNullException2("g");
        }
        if (region == null)
        {
            throw new ArgumentNullException2("region");
        }
        return getArea().equals(region.getArea());
    }

    /**
     * Encodes a copy of the region so the codec does not share this Area, and caches the codec in
     * regionData.
     */
    public RegionCodec toRegionData()
    {
        Region newRegion = copy();
        regionData = new RegionCodec(newRegion, newRegion.getShape());
        return regionData;
    }

    /**
     * After the null check, this always throws NotSupportedException4.
     */
    public ByteArrayRef getHandle(Canvas2 g)
    {
        if (g == null)
        {
            throw new ArgumentNullException2("g");
        }
        throw new NotSupportedException4();
    }

    private static List<PointF2> interpolatePoints(PointF2 ptStart, PointF2 ptEnd)
    {
        List<PointF2> result = new ArrayList<>();
        int xDirection = ptStart.getX() <= ptEnd.getX() ? 1 : -1;
        int yDirection = ptStart.getY() <= ptEnd.getY() ? 1 : -1;

        float k = Math.abs((ptEnd.getY() - ptStart.getY()) / (ptEnd.getX() - ptStart.getX()));
        for (int i = 0; i < Math.abs(ptEnd.getX() - ptStart.getX()); i++)
        {
            result.add(new PointF2(Math.round(ptStart.getX() + i * xDirection), Math.round(ptStart.getY() + i * yDirection * k)));
        }
        return result;
    }

    /**
     * An infinite region yields one rectangle of its own bounds without applying the matrix, and
     * an empty one yields an empty array. Otherwise a copy is transformed and scanned, which
     * leaves this region unchanged.
     */
    public Rectangle2[] getRectangles(Matrix2 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException2("matrix");
        }

        if (isInfiniteRegion())
        {
            return new Rectangle2[] { new Rectangle2(getBounds()) };
        }

        if (isEmptyRegion())
        {
            return new Rectangle2[0];
        }

        Region region = copy();
        region.transform(matrix);
        return RegionScanner.scan(region);
    }

    /**
     * Infinite and empty regions return true at once. Otherwise a transformed copy is scanned with
     * the extra argument 1, and the result is true for zero or one rectangle.
     */
    public boolean isRectangleAfter(Matrix2 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException2("matrix");
        }

        if (isInfiniteRegion())
        {
            return true;
        }

        if (isEmptyRegion())
        {
            return true;
        }

        Region region = copy();
        region.transform(matrix);
        Rectangle2[] result = RegionScanner.scan(region, 1);
        return result.length == 0 || result.length == 1;
    }

    public void transform(Matrix2 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException2("Value of \'matrix\' cannot be null");
        }
        if (matrix.isValid())
        {
            return;
        }
        // A region equal to INFINITE is never transformed, so it keeps its fixed extent.
        if (getArea().equals(INFINITE.getArea()))
        {
            return;
        }
        getArea().transform(matrix.getTransform());
    }

    /**
     * Gives the new region its own cloned Area, so edits to either region do not affect the other.
     */
    @Override
    public Region copy()
    {
        return new Region((java.awt.geom.Area)getArea().clone());
    }

    public enum RegionType
    {
        RegionTypeEmpty,
        RegionTypeRect,
        RegionTypeRectF,
        RegionTypePath;

        public static RegionType[] getValues()
        {
            return (RegionType[])values().clone();
        }

        /**
         * Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
         */
        public static RegionType fromName(String name)
        {
            return Enum.valueOf(RegionType.class, name);
        }
    }
}
