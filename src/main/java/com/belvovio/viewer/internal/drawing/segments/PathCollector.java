/*
 * Receives path-walk callbacks and splits them into subpaths, keeping three parallel lists with
 * one entry per subpath: the drawn shape, its straight segments and whether it closed. A moveTo
 * opens a new entry. A lineTo, quadTo or curveTo that lands exactly on the subpath's start point,
 * or a closePath, marks the entry closed and drops the current path, so the next drawing call
 * reopens a subpath at that same start point. Only lineTo and closePath record segments; quadratic
 * and cubic calls extend the shape and move the current point but leave the segment list
 * untouched.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathCollector implements PathSink {

    /**
     * Entry i of paths, segments and closed describes the same subpath. beginPath is the only
     * place that appends to all three, which keeps their sizes equal.
     */
    private List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private List<List<ShapeFactory>> segments = new ArrayList<List<ShapeFactory>>();
    private List<Boolean> closed = new ArrayList<Boolean>();

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * Null before the first call and after a subpath is closed; ensurePath uses this to decide
     * when to open a new subpath.
     */
    private GeneralPath currentPath;

    public List<VectorPath> getPaths() {
        // Converts on every call, so each call returns a new list of fresh VectorPath objects,
        // whereas the segment and flag getters return the live lists.
        List<VectorPath> paths = new ArrayList<VectorPath>(this.paths.size());
        for (GeneralPath path : this.paths) {
            paths.add(VectorPath.fromShape(path));
        }
        return paths;
    }

    public List<List<ShapeFactory>> getSegments() {
        return segments;
    }

    public List<Boolean> getClosedFlags() {
        return closed;
    }

    private GeneralPath ensurePath() {
        if (currentPath == null) {
            // Reopens at the last start point, which is (0, 0) if no moveTo has arrived yet.
            beginPath(startX, startY);
        }
        return currentPath;
    }

    private void markClosed() {
        // Relies on ensurePath or beginPath having run first, so the closed list is never empty
        // here.
        closed.set(closed.size() - 1, true);
        currentPath = null;
    }

    private void beginPath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        paths.add(path);
        segments.add(new ArrayList<ShapeFactory>());
        closed.add(false);
        currentPath = path;
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }


    @Override
    public void moveTo(float x, float y) {
        beginPath(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        ensurePath().lineTo(x, y);
        // Adds to the segment list of the newest subpath, which ensurePath above guarantees
        // exists.
        segments.get(segments.size() - 1).add(new ShapeFactory(currentX, currentY, x, y));
        currentX = x;
        currentY = y;
        // Uses an exact float comparison, so a line ending 0.001 away from the start leaves the
        // subpath open.
        if (x == startX && y == startY) {
            markClosed();
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        ensurePath().quadTo(x1, y1, x2, y2);
        currentX = x2;
        currentY = y2;
        if (x2 == startX && y2 == startY) {
            markClosed();
        }
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        ensurePath().curveTo(x1, y1, x2, y2, x3, y3);
        currentX = x3;
        currentY = y3;
        if (x3 == startX && y3 == startY) {
            markClosed();
        }
    }

    @Override
    public void closePath() {
        // When no subpath is open, this closes the most recently collected one again and records a
        // segment from the current point back to its start. With no paths collected yet, the call
        // does nothing.
        if (currentPath == null) {
            if (!paths.isEmpty()) {
                // Close the last collected path
                paths.get(paths.size() - 1).closePath();
                segments.get(segments.size() - 1).add(new ShapeFactory(currentX, currentY, startX, startY));
            }
        } else {
            ensurePath().closePath();
            segments.get(segments.size() - 1).add(new ShapeFactory(currentX, currentY, startX, startY));
            markClosed();
        }
    }

    @Override
    public void endPath() {
    }
}
