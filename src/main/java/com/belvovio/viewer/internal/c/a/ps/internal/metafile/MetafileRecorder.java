/*
 * Turns drawing calls into an ordered list of EMF-style record objects and packs them into an
 * EmfMetafile at the end. The constructor puts a header record at index 0. Each drawing, state,
 * object-creation and clipping method then appends one record through addRecord, and
 * insertOperation can splice delete-object records into earlier positions. Shapes passed to
 * setClip are walked segment by segment between begin-path and end-path records, and their bounds
 * are kept for later fill-path and clip-rectangle records. selectObject tracks the selected slot
 * per object kind so drawString can find the current font. applyOrder appends the end-of-file
 * record, and toMetafileData patches the header's count before copying the list out.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.metafile;

import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.bitmap6.CacheKey;
import com.belvovio.viewer.internal.bitmap6.UnicodeTextRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.records.EmfRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords.FilledRectRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.clip.EmfExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.clip.EmfSelectClipPathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.header.EmfEofRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.header.EmfHeaderRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.ClipPathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.ClipRectRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.DrawTextRunsRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfExtTextOutWRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfFillPathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfLineToRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyBezierTo16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyBezierToRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyLine16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyLineRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyLineTo16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyLineToRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyPolygon16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyPolygonRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyPolyline16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolyPolylineRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolygon16Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfPolygonRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.shapes.EmfRectangleRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.creation.EmfCreateBrushIndirectRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.creation.EmfCreateDIBPatternBrushPtRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.creation.EmfExtCreateFontIndirectWRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.creation.EmfExtCreatePenRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.handles.EmfDeleteObjectRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.handles.EmfSelectObjectRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.paths.EmfBeginPathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.paths.EmfCloseFigureRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.paths.EmfEndPathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.ArcToRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.ClosePathRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.CurveToRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfMoveToExRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetBkModeRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetBrushOrgExRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetMiterLimitRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetPolyFillModeRecord2;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetRop2Record;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetTextAlignRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetTextColorRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.state.EmfSetWindowOrgExRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.transform.EmfSetWorldTransformRecord;
import com.belvovio.viewer.internal.bundled.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LineStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectangleRegion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Records drawing operations as a list of metafile records.
 * 
 */
public final class MetafileRecorder extends MetafileRecorder2
{
    /**
     * Records in emission order; index 0 must stay the header, because toMetafileData casts
     * element 0 to EmfHeaderRecord.
     */
    private ArrayList records = new ArrayList();
    /**
     * Bounds of the last shape given to setClip, null until setClip has run; beginPath and endPath
     * write whatever value it holds then.
     */
    private Rectangle clipBounds;

    /**
     * Creates the recorder and writes the header, background mode and text alignment records.
     * 
     * @param rect frame rectangle of the header.
     * @param size reference device size.
     * @param sizeInMillimeters reference device size in millimeters.
     */
    public MetafileRecorder(Rectangle rect, Dimension size, Dimension sizeInMillimeters)
    {
        // The header is added first so it lands at index 0, where toMetafileData later fills in
        // its record count.
        EmfHeaderRecord header = new EmfHeaderRecord();
        header.frame = rect;
        header.refDevice = size;
        header.millimeters = sizeInMillimeters;
        addRecord(header);

        // Fixed background-mode and text-alignment values are recorded once, so every metafile
        // starts with the same text state.
        addRecord(new EmfSetBkModeRecord(1));
        addRecord(new EmfSetTextAlignRecord(24));
    }

    /**
     * Records the given offset as a brush-origin record.
     */
    @Override
    public void setPenOffset(int x, int y)
    {
        addRecord(new EmfSetBrushOrgExRecord(new Point(x, y)));
    }

