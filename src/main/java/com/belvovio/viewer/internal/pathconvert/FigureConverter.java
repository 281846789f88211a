/*
 * Translates between a TIFF path resource and a drawable figure. Reading groups the resource's
 * records into runs of Bezier records, turns each run into one BezierPath segment and adds the
 * segments to a new GraphicsPath in record order. Writing goes the other way: each segment of the
 * figure becomes a header record followed by Bezier records, all added to one list that is set on
 * a new directory entry.
 */
package com.belvovio.viewer.internal.pathconvert;

import com.belvovio.viewer.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.drawing3.RenderContext5;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.BezierRecord;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.PathRecord;
import com.belvovio.viewer.internal.c.a.i.formats.tiff.resources.TiffDirectoryEntry;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class FigureConverter
{

    private FigureConverter()
    {
    }

    public static GraphicsPath createPathResource(TiffDirectoryEntry pathResource)
    {
        if (pathResource == null)
            throw new ArgumentNullException("pathResource");

        final GraphicsPath path = new GraphicsPath();
        FigureConverter.appendShapes(path, pathResource);
        return path;
    }

    public static TiffDirectoryEntry buildPathResource(GraphicsPath figure, Size2 size)
    {
        if (figure == null)
            throw new ArgumentNullException("figure");

        final TiffDirectoryEntry pathResource = new TiffDirectoryEntry();

        // size must be non-null, since getScale is called on it before any record is built.
        // ShapeConverter then calls getScale once more on the passed value before dividing point
        // coordinates by it.
        pathResource.setRecords(convertShapes(figure, size.getScale()));

        return pathResource;
    }

    private static void appendShapes(GraphicsPath figure, TiffDirectoryEntry pathResource)
    {
        // Consecutive Bezier records form one group, and any other record, such as a path header,
        // ends the current group.
        final ObjectList<ObjectList<BezierRecord>> groups = RecordUtils.groupRecords(pathResource.getRecords());
        Iterator<ObjectList<BezierRecord>> iterator = groups.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // createShape throws on an empty group, but groupRecords only ever returns
                // non-empty groups.
                RenderContext5 shape = ShapeConverter.createShape(iterator.next());
                figure.addSegment(shape);
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static ObjectList<PathRecord> convertShapes(GraphicsPath figure, Size2 size)
    {
        final ObjectList<PathRecord> records = new ObjectList<PathRecord>();
        for (RenderContext5 shape : figure.getSegments())
        {
            // A single non-Bezier segment makes the whole conversion throw, so no partial record
            // list is returned.
            if (!TypeHelper.isInstance(shape, BezierPath.class))
                throw new ApplicationException("Only Bezier shapes are supported");

            records.addRange(ShapeConverter.convertBezier((BezierPath) shape, size));
        }
        return records;
    }
}
