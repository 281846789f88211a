/*
 * Turns drawing calls into an ordered list of WMF record objects and packs them, with a placeable
 * header and a WMF header, into a WmfMetafile. Pens, brushes, fonts, text keys and regions go
 * through the inherited registerObject. It emits a creation record only the first time an equal
 * object is seen and returns its index. Drawing methods then emit ObjectRestoreRecord or
 * ObjectSelectRecord entries that refer to that index, and call touchIndex so the base class knows
 * the object's last use as a position in the record list. The shape given to setClip is kept and
 * later flattened by fillShape, strokeShape and setClipRegion, so setClip has to come first.
 * reorderObjects appends a ClearState, stores the object count in the WMF header and lets the base
 * class insert deletion records and renumber indices; toMetafile then snapshots the records.
 */
package com.belvovio.viewer.internal.imaging.export.wmf.internal.recording;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClearState;
import com.belvovio.viewer.internal.c.a.i.internal.headers.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.WmfHeader;
import com.belvovio.viewer.internal.imaging.export.wmf.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile;
import com.belvovio.viewer.internal.imaging.export.wmf.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.RectPairRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.ImageRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolylineRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.RectangleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.SetOriginRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.TextOutRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CharsetTextRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CoordinateKey;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.BrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.DeleteObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.ObjectRestoreRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.ObjectSelectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.PenRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.RegionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.TextObject;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.BrushColorRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.FillModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.IndexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.MapModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.RopRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ShortIndexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ViewportExtentRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ViewportOriginRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.WindowExtentRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.WindowOffsetRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.WindowOriginRecord;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * WMF-based rendering recorder.
 * <p>
 * Collects WMF records and combines them with the placeable header and the
 * WMF header into a metafile.
 */
public class MetafileRecorder extends RenderRecorder
{
    static final int DEFAULT_LIMIT = 10;
    /**
     * Records in emission order. Its size is the clock for the base class: firstUse, lastUse and
     * the insertion points of deletion records are all positions in this list.
     */
    private ArrayList commands = new ArrayList();
    /**
     * Receives the page bounds and units per inch from the constructor; applyTransform reads the
     * bounds back to build the viewport and window.
     */
    private PlaceableHeader pageContext = new PlaceableHeader();
    /**
     * Its object count is filled in only by reorderObjects.
     */
    private WmfHeader resourceTable = new WmfHeader();
    /**
     * Last shape from setClip; it stays null until setClip is called, and fillShape, strokeShape
     * and setClipRegion all read it.
     */
    private Shape clipShape;
    private int clipDepth = 0;
    /**
     * Used to encode every text record; the constructor substitutes ISO-8859-1 when null is
     * passed.
     */
    Charset charset;


    public MetafileRecorder (Rectangle bounds, Charset charset, short pixelsPerInch)
    {
        pageContext.bounds = bounds;
        pageContext.unitsPerInch = pixelsPerInch;
        this.charset = (charset != null ? charset : Charset.forName("ISO-8859-1"));

        // These three setup records are always the first entries, so the first object registered
        // gets a firstUse of at least 3.
        addRecord(new ShortIndexRecord((short) 8));
        addRecord(new IndexRecord((short) 1));

        addRecord(new FillModeRecord((short) 24));
    }


    @Override
    public void setRenderHint (int key, int value)
    {
    }

    @Override
    public void setClip (Shape clip)
    {
        clipShape = clip;
    }

    @Override
    public void moveTo (int x, int y)
    {
        // moveToRect in the base class routes a rectangle's origin here, which is how
        // applyTransform sets the viewport origin.
        addRecord(new ViewportOriginRecord(x, y));
    }

    @Override
    public void lineTo (int x, int y)
    {
        // Receives the width and height from moveToRect, giving the viewport extent.
        addRecord(new ViewportExtentRecord(x, y));
    }

    @Override
    public void quadTo (int x, int y)
    {
        // Receives the origin from lineToRect, giving the window origin.
        addRecord(new WindowOriginRecord(x, y));
    }

