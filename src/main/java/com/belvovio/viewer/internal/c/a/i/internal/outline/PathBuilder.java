/*
 * Collects path commands into one GeneralPath per subpath, along with that subpath's straight
 * segments and whether it was closed. The three lists stay index-aligned because startPath appends
 * to all of them together. Drawing with no open subpath starts a new one at the last start point.
 * A subpath counts as closed on closePath, or when a segment ends exactly on its start point.
 * PathTracer feeds it a flattened cap outline and reads the segments back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathBuilder implements PathSink {
    
    private List<GeneralPath> paths;
    /**
     * Only lineTo and closePath add segments; quadTo and curveTo move the current point without
     * recording one.
     */
    private List<List<Geometry2>> segments;
    private List<Boolean> closedFlags;

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    private GeneralPath currentPath;

    PathBuilder() {
        this.paths = new ArrayList<>();
        this.segments = new ArrayList<>();
        this.closedFlags = new ArrayList<>();
    }

    /**
     * Builds a new list on each call.
     */
    public List<GraphicsPath> toPaths() {
        List<GraphicsPath> buildedPaths = new ArrayList<>(paths.size());
        for (GeneralPath path : paths) {
            buildedPaths.add(GraphicsPath.fromShape(path));
        }

        return buildedPaths;
    }

    public List<List<Geometry2>> getSegments() {
        return segments;
    }

    public List<Boolean> getClosedFlags() {
        return closedFlags;
    }

    private GeneralPath currentPath() {
        if (currentPath == null) {
            startPath(startX, startY);
        }

        return currentPath;
    }

    /**
     * Only reached after a subpath was started, so the last flag exists. Clearing currentPath
     * makes the next drawing call open a fresh subpath.
     */
    private void closeCurrent() {
        closedFlags.set(closedFlags.size() - 1, true);
        currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);

        paths.add(path);
        segments.add(new ArrayList<Geometry2>());
        closedFlags.add(false);

        currentPath = path;

        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        startPath(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        currentPath().lineTo(x, y);

        segments.get(segments.size() - 1).add(new Geometry2(currentX, currentY, x, y));
        currentX = x;
        currentY = y;
        
        // For example, moveTo(0,0), lineTo(5,0), lineTo(0,0) marks the subpath closed without any
        // closePath.
        if (x == startX && y == startY) {
            closeCurrent();
        }
    }

    @Override
    public void quadTo(float cx, float cy, float x, float y) {
        currentPath().quadTo(cx, cy, x, y);

        currentX = x;
        currentY = y;
        
        if (x == startX && y == startY) {
            closeCurrent();
        }
    }

    @Override
    public void curveTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
        currentPath().curveTo(cx1, cy1, cx2, cy2, x, y);

        currentX = x;
        currentY = y;

        if (x == startX && y == startY) {
            closeCurrent();
        }
    }

    @Override
    public void closePath() {
        // After an automatic close this still closes the last path and records a segment from the
        // current point to the start. That segment has zero length, because the current point then
        // equals the start.
        if (currentPath == null) {
            if (!paths.isEmpty()) {
                paths.get(paths.size() - 1).closePath();

                segments.get(segments.size() - 1).add(new Geometry2(currentX, currentY, startX, startY));
            }
        } else {
            currentPath().closePath();
            segments.get(segments.size() - 1).add(new Geometry2(currentX, currentY, startX, startY));

            closeCurrent();
        }
    }

    @Override
    public void end() {
    }
}
