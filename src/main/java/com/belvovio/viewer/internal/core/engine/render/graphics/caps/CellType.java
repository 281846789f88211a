package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.engine.render.graphics.math.Edge;
import com.belvovio.viewer.internal.path.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects flattened subpaths into AWT {@code GeneralPath}s plus matching edge and closed-flag lists. Exposes the
 * results via {@link #toPaths()}, {@link #getEdges()}, and {@link #getClosedFlags()}.
 */
class CellType implements PathSink {
    private List<GeneralPath> subpaths = new ArrayList<>();

    private List<List<Edge>> edgeLists = new ArrayList<>();

    private List<Boolean> closedFlags = new ArrayList<>();

    private float startX;

    private float startY;

    private float curX;

    private float curY;

    private GeneralPath current;

    /**
     * Returns the collected subpaths as {@link VectorPath}s.
     *
     * @return subpaths in order
     */
    public List<VectorPath> toPaths() {
        List<VectorPath> result = new ArrayList<>(subpaths.size());
        for (GeneralPath gp : subpaths) {
            result.add(VectorPath.fromShape(gp));
        }

        return result;
    }

    /**
     * Returns the per-subpath edge lists collected alongside the subpaths.
     *
     * @return parallel list of edges
     */
    public List<List<Edge>> getEdges() {
        return edgeLists;
    }

    /**
     * Returns the per-subpath closed-flags collected; one boolean per subpath.
     *
     * @return parallel list of flags
     */
    public List<Boolean> getClosedFlags() {
        return closedFlags;
    }

    /**
     * Drawing with no open figure opens a subpath at the last start point, which is (0, 0) before
     * any moveTo.
     */
    private GeneralPath currentPath() {
        if (current == null) {
            startSubpath(startX, startY);
        }

        return current;
    }

    /**
     * Only reached after a subpath exists, so the last flag is always present. Clearing current
     * makes the next draw open a new subpath.
     */
    private void closeFigure() {
        closedFlags.set(closedFlags.size() - 1, true);
        current = null;
    }

    private void startSubpath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);

        // The three lists grow together, so index i refers to the same subpath in each.
        subpaths.add(path);
        edgeLists.add(new ArrayList<Edge>());
        closedFlags.add(false);

        current = path;
        startX = x;
        startY = y;
        curX = x;
        curY = y;
    }

    /**
     * Starts a new subpath at {@code (x, y)}.
     *
     * @param x the X-coordinate
     * @param y the Y-coordinate
     */
    @Override
    public void moveTo(float x, float y) {
        startSubpath(x, y);
    }

    /**
     * Records a line and adds the matching edge; closes the figure when the line returns to the subpath start.
     *
     * @param x the X-coordinate
     * @param y the Y-coordinate
     */
    @Override
    public void lineTo3(float x, float y) {
        currentPath().lineTo(x, y);
        // currentPath() must run first, because it may append the edge list that get(size - 1)
        // targets.
        edgeLists.get(edgeLists.size() - 1).add(new Edge(curX, curY, x, y));
        curX = x;
        curY = y;
        // Exact float equality. A line ending near, but not on, the start does not close. No extra
        // closing edge is added because the line already returns to the start.
        if (x == startX && y == startY) {
            closeFigure();
        }
    }

    /**
     * Records a quadratic Bezier; closes the figure when the end returns to the subpath start.
     *
     * @param x1 the X-coordinate
     * @param y1 the Y-coordinate
     * @param x2 the X-coordinate
     * @param y2 the Y-coordinate
     */
    @Override
    public void quadTo3(float x1, float y1, float x2, float y2) {
        // Quads and curves add no edges; only lines and closePath3 contribute to the edge lists.
        currentPath().quadTo(x1, y1, x2, y2);
        curX = x2;
        curY = y2;
        if (x2 == startX && y2 == startY) {
            closeFigure();
        }
    }

    /**
     * Records a cubic Bezier; closes the figure when the end returns to the subpath start.
     *
     * @param x1 the X-coordinate
     * @param y1 the Y-coordinate
     * @param x2 the X-coordinate
     * @param y2 the Y-coordinate
     * @param x3 the X-coordinate
     * @param y3 the Y-coordinate
     */
    @Override
    public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
        currentPath().curveTo(x1, y1, x2, y2, x3, y3);
        curX = x3;
        curY = y3;
        if (x3 == startX && y3 == startY) {
            closeFigure();
        }
    }

    /**
     * Closes the current subpath and adds the closing edge; the last subpath is closed if the collector is between
     * figures.
     */
    @Override
    public void closePath3() {
        // With no open figure, the last subpath is closed again and an edge from the cursor to the
        // start is appended. With no subpaths this does nothing.
        if (current == null) {
            if (subpaths.isEmpty()) {
                return;
            }

            subpaths.get(subpaths.size() - 1).closePath();
            edgeLists.get(edgeLists.size() - 1).add(new Edge(curX, curY, startX, startY));
            return;
        }

        currentPath().closePath();
        edgeLists.get(edgeLists.size() - 1).add(new Edge(curX, curY, startX, startY));
        closeFigure();
    }

    /**
     * No-op.
     */
    @Override
    public void finish() {
    }
}