    @Override
    public void curveTo (int x, int y)
    {
        // Receives the width and height from lineToRect, giving the window extent.
        addRecord(new WindowExtentRecord(x, y));
    }

    @Override
    public void arcTo (int x, int y)
    {
        addRecord(new WindowOffsetRecord(x, y));
    }

    @Override
    public void closeTo (int x, int y)
    {
        addRecord(new SetOriginRecord(x, y));
    }

    @Override
    public void polylineFromCurrent (Point[] pts)
    {
        // Prepends the base-class pen position to the given points. For example, two points become
        // a three-point polyline starting at currentX(), currentY().
        Point[] pts2 = new Point[pts.length + 1];
        System.arraycopy(pts, 0, pts2, 1, pts.length);
        pts2[0] = new Point(currentX(), currentY());
        addRecord(new PolylineRecord(pts2));
    }

    @Override
    public void polyline (Point[] pts)
    {
        addRecord(new PolygonRecord(pts));
    }

    @Override
    public void polylines (Point[][] lines)
    {
        addRecord(new PolyPolygonRecord(lines));
    }

    @Override
    public void polygon (Point[] pts)
    {
        addRecord(new PolylineRecord(pts));
    }

    @Override
    public void polygons (Point[][] polys)
    {
        // Each subpath becomes its own PolylineRecord rather than one combined record; strokeShape
        // relies on this.
        for (int i = 0; i < polys.length; ++i)
            addRecord(new PolylineRecord(polys[i]));
    }

    @Override
    public void bezierFromCurrent (Point[] pts)
    {
        // The curves are flattened, and the points are written as vertices after the current
        // point.
        Point[] flat = flattenCubics(currentX(), currentY(), 0, pts);
        // subdivideCubic only appends segment end points, so the start point is missing from flat
        // and is prepended here.
        Point[] pts2 = new Point[flat.length + 1];
        System.arraycopy(flat, 0, pts2, 1, flat.length);
        pts2[0] = new Point(currentX(), currentY());
        addRecord(new PolylineRecord(pts2));
    }

    @Override
    public void fillShape ()
    {
        // The default pen is registered once and reused; the shape is written with it in effect,
        // then secondaryIndex, if set, is referenced again.
        int index1 = registerObject(PenStyle.DEFAULT);
        // registerObject returns the cached index when an equal default pen already exists, so
        // repeated fills emit no further pen creation records.
        addRecord(new ObjectRestoreRecord(index1));
        // The clip shape is flattened with flatness 1 into closed rings and written as one
        // PolyPolygonRecord through polylines.
        polylines(flattenPathQuads(clipShape));
        // secondaryIndex stays -1 until setPaintIndex sees a PenStyle, so the previous pen is
        // restored only if one was chosen.
        if (secondaryIndex > 0)
            addRecord(new ObjectRestoreRecord(secondaryIndex));
        // Touching after the shape records puts the pen's lastUse past them, so its deletion
        // record can only be inserted after the fill.
        touchIndex(index1);
    }

    @Override
    public void drawRegion (ClipRegion clipRegion, int direction)
    {
        // The first registration of a region emits a RegionRecord through the recordObject
        // override; ImageRecord then refers to that index together with direction.
        int fill = registerObject(clipRegion);
        addRecord(new ImageRecord(fill, direction));
        touchIndex(fill);
    }

    @Override
    public void strokeShape ()
    {
        // Uses a coarser flatness of 4 and keeps open subpaths, writing one PolylineRecord per
        // subpath.
        polygons(flattenPathLines(clipShape));
    }


    /**
     * Only ClipRegion is handled here. Every other type is passed to the base dispatch, which
     * emits records only for fill, text key, pen and font objects.
     */
    @Override
    void recordObject (Object o, int runRef)
    {

        if (o instanceof ClipRegion)
            addRecord(new RegionRecord((ClipRegion) o));
        else
            super.recordObject(o, runRef);
    }


