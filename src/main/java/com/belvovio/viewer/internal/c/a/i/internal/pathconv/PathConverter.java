/*
 * Converts a Region into other forms by first building a DrawingRegion from it through
 * ObjectConverter and then reading that region's scan rectangles or bounds. toPathData packs the
 * scans, converted to integers by TypeHelper.toInt, into a RegionData whose header holds their
 * count and combined bounds. toPathGeometry packs scans read with Patterns.DEFAULT into a
 * PolyPolygonRecord2, one ScanObject per scan, and getBoundsRect returns only the bounds as
 * floats. The methods share no state apart from the two unbounded constants, which are shared
 * instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathconv;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.ObjectConverter;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.objects.CacheAwareAllocator;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.wmf.objects.PolyPolygonRecord2;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.wmf.objects.ScanObject;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.geometry.DrawingRegion;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.patterns.Patterns;
import com.belvovio.viewer.internal.drawing3.internal.geometry.MatrixHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.mathutil.IndexMath;

import java.awt.Rectangle;

public final class PathConverter {
    /**
     * Origin at the most negative float value, with Float.MAX_VALUE as both width and height.
     */
    private static final RectangleF2 UNBOUNDED_RECT = new RectangleF2(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);
    /**
     * Same extent as UNBOUNDED_RECT but as a RectF; toPathData copies it into the bounding box
     * when a region yields no scans.
     */
    private static final RectF UNBOUNDED_PATH = new RectF(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);

    /**
     * Returns the shared constant itself rather than a new rectangle, so every caller receives the
     * same instance.
     */
    public static RectangleF2 getUnboundedRect() {
        return UNBOUNDED_RECT;
    }

    private PathConverter() {
    }

    /**
     * Converts a region to region data holding its scan rectangles and their bounds.
     */
    public static RegionData toPathData(Region region) {
        DrawingRegion path = ObjectConverter.buildValue(region);
        // Scans are read with the MatrixHelper singleton here, while toPathGeometry passes
        // Patterns.DEFAULT to the same call.
        RectF[] rects = path.getRegionScans(MatrixHelper.getInstance());
        RectF boundingBox = new RectF();
        Rectangle2[] rectangles;
        // count stays 0 unless scans exist and then becomes the header's count, so it always
        // equals rectangles.length.
        int count = 0;

        // Comparing with count, still 0 here, means this branch runs only for a non-null,
        // non-empty scan array; null and empty both fall to the else branch.
        if (rects != null && rects.length != count) {
            count = rects.length;
            // With one scan, that scan is the bounds; the result matches what the general branch
            // gives with no loop iterations.
            if (rects.length == 1) {
                rects[0].copyTo(boundingBox);
                rectangles = new Rectangle2[]{new Rectangle2(TypeHelper.toInt(rects[0].getX()), TypeHelper.toInt(rects[0].getY()), TypeHelper.toInt(rects[0].getWidth()), TypeHelper.toInt(rects[0].getHeight()))};
            } else {
                // The bounding box starts as the first scan and is widened by each later scan
                // through RectF.union, while each scan is also stored as an integer Rectangle2 at
                // the same position in rectangles.
                rects[0].copyTo(boundingBox);
                rectangles = new Rectangle2[rects.length];
                rectangles[0] = new Rectangle2(TypeHelper.toInt(rects[0].getX()), TypeHelper.toInt(rects[0].getY()), TypeHelper.toInt(rects[0].getWidth()), TypeHelper.toInt(rects[0].getHeight()));

                for (int i = 1; i < rects.length; ++i) {
                    RectF.union(boundingBox, rects[i]).copyTo(boundingBox);
                    rectangles[i] = new Rectangle2(TypeHelper.toInt(rects[i].getX()), TypeHelper.toInt(rects[i].getY()), TypeHelper.toInt(rects[i].getWidth()), TypeHelper.toInt(rects[i].getHeight()));
                }
            }
        } else {
            // No scans: the header bounds come from UNBOUNDED_PATH, the rectangle list is empty
            // and count stays 0.
            UNBOUNDED_PATH.copyTo(boundingBox);
            rectangles = new Rectangle2[0];
        }

        RegionData regionData = new RegionData();
        regionData.setRectangles(rectangles);
        // The header must be attached before the getHeader calls that follow set its count and
        // bounds.
        regionData.setHeader(new CacheAwareAllocator());
        regionData.getHeader().setCount(count);
        regionData.getHeader().setBounds(new Rectangle2(TypeHelper.toInt(boundingBox.getX()), TypeHelper.toInt(boundingBox.getY()), TypeHelper.toInt(boundingBox.getWidth()), TypeHelper.toInt(boundingBox.getHeight())));

        return regionData;
    }

    /**
     * Converts a region to a region object built from its scans.
     */
    public static PolyPolygonRecord2 toPathGeometry(Region region) {
        DrawingRegion path = ObjectConverter.buildValue(region);
        RectF[] polygons = path.getRegionScans(Patterns.DEFAULT);
        // Bounds come from the region itself rather than from the scans, and are set even when
        // there are no scans.
        Rectangle boundingBox = path.getBounds();

        PolyPolygonRecord2 polygon = new PolyPolygonRecord2();
        polygon.setBoundingRectangle(new Rectangle2(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height));
        polygon.setObjectType((short) 6);

        // With no scans the record is returned with bounds and object type set but setScans never
        // called.
        if (polygons.length == 0) {
            return polygon;
        }

        polygon.setScans(new ScanObject[polygons.length]);
        ScanObject[] boundaries = polygon.getScans();

        // Each scan becomes a ScanObject holding a single point, its rounded location, plus its
        // rounded top and bottom; the scan's width is not carried over.
        for (int i = 0; i < polygons.length; ++i) {
            ScanObject scanObject = new ScanObject();
            boundaries[i] = scanObject;
            scanObject.setScanLines(new Point2[1]);

            Point2 point = new Point2(IndexMath.roundToInt(polygons[i].getLocation().getX()), IndexMath.roundToInt(polygons[i].getLocation().getY()));
            boundaries[i].getScanLines()[0] = point;

            scanObject.setTop(IndexMath.roundToInt(polygons[i].getTop()));
            scanObject.setBottom(IndexMath.roundToInt(polygons[i].getBottom()));
        }

        return polygon;
    }

    /**
     * Returns bounding rectangle of region.
     */
    public static RectangleF2 getBoundsRect(Region region) {
        DrawingRegion path = ObjectConverter.buildValue(region);
        // The integer bounds of the built region are widened to floats without any rounding.
        Rectangle bounds = path.getBounds();
        return new RectangleF2(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
