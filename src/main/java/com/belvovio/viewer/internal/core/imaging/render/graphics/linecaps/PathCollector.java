/*
 * Records a path sink's drawing calls as separate GeneralPath subpaths. For each subpath it keeps,
 * at the same index, the straight segments drawn by lineTo and closePath and a flag telling
 * whether the subpath ended closed. Each moveTo begins a new subpath and grows all three lists
 * together. A subpath counts as closed on closePath or when a drawing call ends exactly on its
 * start point; either way the open path is dropped, so the next drawing call without a moveTo
 * reopens a new subpath at that start. Quadratic and cubic pieces are drawn into the path but add
 * no segments.
 */
package com.belvovio.viewer.internal.core.imaging.render.graphics.linecaps;

import com.belvovio.viewer.internal.core.imaging.render.graphics.geometry.Segment2D;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

// Collects the emitted subpaths into GeneralPath objects, together with
// their line segments and closed flags.
class PathCollector implements PathSink
{
    /**
     * The three lists are indexed alike: entry i of each describes the i-th subpath created by
     * startSubpath.
     */
    private java.util.List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private java.util.List<List<Segment2D>> segmentLists = new ArrayList<List<Segment2D>>();
    private java.util.List<Boolean> closedFlags = new ArrayList<Boolean>();

    /**
     * Start of the current subpath, used for the closing test and for reopening after a close; it
     * stays 0 until the first subpath, so a drawing call before any moveTo starts at (0, 0).
     */
    private float startX;
    private float startY;
    /**
     * End point of the last call, which becomes the first end of the next recorded segment.
     */
    private float currentX;
    private float currentY;
    /**
     * Null before the first subpath and after each close.
     */
    private GeneralPath currentPath;

    /**
     Return the collected paths as the core path type.
     */
    public java.util.List<GraphicsPath> toGraphicsPaths()
    {
        java.util.List<GraphicsPath> result = new ArrayList<GraphicsPath>(this.paths.size());
        for (GeneralPath path : this.paths)
        {
            result.add(GraphicsPath.fromObject(path));
        }

        return result;
    }

    /**
     Return the line segments of each subpath.
     */
    public java.util.List<List<Segment2D>> getSegmentLists()
    {
        return this.segmentLists;
    }

    /**
     Return a parallel list of closed-flags for each subpath.
     */
    public java.util.List<Boolean> getClosedFlags()
    {
        return this.closedFlags;
    }

    /**
     * Lazily reopens a subpath at the remembered start when the previous one was closed or none
     * exists yet.
     */
    private GeneralPath ensurePath()
    {
        if (this.currentPath == null)
        {
            this.startSubpath(this.startX, this.startY);
        }

        return this.currentPath;
    }

    private void markClosed()
    {
        // The flag list is never empty here, because every caller runs after a subpath has been
        // started.
        this.closedFlags.set(this.closedFlags.size() - 1, true);
        this.currentPath = null;
    }


    private void startSubpath(float x, float y)
    {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);

        this.paths.add(path);
        this.segmentLists.add(new ArrayList<Segment2D>());
        this.closedFlags.add(false);
        this.currentPath = path;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }


    @Override public void moveTo(float x, float y)
    {
        this.startSubpath(x, y);
    }

    @Override public void lineTo(float x, float y)
    {
        this.ensurePath().lineTo(x, y);
        this.segmentLists.get(this.segmentLists.size() - 1).add(new Segment2D(this.currentX, this.currentY, x, y));
        this.currentX = x;
        this.currentY = y;
        // Exact float comparison: ending at (0, 0) after a moveTo(0, 0) marks the subpath closed,
        // while ending at (0, 0.0001) leaves it open.
        if (x == this.startX && y == this.startY)
        {
            this.markClosed();
        }
    }

    @Override public void quadTo(float cx, float cy, float x, float y)
    {
        this.ensurePath().quadTo(cx, cy, x, y);
        this.currentX = x;
        this.currentY = y;
        if (x == this.startX && y == this.startY)
        {
            this.markClosed();
        }
    }

    @Override public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y)
    {
        this.ensurePath().curveTo(c1x, c1y, c2x, c2y, x, y);
        this.currentX = x;
        this.currentY = y;
        if (x == this.startX && y == this.startY)
        {
            this.markClosed();
        }
    }

    @Override public void closePath()
    {
        // After an automatic close the current point equals the start, so this branch adds a
        // zero-length segment such as (0,0) to (0,0) and closes the GeneralPath that markClosed
        // left unclosed.
        if (this.currentPath == null)
        {
            // No open subpath: close the most recently emitted one
            if (!this.paths.isEmpty())
            {
                this.paths.get(this.paths.size() - 1).closePath();
                this.segmentLists.get(this.segmentLists.size() - 1).add(
                    new Segment2D(this.currentX, this.currentY, this.startX, this.startY));
            }
        }
        else
        {
            this.ensurePath().closePath();
            this.segmentLists.get(this.segmentLists.size() - 1).add(
                new Segment2D(this.currentX, this.currentY, this.startX, this.startY));
            this.markClosed();
        }
    }

    @Override public void finish()
    {
        // Nothing to do
    }
}
