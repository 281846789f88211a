/*
 * Holds an ordered list of plot objects together with a closed flag that can only be set inside
 * the class.
 */
package com.belvovio.viewer.internal.c.a.cd.core.plot;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.GenericList;

public class PlotPath {
    private GenericList<PltPlotObject> objects = new GenericList<>();
    private boolean closed;

    public PlotPath() {
        setClosed(false);
    }

    /**
     * Copies the other path's closed flag and appends its objects to this path's own list.
     */
    public PlotPath(PlotPath other) {
        setClosed(other.isClosed());
        objects.addRange(other.getObjects());
    }

    public final boolean isClosed()
    {
        return closed;
    }

    private void setClosed(boolean value)
    {
        closed = value;
    }

    public final int getObjectCount()
    {
        return objects.size();
    }

    public final ChunkIterable<PltPlotObject> getObjects()
    {
        // Returns an iterable over an array built from the list, not over the list itself.
        return ArrayUtils2.asIterable(objects.toArray(new PltPlotObject[0]));
    }
}
