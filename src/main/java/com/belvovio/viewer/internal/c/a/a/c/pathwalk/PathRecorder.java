/*
 * Records path commands from PathSink into subpaths, keeping paths, segmentGroups and closedFlags
 * as parallel lists with one entry per subpath. Only lines and closes add LineSegments; curves go
 * only into the GeneralPath. Reaching the start point exactly, or closing, marks the subpath
 * closed and clears currentPath, so the next drawing command without a move opens a new subpath at
 * that same start.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LineSegment;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.render.path.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathRecorder implements PathSink {
    private List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private List<List<LineSegment>> segmentGroups = new ArrayList<List<LineSegment>>();
    private List<Boolean> closedFlags = new ArrayList<Boolean>();

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private GeneralPath currentPath;

    /**
     * Wraps each GeneralPath in a new list of VectorPaths, while the segment groups and closed
     * flags are returned as the recorder's own lists.
     */
    public List<VectorPath> getPaths() {
        List<VectorPath> result = new ArrayList<VectorPath>(this.paths.size());
        for (GeneralPath path : this.paths) {
            result.add(VectorPath.of(path));
        }
        return result;
    }

    public List<List<LineSegment>> getSegmentGroups() {
        return this.segmentGroups;
    }

    public List<Boolean> getClosedFlags() {
        return this.closedFlags;
    }

    private GeneralPath ensureCurrentPath() {
        if (this.currentPath == null) {
            startPath(this.startX, this.startY);
        }
        return this.currentPath;
    }

    /**
     * Called only while a subpath exists, so the last flag is always there to set.
     */
    private void markClosed() {
        this.closedFlags.set(this.closedFlags.size() - 1, true);
        this.currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        this.paths.add(path);
        this.segmentGroups.add(new ArrayList<LineSegment>());
        this.closedFlags.add(Boolean.FALSE);
        this.currentPath = path;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void moveTo2(float x, float y) {
        startPath(x, y);
    }

    @Override
    public void lineTo2(float x, float y) {
        GeneralPath path = ensureCurrentPath();
        path.lineTo(x, y);
        // The segment runs from the previous current point, so the first line of a subpath starts
        // at its move point.
        this.segmentGroups.get(this.segmentGroups.size() - 1).add(new LineSegment(this.currentX, this.currentY, x, y));
        this.currentX = x;
        this.currentY = y;
        if (x == this.startX && y == this.startY) {
            markClosed();
        }
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2) {
        ensureCurrentPath().quadTo(x1, y1, x2, y2);
        this.currentX = x2;
        this.currentY = y2;
        if (x2 == this.startX && y2 == this.startY) {
            markClosed();
        }
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
        ensureCurrentPath().curveTo(x1, y1, x2, y2, x3, y3);
        this.currentX = x3;
        this.currentY = y3;
        if (x3 == this.startX && y3 == this.startY) {
            markClosed();
        }
    }

    /**
     * If the last subpath is already closed, it is closed again and given another segment back to
     * its start, without starting a new subpath; with nothing recorded, this does nothing.
     */
    @Override
    public void closePath2() {
        if (this.currentPath == null) {
            if (!this.paths.isEmpty()) {
                this.paths.get(this.paths.size() - 1).closePath();
                this.segmentGroups.get(this.segmentGroups.size() - 1).add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
            }
        } else {
            ensureCurrentPath().closePath();
            this.segmentGroups.get(this.segmentGroups.size() - 1).add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
            markClosed();
        }
    }

    @Override
    public void finish() {
    }
}
