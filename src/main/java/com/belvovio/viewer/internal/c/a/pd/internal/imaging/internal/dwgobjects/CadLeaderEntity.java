/*
 * Holds a leader's points, optional first and second leader lines, annotation and style values
 * (codes 90 and 91), and a list of dimension handle values. writeData writes them as one block
 * opened by code 304 and closed by code 305. CadEntity.writeTo calls writeData before it writes
 * the reactors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class CadLeaderEntity extends CadEntity {

    public final ItemList<DataValue> getDimensionHandles()
    {
        return dimensionHandles;
    }
    public final void setDimensionHandles(ItemList<DataValue> value)
    {
        dimensionHandles = value;
    }
    /**
     * Each entry carries its own code through getIndex, so one list can mix entries written under
     * different codes.
     */
    private ItemList<DataValue> dimensionHandles = new ItemList<DataValue>();

    public final Point3D getFirstLeaderLine()
    {
        return firstLeaderLine;
    }
    public final void setFirstLeaderLine(Point3D value)
    {
        firstLeaderLine = value;
    }
    private Point3D firstLeaderLine;

    public final IntegerValue getAnnotationHandle()
    {
        return annotationHandle;
    }
    public final void setAnnotationHandle(IntegerValue value)
    {
        annotationHandle = value;
    }
    /**
     * The factory result is cast to IntegerValue when the object is created, so the factory must
     * return that type for code 90.
     */
    private IntegerValue annotationHandle = (IntegerValue)DataValueFactory.create(90, 1);

    public final Point3D getSecondLeaderLine()
    {
        return secondLeaderLine;
    }
    public final void setSecondLeaderLine(Point3D value)
    {
        secondLeaderLine = value;
    }
    private Point3D secondLeaderLine;

    public final  IntegerValue getStyleHandle()
    {
        return styleHandle;
    }
    public final void setStyleHandle(IntegerValue value)
    {
        styleHandle = value;
    }
    private IntegerValue styleHandle = (IntegerValue)DataValueFactory.create(91, 1);

    public final ItemList<Point3D> getLeaderPoints()
    {
        return leaderPoints;
    }
    public final void setLeaderPoints(ItemList<Point3D> value)
    {
        leaderPoints = value;
    }
    /**
     * Written in list order, each point as one 10/20/30 triple.
     */
    private ItemList<Point3D> leaderPoints = new ItemList<Point3D>();

    @Override
    public void writeData(DwgObjectWriter writer, OffsetStream stream)
    {
        // Opens the block. Everything up to the closing code 305 belongs to it, even when every
        // list is empty and both lines are null.
        writer.writeNamedString(stream, Int32Helper.toString(304, CultureInfo.getInvariantCulture()), "LEADER_LINE{");
        Iterator<Point3D> iterator = leaderPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D item = iterator.next();
                // Codes are formatted with the invariant culture. Two points, (0,0,0) and (5,5,0),
                // produce two consecutive 10/20/30 triples.
                writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo.getInvariantCulture()), item.getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo.getInvariantCulture()), item.getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo.getInvariantCulture()), item.getZ());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeObjectValue(stream, annotationHandle);
        // The second line (11/21/31) is written before the first (12/22/32). A null point skips
        // its three codes entirely.
        if (secondLeaderLine != null)
        {
            writer.writeNamedDouble(stream, Int32Helper.toString(11, CultureInfo.getInvariantCulture()), secondLeaderLine.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(21, CultureInfo.getInvariantCulture()), secondLeaderLine.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(31, CultureInfo.getInvariantCulture()), secondLeaderLine.getZ());
        }
        if (firstLeaderLine != null)
        {
            writer.writeNamedDouble(stream, Int32Helper.toString(12, CultureInfo.getInvariantCulture()), firstLeaderLine.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(22, CultureInfo.getInvariantCulture()), firstLeaderLine.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(32, CultureInfo.getInvariantCulture()), firstLeaderLine.getZ());
        }
        writer.writeObjectValue(stream, styleHandle);
        Iterator<DataValue> handleIterator = dimensionHandles.iterator();
        try {
            while (handleIterator.hasNext()) {
                DataValue item = handleIterator.next();
                // Each handle is keyed by its own index; for example, a value whose index is 340
                // is written under "340".
                writer.writeNamedObject(stream, Int32Helper.toString(item.getIndex()), item);
            }
        } finally {
            if (TypeHelper.isInstance(handleIterator, Disposable.class)) {
                ((Disposable) handleIterator).dispose();
            }
        }
        // Closes the block opened under code 304, after the dimension handles.
        writer.writeNamedString(stream, Int32Helper.toString(305, CultureInfo.getInvariantCulture()), "}");
    }

}