    @Override
    public void beginLayer (Rectangle layerBox, int layerAlpha)
    {
        // layerAlpha is used as an object index: it is restored first and touched at the end, so
        // it must already be registered.
        addRecord(new ObjectRestoreRecord(layerAlpha));
        // The box is drawn with the default pen. Afterwards the chosen pen and then the chosen
        // fill are restored, but only where setPaintIndex has set them.
        int index1 = registerObject(PenStyle.DEFAULT);
        addRecord(new ObjectRestoreRecord(index1));
        addRecord(new RectangleRecord(layerBox));
        if (secondaryIndex > 0)
            addRecord(new ObjectRestoreRecord(secondaryIndex));
        touchIndex(index1);
        if (primaryIndex > 0)
            addRecord(new ObjectRestoreRecord(primaryIndex));
        touchIndex(layerAlpha);
    }

    @Override
    public void clipRect (Rectangle clipBox)
    {
        // Fills the box with the default FillSpec, then restores the fill chosen through
        // setPaintIndex, if any.
        int fill = registerObject(FillSpec.DEFAULT);
        addRecord(new ObjectRestoreRecord(fill));
        addRecord(new RectangleRecord(clipBox));
        if (primaryIndex > 0)
            addRecord(new ObjectRestoreRecord(primaryIndex));
        touchIndex(fill);
    }

    @Override
    public void setClipRect (Rectangle rect)
    {
        addRecord(new RectangleRecord(rect));
    }

    @Override
    public void drawStrings (String[] text, Point[] pts, FontRenderContext frc)
    {
        // text and pts are parallel arrays; pts needs at least text.length entries, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < text.length; ++i)
            addRecord(new TextOutRecord(new CharsetTextRecord(text[i], charset, pts[i])));
    }

    @Override
    public void drawString (String str, Point pt, FontRenderContext frc)
    {
        addRecord(new TextOutRecord(new CharsetTextRecord(str, charset, pt)));
    }

    @Override
    public void drawImage (BufferedImage image, Rectangle area, Rectangle crop)
    {
        // If BmpImage construction throws FormatException2, the exception is swallowed and no
        // record is added for this image.
        try
        {
            int[] id = new int[1];
            new BmpImage(image, false, id);
            addRecord(new RectPairRecord());
        }
        catch (FormatException2 e)
        {
        }
    }

    @Override
    public void drawGradient (Point[] points, Color[] colors, int[] coeffs)
    {
    }

    @Override
    public void selectRegion (ClipRegion region)
    {
        // Registration emits the RegionRecord once; every call selects the region and moves its
        // lastUse forward.
        int ref = registerObject(region);
        addRecord(new ObjectSelectRecord(ref));
        touchIndex(ref);
    }

    @Override
    public void beginPath ()
    {
        // Index 0 is never handed out by registerObject, whose indices start at 1.
        addRecord(new ObjectSelectRecord(0));
    }

    @Override
    public void setClipRegion ()
    {
        // The clip shape is first approximated by a grid of rectangles, then registered and
        // selected like any other region.
        selectRegion(toRegion(clipShape));
    }

    @Override
    public void setPaintIndex (int paintRef)
    {
        // getEntry throws IndexOutOfBoundsException for an index that was never registered.
        // FillSpec and CoordinateKey both become the primary choice, PenStyle the secondary and
        // LogFont the tertiary; a ClipRegion changes none of them.
        ObjectEntry entry = getEntry(paintRef);
        if (entry.object instanceof FillSpec)
            primaryIndex = paintRef;
        else
        if (entry.object instanceof CoordinateKey)
            primaryIndex = paintRef;
        else
        if (entry.object instanceof PenStyle)
            secondaryIndex = paintRef;
        else
        if (entry.object instanceof LogFont)
            tertiaryIndex = paintRef;
        // The restore record is emitted for every registered type, including ones that update no
        // slot.
        addRecord(new ObjectRestoreRecord(paintRef));
    }

    @Override
    public void setFillRule (int rule)
    {
    }

