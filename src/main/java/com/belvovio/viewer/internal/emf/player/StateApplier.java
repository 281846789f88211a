/*
 * Applies combine modes 0 to 5 (replace, intersect, union, xor, exclude, complement) to a
 * GraphicsState. The shape combined in is a path, region or rectangle. The state keeps its current
 * shape either as a path, the node group, or as a region, the text style. Replace stores the new
 * shape directly, as a path for paths and rectangles. When the state holds neither shape,
 * intersect acts as replace, union leaves the state as it is, and xor, exclude and complement
 * start from a freshly built Region. Otherwise the modes work on the region from getTextStyle and
 * store it back with setTextStyle. Mode values outside 0 to 5 change nothing.
 */
package com.belvovio.viewer.internal.emf.player;

import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.drawing.GraphicsState;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.geometry.Region;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

/**
 * Combines paths, regions and rectangles with the current state of a {@link GraphicsState}
 * according to a combine mode.
 */
public final class StateApplier {
    /**
     * Only static helpers; no instances.
     */
    private StateApplier() {}

    /** Combines a path with the state. */
    public static void applyPathOp(GraphicsState gs, int contextOp, GraphicsPath path) {
        // Mode 0 replaces the shape with the path itself.
        switch (contextOp) {
            case 0:
                gs.setNodeGroup(path);
                break;
            case 1: {
                // With no current shape, intersecting gives the path itself, so it is stored
                // unchanged as the node group.
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup()) {
                    gs.setNodeGroup(path);
                } else {
                    final Region source = gs.getTextStyle();
                    Region gr = GeometryConverter.fromGraphicsPath(path);
                    // When the conversion or the current region is null, the region is stored back
                    // without change.
                    if (gr != null && source != null) {
                        source.intersect(gr);
                    }
                    gs.setTextStyle(source);
                }
                break;
            }
            case 2: {
                // Union with no current shape is skipped entirely.
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup()) {
                    return;
                }
                final Region textStyle = gs.getTextStyle();
                Region gr = GeometryConverter.fromGraphicsPath(path);
                textStyle.union(gr);
                gs.setTextStyle(textStyle);
                break;
            }
            case 3: {
                // With no current shape, a new Region is the starting point for xor. Otherwise the
                // current region is combined in place; exclude and complement below follow the
                // same pattern.
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                todo.xor(GeometryConverter.fromGraphicsPath(path));
                gs.setTextStyle(todo);
                break;
            }
            case 4: {
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                todo.exclude(GeometryConverter.fromGraphicsPath(path));
                gs.setTextStyle(todo);
                break;
            }
            case 5: {
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                todo.complement(GeometryConverter.fromGraphicsPath(path));
                gs.setTextStyle(todo);
                break;
            }
        }
    }

    /** Combines a region with the state. */
    public static void applyStateOp(GraphicsState gs, int contextOp, Region gp) {
        switch (contextOp) {
            case 0:
                // Stores gp as given, null included.
                gs.setTextStyle(gp);
                break;
            case 1: {
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup()) {
                    gs.setTextStyle(gp);
                } else if (gp != null) {
                    final Region textStyle = gs.getTextStyle();
                    if (textStyle != null) {
                        textStyle.intersect(gp);
                        gs.setTextStyle(textStyle);
                    }
                }
                break;
            }
            case 2: {
                // Union is skipped when nothing is held or gp is null.
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup() || gp == null) {
                    return;
                }
                final Region textStyle = gs.getTextStyle();
                if (textStyle != null) {
                    textStyle.union(gp);
                    gs.setTextStyle(textStyle);
                }
                break;
            }
            case 3: {
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                // Both the starting region and gp must be present, or the state is left as it was.
                if (todo != null && gp != null) {
                    todo.xor(gp);
                    gs.setTextStyle(todo);
                }
                break;
            }
            case 4: {
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                if (todo != null && gp != null) {
                    todo.exclude(gp);
                    gs.setTextStyle(todo);
                }
                break;
            }
            case 5: {
                final Region todo =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                if (todo != null && gp != null) {
                    todo.complement(gp);
                    gs.setTextStyle(todo);
                }
                break;
            }
        }
    }

    /** Combines a rectangle with the state. */
    public static void applyColorOp(GraphicsState gs, int contextOp, RectF fp) {
        switch (contextOp) {
            case 0: {
                // The rectangle is turned into a one-figure path, so replace keeps the path form
                // as in applyPathOp.
                final GraphicsPath path = new GraphicsPath();
                path.fromGeometry(Figure.fromRectangle(fp));
                gs.setNodeGroup(path);
                break;
            }
            case 1: {
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup()) {
                    final GraphicsPath path = new GraphicsPath();
                    path.fromGeometry(Figure.fromRectangle(fp));
                    gs.setNodeGroup(path);
                } else {
                    final Region style = gs.getTextStyle();
                    // Intersects with the rectangle directly, without building a path.
                    style.intersect(fp);
                    gs.setTextStyle(style);
                }
                break;
            }
            case 2: {
                if (gs.hasNoTextStyle() && gs.hasNoNodeGroup()) {
                    return;
                }
                final Region style = gs.getTextStyle();
                style.union(fp);
                gs.setTextStyle(style);
                break;
            }
            case 3: {
                final Region style =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                style.xor(fp);
                gs.setTextStyle(style);
                break;
            }
            case 4: {
                final Region style =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                if (style != null) {
                    style.exclude(fp);
                }
                gs.setTextStyle(style);
                break;
            }
            case 5: {
                final Region style =
                        gs.hasNoTextStyle() && gs.hasNoNodeGroup()
                                ? new Region()
                                : gs.getTextStyle();
                if (style != null) {
                    style.complement(fp);
                }
                gs.setTextStyle(style);
                break;
            }
        }
    }

    /** Moves the current path or region of the state by the given amounts. */
    public static void applyScale(GraphicsState gs, float sx, float sy) {
        // The path takes priority. The region is moved only when no path is held, and with neither
        // shape nothing changes.
        if (!gs.hasNoNodeGroup()) {
            final GraphicsPath nodeGroup = gs.getNodeGroup();
            // The path is expected to carry no matrix yet before the translation is applied.
            Debug2.assertTrue(nodeGroup.getMatrix() == null);
            final Matrix2 options = new Matrix2();
            // sx and sy are used as a translation, not a scale.
            options.translate(sx, sy);
            nodeGroup.render(options);
            gs.setNodeGroup(nodeGroup);
        } else if (!gs.hasNoTextStyle()) {
            final Matrix2 cached = gs.getCachedOptions();
            // In region form the amounts are multiplied by the cached transform's scale factors:
            // sx 10 with a cached x scale of 0.5 moves the region by 5.
            final float rx = sx * cached.getScaleX();
            final float ry = sy * cached.getScaleY();
            final Region style = gs.getTextStyle();
            if (style != null) {
                style.translate(rx, ry);
            }
            gs.setTextStyle(style);
        }
    }
}
