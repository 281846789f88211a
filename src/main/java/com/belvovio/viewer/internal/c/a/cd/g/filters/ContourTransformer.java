/*
 * Rewrites the Bezier knot records of a path record container in place. plot maps each knot
 * through a point transform built from the color value and shifts it by a fixed start point.
 * transformRegion instead rescales knots from a region onto the contour's width and height. Both
 * walk the same records, swap each point's coordinates before working on them and swap them back
 * when storing. Both then ask the container, if it is a property record that had not reported a
 * change at the start, to save its original. Plotting at given coordinates throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.PointTransform;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RecordContainer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ContourTransformer implements Plotter
{
    private RecordContainer source;
    /**
     * Target size that transformRegion scales the region onto; plot does not use the width or
     * height.
     */
    private int width;
    private int height;

    public ContourTransformer(RecordContainer layerSource, int contourWidth, int contourHeight)
    {
        source = layerSource;
        width = contourWidth;
        height = contourHeight;
    }

    @Override
    public final void plot(int color)
    {
         // Read before any knot changes, so the check at the end sees the state from before this
         // call.
         boolean locked = isLocked();
         Record[] records = source.getRecords();
         int maxPathComponent = 16777214;
         PointTransform pointTransform = new PointTransform(0.0F, 0.0F);
         // Computed once and added to every transformed knot of every record.
         Point2 startPoint = PointTransform.flipSize(maxPathComponent, maxPathComponent, color).toPoint();
        
         for ( Record record : records)
        {
            if (TypeHelper.isInstance(record, BezierKnotRecord.class) )
            {
                 BezierKnotRecord knot = (BezierKnotRecord)record;
                 Point2[] points = knot.getKnots();
                 // Each knot record is taken to hold at least three points; only the first three
                 // are rewritten, and the new array replaces the old one.
                 Point2[] result = (Point2[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(Point2.class), 3));
                // knots are stored with swapped coordinates
                for ( int i = 0; i < 3; i++)
                {
                     Point2 currentPoint = new Point2(points[i].getY(), points[i].getX());
                     pointTransform.setSource(Point2.toPointF( currentPoint).copy());
                    pointTransform.plot(color);
                    Point2.fromPointF( pointTransform.getTransformed().copy()).copyTo(currentPoint);
                    result[i] = new Point2(currentPoint.getY() + startPoint.getY(), currentPoint.getX() + startPoint.getX());
                }
                knot.setKnots(result);
            }
        }
        // The current state is saved as the original only when the container had not reported a
        // change beforehand.
        if (locked == false)
        {
            unlock();
        }
    }

    @Override
    public final void plot(int x, int y, int color)
    {
        throw new NotImplementedException2();
    }

    @Override
    public final void plot(double x, double y, int color)
    {
        throw new NotImplementedException2();
    }

    public final void transformRegion(Rectangle2 region)
    {
         boolean locked = isLocked();
         Record[] records = source.getRecords();
         int maxPathComponent = 16777214;
         // Example: width 200 and a region 100 wide at left 50 give scaleFactorX 2 and offsetX (50
         // / 200) * 2 * 16777214 = 16777214. A knot value v then becomes v * 2 - 16777214.
         double scaleFactorX = (double)width / (double)region.getWidth();
         double scaleFactorY = (double)height / (double)region.getHeight();
         double offsetX = ( (double)region.getLeft() / (double)width) * scaleFactorX * maxPathComponent;
         double offsetY = (  (double)region.getTop() / (double)height) * scaleFactorY * maxPathComponent;

        for ( Record record : records)
        {
            if (TypeHelper.isInstance(record, BezierKnotRecord.class) )
            {
                 BezierKnotRecord knot = (BezierKnotRecord)record;
                 Point2[] points = knot.getKnots();
                 Point2[] result = (Point2[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(Point2.class), 3));
                for ( int i = 0; i < 3; i++)
                {
                     Point2 currentPoint = new Point2(points[i].getY(), points[i].getX());
                    // Y and X are swapped back when stored, and toInt truncates the scaled,
                    // shifted value.
                    result[i] = new Point2(TypeHelper.toInt( currentPoint.getY() * scaleFactorY - offsetY), TypeHelper.toInt( currentPoint.getX() * scaleFactorX - offsetX));
                }
                knot.setKnots(result);
            }
        }
        if (locked == false)
        {
            unlock();
        }
    }

    /**
     * A container that is not a property record counts as unchanged, and unlock does nothing for
     * it.
     */
    private boolean isLocked()
    {
         PropertyRecord property = TypeHelper.asType(source, PropertyRecord.class);
        if (property != null)
        {
            return property.hasChanged();
        }
        return false;
    }

    private void unlock()
    {
         PropertyRecord property = TypeHelper.asType(source, PropertyRecord.class);
        if (property != null)
        {
            property.saveOriginal();
        }
    }
}