    @Override
    public void setMiterLimit (int limit)
    {
        // The limit is narrowed to short, so values outside its range wrap; 40000, for example, is
        // stored as -25536.
        addRecord(new MapModeRecord((short) limit));
    }

    @Override
    public void applyTransform (AffineTransform af)
    {
        Rectangle origRect, invRect;
        // Only the scale and translation terms are read. Example: bounds (0,0,800,600), scale 2
        // and translation (100,50) give a window of (-50,-25,400,300).
        if (af != null && !af.isIdentity())
        {
            origRect = pageContext.bounds;
            invRect = new Rectangle(
                    (int) Math.round(-af.getTranslateX() / af.getScaleX()),
                    (int) Math.round(-af.getTranslateY() / af.getScaleY()),
                    (int) Math.round(origRect.width / af.getScaleX()),
                    (int) Math.round(origRect.height / af.getScaleY()));
        }
        else
            origRect = invRect = pageContext.bounds;

        // The viewport takes the page bounds, the window the page bounds mapped
        // back through the transform.
        moveToRect(origRect);
        lineToRect(invRect);
    }

    @Override
    public void selectFill (FillSpec fill, int ref)
    {
        // Called from recordObject on first registration; ref is not written into the record.
        addRecord(new BrushRecord(fill));
    }

    @Override
    public void selectText (CoordinateKey coordinateKey, int ref)
    {
        addRecord(new TextObject(coordinateKey));
    }

    @Override
    public void selectPen (PenStyle penStyle, int ref)
    {
        addRecord(new PenRecord(penStyle));
    }

    @Override
    public void selectFont (LogFont logFont, int ref)
    {
        addRecord(new FontRecord(logFont));
    }

    @Override
    public int objectCount ()
    {
        // The position the next record will take; registerObject and touchIndex store it as use
        // times.
        return commands.size();
    }

    @Override
    public void remapIndices (int[] indexMap)
    {
        // Each record rewrites its own object references; the map is indexed by the original index
        // and holds the new slot.
        int[] indexMap2 = indexMap;
        for (int i = 0, size = commands.size(); i < size; ++i)
            ((BaseRecord) commands.get(i)).remap(indexMap2);
    }

    @Override
    public void insertObject (int atIndex, int refIndex)
    {
        // Inserting shifts every later record by one, which is why computeReorderMap adds a
        // running offset to each insertion point.
        commands.add(atIndex, new DeleteObjectRecord(refIndex));
    }




    private void addRecord (BaseRecord buf)
    {
        commands.add(buf);
    }


    @Override
    public void setLineWidth (int width)
    {
        // The width is narrowed to short before being recorded.
        addRecord(new RopRecord((short) width));
    }

    @Override
    public void setColor (Color color)
    {
        addRecord(new BrushColorRecord(color));
    }

    @Override
    public void reorderObjects ()
    {
        // The ClearState follows every recorded use, so all deletion records inserted by the base
        // class land before it.
        addRecord(new ClearState());
        // The header receives the number of distinct registered objects plus one, narrowed to
        // short.
        resourceTable.setNumObjects((short) (entries.size() + 1));
        super.reorderObjects();
    }

    public WmfMetafile toMetafile ()
    {
        // Copies the current records into a new array; records added after this call are not
        // included.
        return new WmfMetafile(pageContext, resourceTable,
                (BaseRecord[]) commands.toArray(new BaseRecord[commands.size()]));
    }

    //
    // utility methods
    //

    private Point[] flattenCubics (int x1, int y1, int i, Point[] ctl)
    {
        // ctl holds control points in groups of three, and j advances three per pass: two in the
        // body and one in the loop header. With 6 points, segments start at j=0 and j=3, and each
        // segment's end becomes the next start. A length that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException.
        int j = i;
        ArrayList poly = new ArrayList();
        for (; j < ctl.length; ++j)
        {
            Point pt1 = ctl[j++];
            Point pt2 = ctl[j++];
            Point pt3 = ctl[j];
            subdivideCubic(poly, x1, y1, pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
            x1 = pt3.x;
            y1 = pt3.y;
        }
        return (Point[]) poly.toArray(new Point[poly.size()]);
    }

    private void subdivideCubic (ArrayList array, int x1, int y1, int x2, int y2,
                                 int x3, int y3, int x4, int y4)
    {
        // The bounding box of the four control points bounds the curve, so its size decides
        // whether further splitting is needed.
        int minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
        int minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
        int maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
        int maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));


