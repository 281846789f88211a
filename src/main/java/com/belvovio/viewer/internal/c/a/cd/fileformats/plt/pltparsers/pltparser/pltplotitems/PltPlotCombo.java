/*
 * A composite item holding an ordered list of plot objects. It is built either around one given
 * object or from the polygon list in the properties' polygon buffer. Its start is the first
 * member's start and its end is the last member's end. Bounds are kept in fields and recomputed at
 * construction and after every addObject, and both constructors make sure there is at least one
 * member before the first recompute.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.util.collections.sorted.ItemList;

public class PltPlotCombo extends PltPlotObject {
    private final ItemList<PltPlotObject> objects;

    private FloatPoint minPoint = new FloatPoint();

    private FloatPoint maxPoint = new FloatPoint();

    private PltPlotCombo(PltPlotProperties properties, PltPlotObject plotObject) {
        super(properties);
        // A null seed is rejected here, before any list is built.
        if (plotObject == null) {
            throw new ArgumentNullException2("plotObject");
        }

        ItemList<PltPlotObject> objects1 = new ItemList<>();
        objects1.addItem(plotObject);
        objects = objects1;

        computeBounds();
    }

    public static PltPlotCombo create(PltPlotProperties properties, PltPlotObject plotObject) {
        return new PltPlotCombo(properties, plotObject);
    }

    public static PltPlotCombo create(PltPlotProperties properties) {
        return new PltPlotCombo(properties);
    }

    private PltPlotCombo(PltPlotProperties properties) {
        super(properties);
        // Rejects a buffer with zero polygons, because an empty combo has no start, end or bounds.
        if (getProperties().getPolygonBuffer().getPolygonCount() <= 0) {
            throw new ArgumentOutOfRangeException2("properties", "No any polygon in buffer.");
        }

        objects = new ItemList<>(getProperties().getPolygonBuffer().getPolygonList());

        computeBounds();
    }

    @Override
    public FloatPoint getStartPoint() {
        // Depends on the list never being empty, which both constructors enforce.
        return objects.get_Item(0).getStartPoint();
    }

    @Override
    public FloatPoint getEndPoint() {
        return objects.get_Item(objects.size() - 1).getEndPoint();
    }

    @Override
    FloatPoint getMinPoint() {
        return minPoint;
    }

    @Override
    FloatPoint getMaxPoint() {
        return maxPoint;
    }

    final int getPlotObjectsCount() {
        return objects.size();
    }

    public final PltPlotObject[] getPlotObjects() {
        return objects.toArray(new PltPlotObject[0]);
    }

    /**
     * Wraps an array of the members rather than the list itself; computeBounds iterates through
     * this wrapper.
     */
    public final ChunkIterable<PltPlotObject> getObjects() {
        return ArrayUtils2.wrap(objects.toArray(new PltPlotObject[0]));
    }

    /**
     * The added object is not checked for null. Each addition triggers a full bounds recompute
     * over all members, so adding n objects costs n recomputes.
     */
    public final void addObject(PltPlotObject plotObject) {
        objects.addItem(plotObject);

        computeBounds();
    }

    private void computeBounds() {
        ChunkIterator<PltPlotObject> iterator = getObjects().iterator();
        // Throws BaseException when there are no members or when the first member is null.
        if (!iterator.hasNext() || iterator.next() == null) {
            throw new BaseException("Empty combo object");
        }

        iterator.next().getMaxPoint().copyTo(this.maxPoint);
        iterator.next().getMinPoint().copyTo(this.minPoint);

        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                continue;
            }

            maxPoint = new FloatPoint(MathOps.max(maxPoint.getX(), iterator.next().getMaxPoint().getX()), MathOps.max(maxPoint.getY(), iterator.next().getMaxPoint().getY()));
            minPoint = new FloatPoint(MathOps.min(minPoint.getX(), iterator.next().getMinPoint().getX()), MathOps.min(minPoint.getY(), iterator.next().getMinPoint().getY()));
        }
    }
}
