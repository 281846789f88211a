/*
 * Turns stored path records into the point data shapes are built from. groupRecords splits a flat
 * record stream into runs of consecutive Bezier records. collectCoordinates flattens one run into
 * a point array with the run's last two points repeated at its front. FigureConverter uses the
 * grouping, and ShapeConverter.createShape uses the flattening.
 */
package com.belvovio.viewer.internal.pathconvert;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.BezierRecord;
import com.belvovio.viewer.internal.c.a.i.formats.paths.records.PathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class RecordUtils
{
    private RecordUtils()
    {
    }

    public static ObjectList<ObjectList<BezierRecord>> groupRecords(BufferIterable<PathRecord> records)
    {
        if (records == null)
            throw new ArgumentNullException("records");

        final ObjectList<ObjectList<BezierRecord>> groups = new ObjectList<ObjectList<BezierRecord>>();
        ObjectList<BezierRecord> group = new ObjectList<BezierRecord>();
        Iterator<PathRecord> iterator = records.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // A record that is not a BezierRecord comes back as null and acts as a separator.
                // Separators in a row or at the start add no empty group, so header, B1, B2,
                // header, B3 gives the groups [B1, B2] and [B3].
                BezierRecord bezier = TypeHelper.as(iterator.next(), BezierRecord.class);
                if (bezier != null)
                {
                    group.addItem(bezier);
                }
                else if (group.size() > 0)
                {
                    groups.addItem(group);
                    group = new ObjectList<BezierRecord>();
                }
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The last run has no separator after it, so it is added here.
        if (group.size() > 0)
        {
            groups.addItem(group);
        }

        return groups;
    }

    public static PointF2[] collectCoordinates(BufferIterable<BezierRecord> records)
    {
        if (records == null)
            throw new ArgumentNullException("records");

        final ObjectList<PointF2> coordinates = new ObjectList<PointF2>();
        Iterator<BezierRecord> iterator = records.iterator();
        try
        {
            while (iterator.hasNext())
            {
                coordinates.addRange(iterator.next().getCoordinates());
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // With fewer than two points the list is returned as it is. Otherwise the last point goes
        // to the front, which shifts the list by one, so index size - 2 then holds the original
        // second-to-last point. For example, a, b, c, d becomes c, d, a, b, c, d, and a, b becomes
        // a, b, a, b.
        if (coordinates.size() > 1)
        {
            // Copies are inserted, so the points at the front are separate objects from the ones
            // at the end.
            coordinates.insertItem(0, (coordinates.get_Item(coordinates.size() - 1)).copy());
            coordinates.insertItem(0, (coordinates.get_Item(coordinates.size() - 2)).copy());
        }

        return coordinates.toArray(new PointF2[0]);
    }
}