    /**
     * Groups consecutive segments of the same PathIterator type in pointList and flushes a group
     * only when the type changes, which keeps records in path order. Example: moveTo(0,0),
     * lineTo(10,0), lineTo(10,10), close gives BeginPath, MoveToEx(0,0), one PolyLineTo16 with two
     * points and bounds (0,0,10,10), CloseFigure, EndPath.
     */
    @Override
    public void setClip(Shape pathParam)
    {
        ArrayList pointList = new ArrayList();
        // -1 matches no segment type, so the first segment never triggers a flush.
        int nodeType = -1;

        // Begin recording the path
        addRecord(new EmfBeginPathRecord());
        // Iterate path
        PathIterator pi = pathParam.getPathIterator(null);
        // A new coords array is made for each segment; currentSegment fills up to six values
        // depending on the type.
        while (!pi.isDone())
        {
            float[] coords = new float[6];
            int type = pi.currentSegment(coords);
            // If type changed then write current path
            if (nodeType != type && pointList.size() > 0)
            {
                // The case labels equal PathIterator.SEG_LINETO, SEG_QUADTO and SEG_CUBICTO; a
                // MOVETO or CLOSE group never holds points, so it writes nothing here.
                switch (nodeType)
                {
                    case 1: // line segments
                        // A lone line point becomes a single line-to record through setWindowSize;
                        // two or more become one poly-line-to record.
                        if (pointList.size() == 1)
                        {
                            Point p = (Point)pointList.get(0);
                            setWindowSize(p.x, p.y);
                        }
                        else
                        {
                            addPolylineFromCurrent((Point[])pointList.toArray(new Point[pointList.size()]));
                        }
                        break;
                    case 2: // quadratic segments
                        addQuadraticCurves((Point[])pointList.toArray(new Point[pointList.size()]));
                        break;
                    case 3: // cubic segments
                        addPolylineWithOrigin((Point[])pointList.toArray(new Point[pointList.size()]));
                        break;
                }
                // Cleared only after a flush, so same-type segments keep piling up points until
                // the type changes.
                pointList.clear();
            }
            // Coordinates are rounded to whole pixels with Math.round before they go into Point
            // objects, so sub-pixel detail is lost.
            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                    // Move current position of pen
                    setWindowOrigin(Math.round(coords[0]), Math.round(coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    // One point is added per LINETO, two per QUADTO (control and end) and three
                    // per CUBICTO.
                    pointList.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case PathIterator.SEG_QUADTO:
                    pointList.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pointList.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    break;
                case PathIterator.SEG_CUBICTO:
                    pointList.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pointList.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    pointList.add(new Point(Math.round(coords[4]), Math.round(coords[5])));
                    break;
                case PathIterator.SEG_CLOSE:
                    // Close the current figure
                    computeObjectOrder();
                    break;
            }
            // Updated after the flush check, so the next segment is compared with this one's type.
            nodeType = type;
            pi.next();
        }
        // Flushes the last group, which no type change after it would have written.
        if (pointList.size() > 0)
        {
            switch (nodeType)
            {
                case 1: // line segments
                    if (pointList.size() == 1)
                    {
                        Point p = (Point)pointList.get(0);
                        setWindowSize(p.x, p.y);
                    }
                    else
                    {
                        addPolylineFromCurrent((Point[])pointList.toArray(new Point[pointList.size()]));
                    }
                    break;
                case 2:
                    addQuadraticCurves((Point[])pointList.toArray(new Point[pointList.size()]));
                    break;
                case 3:
                    addPolylineWithOrigin((Point[])pointList.toArray(new Point[pointList.size()]));
                    break;
            }
        }
        // End recording the path
        addRecord(new EmfEndPathRecord());

        // Integer bounds of the whole shape, kept for later beginPath and endPath calls.
        clipBounds = pathParam.getBounds();
    }

    /**
     * Writes a window-origin record with the given coordinates.
     */
    @Override
    public void setOrigin(int x, int y)
    {
        addRecord(new EmfSetWindowOrgExRecord(x, y));
    }

    /**
     * Writes a close-path record; x and y are not passed to it.
     */
    @Override
    public void setSize(int x, int y)
    {
        addRecord(new ClosePathRecord());
    }

    /**
     * Writes a curve-to record built from x and y.
     */
    @Override
    public void setViewOrigin(int x, int y)
    {
        addRecord(new CurveToRecord(x, y));
    }

    /**
     * Writes an arc-to record built from x and y.
     */
    @Override
    public void setViewSize(int x, int y)
    {
        addRecord(new ArcToRecord(x, y));
    }

    /**
     * Writes a move-to record and also moves the tracked current position, which the "from
     * current" poly methods read as their start point.
     */
    @Override
    public void setWindowOrigin(int x, int y)
    {
        addRecord(new EmfMoveToExRecord(x, y));
        setCurrentPosition(x, y);
    }

    /**
     * Writes a single line-to record and advances the tracked current position to its end, as
     * setClip needs when a line group has one point.
     */
    @Override
    public void setWindowSize(int x, int y)
    {
        addRecord(new EmfLineToRecord(x, y));
        setCurrentPosition(x, y);
    }

    /**
     * Draws from the current position, so that position is included in the bounds along with each
     * point. An empty array writes nothing and leaves the position unchanged.
     */
    @Override
    public void addPolylineFromCurrent(Point[] points)
    {
        if (points.length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = getCurrentX();
        // The bounds start at the current position, not the first point, because the line-to
        // record begins drawing there.
        int minY = getCurrentY();
        int maxX = minX, maxY = minY;
        // else-if is enough: a value that lowers the minimum cannot also exceed the maximum, since
        // the maximum is never below the minimum.
        for (int i = 0; i < points.length; i++)
        {
            Point p = points[i];
            if (minX > p.x)
            {
                minX = p.x;
            }
            else if (maxX < p.x)
            {
                maxX = p.x;
            }
            if (minY > p.y)
            {
                minY = p.y;
            }
            else if (maxY < p.y)
            {
                maxY = p.y;
            }
        }
        // If the bounds fit in a signed 16-bit range, the compact record is used. Example: points
        // up to x=32767 use the 16-bit record; one point at x=40000 switches to the 32-bit record.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            // The bounds rectangle's width is maxX - minX; for example, a start of (-5,2) and a
            // point of (10,7) give Rectangle(-5,2,15,5).
            addRecord(new EmfPolyLineTo16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolyLineToRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        // Move current position
        setCurrentPoint(points[points.length - 1]);
    }

    @Override
    public void addPolyline(Point[] points)
    {
        // An empty array writes nothing.
        if (points.length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = points[0].x;
        // Unlike the "from current" variants, the bounds start at the first point, because this
        // record carries its own start.
        int minY = points[0].y;
        int maxX = minX;
        int maxY = minY;
        // Index 0 is visited again; it changes nothing, since the bounds already equal that point.
        for (int i = 0; i < points.length; i++)
        {
            Point p = points[i];
            if (minX > p.x)
            {
                minX = p.x;
            }
            else if (maxX < p.x)
            {
                maxX = p.x;
            }
            if (minY > p.y)
            {
                minY = p.y;
            }
            else if (maxY < p.y)
            {
                maxY = p.y;
            }
        }
        // Chooses the 16-bit or 32-bit polygon record with the same signed-short range test used
        // by the other poly methods.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            addRecord(new EmfPolygon16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void addPolyPolyline(Point[][] polyLines)
    {
        // Only the first sub-array is checked for being empty; later empty sub-arrays add no
        // points to the bounds and are passed on as they are.
        if (polyLines.length == 0 || polyLines[0].length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = polyLines[0][0].x;
        int minY = polyLines[0][0].y;
        int maxX = minX;
        int maxY = minY;
        // The bounds cover every point of every sub-array, so one out-of-range point anywhere
        // selects the 32-bit record for all of them.
        for (int i = 0; i < polyLines.length; i++)
        {
            for (int j = 0; j < polyLines[i].length; j++)
            {
                Point p = polyLines[i][j];
                if (minX > p.x)
                {
                    minX = p.x;
                }
                else if (maxX < p.x)
                {
                    maxX = p.x;
                }
                if (minY > p.y)
                {
                    minY = p.y;
                }
                else if (maxY < p.y)
                {
                    maxY = p.y;
                }
            }
        }
        // Writes one poly-polygon record for all sub-arrays together.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            addRecord(new EmfPolyPolygon16Record(polyLines, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolyPolygonRecord(polyLines, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void addPolygon(Point[] points)
    {
        // An empty array writes nothing; the bounds start at the first point.
        if (points.length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = points[0].x;
        int minY = points[0].y;
        int maxX = minX;
        int maxY = minY;
        for (int i = 0; i < points.length; i++)
        {
            Point p = points[i];
            if (minX > p.x)
            {
                minX = p.x;
            }
            else if (maxX < p.x)
            {
                maxX = p.x;
            }
            if (minY > p.y)
            {
                minY = p.y;
            }
            else if (maxY < p.y)
            {
                maxY = p.y;
            }
        }
        // Writes a poly-line record, 16-bit or 32-bit by the same range test.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            addRecord(new EmfPolyLine16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolyLineRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void addPolygons(Point[][] polygons)
    {
        // Same guard and bounds walk as addPolyPolyline; the result is a single poly-polyline
        // record.
        if (polygons.length == 0 || polygons[0].length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = polygons[0][0].x;
        int minY = polygons[0][0].y;
        int maxX = minX;
        int maxY = minY;
        for (int i = 0; i < polygons.length; i++)
        {
            for (int j = 0; j < polygons[i].length; j++)
            {
                Point p = polygons[i][j];
                if (minX > p.x)
                {
                    minX = p.x;
                }
                else if (maxX < p.x)
                {
                    maxX = p.x;
                }
                if (minY > p.y)
                {
                    minY = p.y;
                }
                else if (maxY < p.y)
                {
                    maxY = p.y;
                }
            }
        }
        // Any point outside the signed-short range makes the whole set use the 32-bit record.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            addRecord(new EmfPolyPolyline16Record(polygons, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolyPolylineRecord(polygons, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void addPolylineWithOrigin(Point[] points)
    {
        // Takes Bezier points grouped as setClip gathers them from cubic segments, three per
        // curve, and draws from the current position, so the bounds start there.
        if (points.length == 0)
        {
            return;
        }
        // Compute bounds
        int minX = getCurrentX();
        int minY = getCurrentY();
        int maxX = minX, maxY = minY;
        for (int i = 0; i < points.length; i++)
        {
            Point p = points[i];
            if (minX > p.x)
            {
                minX = p.x;
            }
            else if (maxX < p.x)
            {
                maxX = p.x;
            }
            if (minY > p.y)
            {
                minY = p.y;
            }
            else if (maxY < p.y)
            {
                maxY = p.y;
            }
        }
        // Writes a poly-bezier-to record, 16-bit or 32-bit by the range test, then moves the
        // current position to the last point.
        if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767)
        {
            addRecord(new EmfPolyBezierTo16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        else
        {
            addRecord(new EmfPolyBezierToRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
        // Update current position
        setCurrentPoint(points[points.length - 1]);
    }

    // Insert a record that closes the current figure
    void computeObjectOrder()
    {
        // Called by setClip for each SEG_CLOSE segment, after any pending points have been
        // flushed.
        addRecord(new EmfCloseFigureRecord());
    }

    /**
     * Writes a fill-path record with the bounds saved by the last setClip.
     */
    @Override
    public void beginPath()
    {
        addRecord(new EmfFillPathRecord(clipBounds));
    }

    /**
     * Writes the creation record for a LineStyle at slot index; selectObject later refers to it by
     * that index.
     */
    @Override
    public void addBrushObject(LineStyle lineType, int index)
    {
        addRecord(new EmfExtCreatePenRecord(lineType, index));
    }

    /**
     * Writes a clip-path record for the region at the given index.
     */
    @Override
    public void addRegion(RectangleRegion region, int index)
    {
        addRecord(new ClipPathRecord(region, index));
    }

    /**
     * Writes a clip-rectangle record with the bounds saved by the last setClip.
     */
    @Override
    public void endPath()
    {
        addRecord(new ClipRectRecord(clipBounds));
    }

    /**
     * Wraps the rectangle in a RectangleRegion and writes the same kind of record as addRegion.
     */
    @Override
    public void fillRectangle(Rectangle rect, int index)
    {
        addRecord(new ClipPathRecord(new RectangleRegion(rect), index));
    }

    @Override
    public void clipToRectangle(Rectangle rect)
    {
        // Builds a closed outline of five points, the last repeating the first. Example: (2,3,4,5)
        // gives (2,3),(6,3),(6,8),(2,8),(2,3).
        Point[] rectPolyline = new Point[] { new Point(rect.x, rect.y), new Point(rect.x + rect.width, rect.y), 
                new Point(rect.x + rect.width, rect.y + rect.height), new Point(rect.x, rect.y + rect.height), new Point(rect.x, rect.y) };
        // Always uses the 32-bit poly-line record with the rectangle itself as bounds; no range
        // test is made here.
        addRecord(new EmfPolyLineRecord(rectPolyline, rect));
    }

    @Override
    public void addRectangle(Rectangle rect)
    {
        addRecord(new EmfRectangleRecord(rect));
    }

    @Override
    public void drawStrings(String[] strings, Point[] points, FontRenderContext fontRenderContext)
    {
        // strings and points are parallel arrays; points needs at least as many entries as
        // strings.
        UnicodeTextRecord[] textRecords = new UnicodeTextRecord[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            // No bounds are set on these text records, unlike in drawString.
            textRecords[i] = new UnicodeTextRecord();
            textRecords[i].setText(strings[i]);
            textRecords[i].setPosition(points[i]);
        }
        // All strings go into one text-runs record.
        addRecord(new DrawTextRunsRecord(textRecords));
    }

    @Override
    public void drawString(String text, Point point, FontRenderContext fontRenderContext)
    {
        // Bounds are measured here and stored on the text record, which also gives the record's
        // bounds.
        UnicodeTextRecord textRecord = new UnicodeTextRecord();
        textRecord.setText(text);
        textRecord.setPosition(point);
        // Measure the text bounds with the selected font
        FontInfo font = (FontInfo)getSlot(fillIndex).object;
        // The font comes from the slot at fillIndex, so a FontInfo must have been selected through
        // selectObject before this call.
        FontSpec fontSpec = new FontSpec(null, font);
        Font rotatedFont = fontSpec.getRotatedFont();
        // Lays out the text with the rotated font and the caller's render context so the measured
        // bounds match the drawn glyphs.
        GlyphVector gv = rotatedFont.createGlyphVector(fontRenderContext, text);
        // getPixelBounds places the glyph run with its origin at the given point and returns the
        // integer pixel rectangle it covers.
        textRecord.setBounds(gv.getPixelBounds(fontRenderContext, point.x, point.y));
        addRecord(new EmfExtTextOutWRecord(textRecord, textRecord.getBounds()));
    }

    @Override
    public void drawImage(BufferedImage bitmap, Rectangle imageSize, Rectangle rect)
    {
        try
        {
            // Holder array for the id argument the BmpImage constructor takes.
            int[] pId = new int[1];
            // Converts the BufferedImage into the bitmap form the record stores.
            BmpImage image = new BmpImage(bitmap, false, pId);
            // If building the image or the record throws MetafileException, the catch below
            // swallows it and nothing is recorded for this call.
            addRecord(new FilledRectRecord(image, imageSize, rect));
        }
        catch (MetafileException e)
        {
        }
    }

    /**
     * Writes no record, so gradient fills never reach the output.
     */
    @Override
    public void drawGradientPolygon(Point[] polygon, Color[] colors, int[] pos)
    {
        // Gradients are not recorded
    }

    /**
     * Writes a clip-region record for the given region.
     */
    @Override
    public void clipToRegion(RectangleRegion region)
    {
        // The region is passed to the record as given.
        addRecord(new EmfExtSelectClipRgnRecord(region));
    }

    /**
     * Writes a select-clip-path record with a fixed mode value.
     */
    @Override
    public void clipToCurrentShape()
    {
        addRecord(new EmfSelectClipPathRecord(5));
    }

    /**
     * Writes a clip-region record with a null region.
     */
    @Override
    public void resetClip()
    {
        addRecord(new EmfExtSelectClipRgnRecord(null));
    }

    /**
     * Updates the tracked index for the slot object's type before recording the selection. Brush2
     * and CacheKey both set textIndex, LineStyle sets imageIndex, and FontInfo sets fillIndex,
     * which drawString reads. Any other type changes no index, but the select record is still
     * written.
     */
    @Override
    public void selectObject(int handle)
    {
        Slot slot = getSlot(handle);
        if (slot.object instanceof Brush2)
        {
            textIndex = handle;
        }
        else if (slot.object instanceof CacheKey)
        {
            textIndex = handle;
        }
        else if (slot.object instanceof LineStyle)
        {
            imageIndex = handle;
        }
        else if (slot.object instanceof FontInfo)
        {
            fillIndex = handle;
        }
        addRecord(new EmfSelectObjectRecord(handle));
    }

    /**
     * Writes a miter-limit record carrying the handle value.
     */
    @Override
    public void deleteObject(int handle)
    {
        addRecord(new EmfSetMiterLimitRecord(handle));
    }

    @Override
    public void applyTransform(AffineTransform transform)
    {
        // A null transform is replaced by a new identity AffineTransform, so the record always
        // holds a transform.
        if (transform == null)
        {
            transform = new AffineTransform();
        }
        addRecord(new EmfSetWorldTransformRecord(transform));
    }

    /**
     * Writes the creation record for a Brush2 at slot index.
     */
    @Override
    public void addPathObject(Brush2 brush, int index)
    {
        addRecord(new EmfCreateBrushIndirectRecord(brush, index));
    }

    /**
     * Writes the creation record for a CacheKey at slot index.
     */
    @Override
    public void addTextObject(CacheKey cacheKey, int index)
    {
        addRecord(new EmfCreateDIBPatternBrushPtRecord(cacheKey, index));
    }

    /**
     * Writes the creation record for a FontInfo at slot index; once selected, drawString measures
     * text with it.
     */
    @Override
    public void addPenObject(FontInfo font, int index)
    {
        addRecord(new EmfExtCreateFontIndirectWRecord(font, index));
    }

    /**
     * Writes a raster-operation record carrying lineCap.
     */
    @Override
    public void setLineCap(int lineCap)
    {
        addRecord(new EmfSetRop2Record(lineCap));
    }

    /**
     * Writes a fill-mode record carrying lineWidth.
     */
    @Override
    public void setLineWidth(int lineWidth)
    {
        addRecord(new EmfSetPolyFillModeRecord2(lineWidth));
    }

    /**
     * Writes a text-color record with the given color.
     */
    @Override
    public void setColor(Color color)
    {
        addRecord(new EmfSetTextColorRecord(color));
    }

    /**
     * Indices 0 and 1 are always reported as skipped; any other index is decided by the
     * superclass.
     */
    @Override
    public boolean isSkipped(int index)
    {
        return index == 0 || index == 1 || super.isSkipped(index);
    }

    /**
     * The count covers every record, including the header, any EOF record and records spliced in
     * by insertOperation.
     */
    @Override
    public int getOperationCount()
    {
        return records.size();
    }

    /**
     * Passes the map to each record in order, so every stored record, including the header, gets
     * the chance to rewrite its object indices.
     */
    @Override
    public void remapIndices(int[] map)
    {
        int total = records.size();
        for (int i = 0; i < total; i++)
        {
            ((EmfRecord)records.get(i)).remapIndices(map);
        }
    }

    /**
     * Inserts straight into the list at index, shifting later records by one. Index 0 would push
     * the header out of the slot that toMetafileData reads.
     */
    @Override
    public void insertOperation(int index, int objectIndex)
    {
        records.add(index, new EmfDeleteObjectRecord(objectIndex));
    }

    /**
     * Single append point for every record except those added by insertOperation.
     */
    private void addRecord(EmfRecord record)
    {
        records.add(record);
    }

    /**
     * The end-of-file record is added only here, so the list lacks it until this runs; the
     * superclass step runs after the append.
     */
    @Override
    public void applyOrder()
    {
        // Write the end-of-file record.
        addRecord(new EmfEofRecord());
        super.applyOrder();
    }

    /**
     * Sets the header's record count to the superclass's nodes size plus one, narrowed to short,
     * so counts above 32767 wrap. The list is then copied into an array in order to build the
     * metafile.
     */
    public EmfMetafile toMetafileData()
    {
        ((EmfHeaderRecord)records.get(0)).recordCount = (short)(nodes.size() + 1);
        // The array keeps record order, with the header first.
        return new EmfMetafile((EmfRecord[])records.toArray(new EmfRecord[records.size()]));
    }
}