        // While the box spans 4 or more units on either axis, the curve is split at its midpoint
        // with truncating integer averages. For example, x values 0, 0, 10, 10 give x1234 = 5, and
        // each half spans 5 then shrinks further.
        if (maxX - minX >= 4 || maxY - minY >= 4)
        {
            int x23 = (x2 + x3) / 2, y23 = (y2 + y3) / 2;
            int x12 = (x1 + x2) / 2, y12 = (y1 + y2) / 2;
            int x34 = (x4 + x3) / 2, y34 = (y4 + y3) / 2;
            int x123 = (x12 + x23) / 2, y123 = (y12 + y23) / 2;
            int x234 = (x23 + x34) / 2, y234 = (y23 + y34) / 2;
            int x1234 = (x123 + x234) / 2, y1234 = (y123 + y234) / 2;


            subdivideCubic(array, x1, y1, x12, y12, x123, y123, x1234, y1234);
            subdivideCubic(array, x1234, y1234, x234, y234, x34, y34, x4, y4);
        }
        else
        if (minX < maxX || minY < maxY)
            array.add(new Point(x4, y4));
    }

    private static Point[][] flattenPathQuads (Shape path)
    {
        ArrayList out = new ArrayList();

        ArrayList inner = new ArrayList();
        // With a flatness argument the iterator yields only straight segments, within 1 unit of
        // the curve here.
        PathIterator iter = path.getPathIterator(null, 1d);
        while (!iter.isDone())
        {
            float c[] = new float[6];
            switch (iter.currentSegment(c))
            {
                case PathIterator.SEG_MOVETO:

                    // A subpath that was not closed with SEG_CLOSE is kept only if it has more
                    // than two points and ends where it began; the repeated end point is dropped.
                    // Other open subpaths are discarded.
                    if (inner.size() > 2 &&
                            inner.get(0).equals(inner.get(inner.size() - 1)))
                    {
                        inner.remove(inner.size() - 1);
                        out.add(inner.toArray(new Point[inner.size()]));
                    }
                    inner.clear();
                // Falls through from SEG_MOVETO, so the move point becomes the first vertex of the
                // new subpath.
                case PathIterator.SEG_LINETO:

                    inner.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;
                case PathIterator.SEG_CLOSE:

                    // A closed subpath is output as it stands, with no check on its point count.
                    out.add(inner.toArray(new Point[inner.size()]));
                    inner.clear();
                    break;
                default:
                    // move, line, close are all that's needed for a simple polygon
                    break;
            }
            iter.next();
        }

        // The last subpath gets the same closing test, since no further SEG_MOVETO arrives to
        // flush it.
        if (inner.size() > 2 &&
                inner.get(0).equals(inner.get(inner.size() - 1)))
        {
            inner.remove(inner.size() - 1);
            out.add(inner.toArray(new Point[inner.size()]));
        }

        return (Point[][]) out.toArray(new Point[out.size()][]);
    }

    private Point[][] flattenPathLines (Shape path)
    {
        ArrayList out = new ArrayList();

        ArrayList inner = new ArrayList();
        PathIterator iter = path.getPathIterator(null, 4d);
        while (!iter.isDone())
        {
            float c[] = new float[6];
            switch (iter.currentSegment(c))
            {
                case PathIterator.SEG_MOVETO:

                    // A previous subpath is flushed here only when it has at least two points.
                    if (inner.size() > 1)
                    {
                        out.add(inner.toArray(new Point[inner.size()]));
                        inner.clear();
                    }
                case PathIterator.SEG_LINETO:

                    inner.add(new Point(Math.round(c[0]), Math.round(c[1])));
                    break;
                case PathIterator.SEG_CLOSE:

                    // Closing appends the start point unless it is already last, but the subpath
                    // stays pending until the next move or the end.
                    if (inner.size() > 1 &&
                            !inner.get(0).equals(inner.get(inner.size() - 1)))
                        inner.add(inner.get(0));
                    break;
                default:
                    break;
            }
            iter.next();
        }


        // Any trailing subpath with two or more points is emitted, whether closed or not.
        if (inner.size() > 1)
            out.add(inner.toArray(new Point[inner.size()]));

        return (Point[][]) out.toArray(new Point[out.size()][]);
    }

    private static ClipRegion toRegion (Shape shape)
    {
        ArrayList rects = new ArrayList();
        TreeSet spanningRectSet = new TreeSet(), interiorSet = new TreeSet();


        Rectangle bbox = shape.getBounds();
        // The bounding box is sampled on a grid of at most 256 cells per axis. A width of 100
        // gives 100 one-unit columns; a width of 1000 gives 256 columns whose edges fall at x+3,
        // x+7 and so on. An empty box yields a single empty rectangle.
        int nx = Math.min(256, bbox.width), ny = Math.min(256, bbox.height);
        if (nx == 0 || ny == 0) return new ClipRegion(new Rectangle(0, 0, 0, 0));


        int ly0 = bbox.y;
        // rectangle range of a previous row that equal rows would merge into; it stays empty
        int prevStart = 0, prevEnd = 0;
        for (int iy = 1; iy <= ny; ++iy)
        {
            // The long multiplication avoids int overflow for large boxes, and rounding down
            // spreads the remainder across rows.
            int ly1 = (int) (bbox.y + (long) bbox.height * iy / ny);
            int lx = bbox.x;
            // Integer.MIN_VALUE means no run of inside cells is open in this row.
            int start = Integer.MIN_VALUE;
            float py = ((float) ly0 + ly1) / 2.0F;
            for (int ix = 1; ix <= nx; ++ix)
            {
                int end = (int) (bbox.x + (long) bbox.width * ix / nx);

                // A cell counts as inside when its centre lies in the shape.
                if (shape.contains(((float) lx + end) / 2.0F, py))
                {
                    if (start == Integer.MIN_VALUE)
                        start = lx;
                }
                else
                if (start != Integer.MIN_VALUE)
                {
                    // The run ends at the left edge of the first outside cell, giving one
                    // rectangle for this row's band.
                    Rectangle rect = new Rectangle(start, ly0, lx - start,
                            ly1 - ly0);
                    rects.add(rect);
                    start = Integer.MIN_VALUE;
                }
                lx = end;
            }
            // A run still open at the end of the row extends to the right edge of the box.
            if (start != Integer.MIN_VALUE)
            {
                Rectangle rect = new Rectangle(start, ly0,
                        bbox.x + bbox.width - start, ly1 - ly0);
                rects.add(rect);
            }
            if (prevStart < prevEnd && prevEnd - prevStart == rects.size() - prevEnd)
            {
                int m = prevEnd - prevStart;

                boolean any = false;
                for (int k = 0; k < m; ++k)
                {
                    Rectangle pr = (Rectangle) rects.get(prevStart + k);
                    Rectangle cr = (Rectangle) rects.get(prevEnd + k);
                    if (pr.x != cr.x || pr.width != cr.width)
                    {
                        any = true;
                        break;
                    }
                }
                if (!any)
                {

                    while (prevEnd < rects.size())
                    {
                        rects.remove(rects.size() - 1);
                    }
                    for (int k = prevStart; k < prevEnd; ++k)
                    {
                        Rectangle pr = (Rectangle) rects.get(k);
                        pr.height = ly1 - pr.y;
                    }
                }
            }
            // The next row band starts at this band's bottom, so bands tile the box with no gaps.
            ly0 = ly1;
        }

        return new ClipRegion((Rectangle[]) rects.toArray(new Rectangle[rects.size()]));
    }
}
