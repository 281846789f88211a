/*
 * Combines a new clip region with a GraphicsState's clip, using an integer mode: 0 replaces, 1
 * intersects, 2 excludes, 3 unions, 4 XORs and 5 subtracts. Other modes change nothing. Three
 * overloads take the region as a GraphicsPath, a DefaultGraphics or a FloatRectangle, and each
 * follows the same pattern: read the state's clip, combine it in place, and store it back. An
 * infinite clip gets special handling. Intersecting replaces it outright, excluding leaves it as
 * it is, and union, XOR and subtract start from a new DefaultGraphics instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.operations;

import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.core.engine.cad.graphics.pathing.GraphicsState;
import com.belvovio.viewer.internal.core.engine.cad.graphics.pathing.PathConverter;

public final class OperationDispatcher {
    /**
     * Path input is converted with PathConverter.toClipGeometry before every combine. Modes 0 and
     * 1 against an infinite clip store the path itself through setClipGeometry.
     */
    public static void apply(GraphicsState state, int i, GraphicsPath graphicsPath) {
        DefaultGraphics path;
        DefaultGraphics path2;
        DefaultGraphics DefaultGraphics;
        DefaultGraphics DefaultGraphics2;
        DefaultGraphics DefaultGraphics3;
        switch (i) {
            case 0:
                state.setClipGeometry(graphicsPath);
                return;
            case 1:
                // Intersecting with an unbounded clip yields the new region itself, so the path
                // simply replaces the clip.
                if (state.hasClipPath() && state.isClipInfinite()) {
                    state.setClipGeometry(graphicsPath);
                    return;
                }
                DefaultGraphics = state.getClipPath();
                DefaultGraphics.intersect(PathConverter.toClipGeometry(graphicsPath));
                state.setClipPath(DefaultGraphics);
                return;
            case 2:
                // Only a finite or absent clip is reduced. An infinite clip stays as it is.
                if (!state.hasClipPath() || !state.isClipInfinite()) {
                    DefaultGraphics2 = state.getClipPath();
                    DefaultGraphics2.exclude(PathConverter.toClipGeometry(graphicsPath));
                    state.setClipPath(DefaultGraphics2);
                    return;
                }
                return;
            case 3:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    // Starts from a fresh DefaultGraphics so the infinite clip is not combined
                    // with the path.
                    path = new DefaultGraphics();
                } else {
                    path = state.getClipPath();
                }
                path.union(PathConverter.toClipGeometry(graphicsPath));
                state.setClipPath(path);
                return;
            case 4:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    path2 = new DefaultGraphics();
                } else {
                    path2 = state.getClipPath();
                }
                path2.xor(PathConverter.toClipGeometry(graphicsPath));
                state.setClipPath(path2);
                return;
            case 5:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics3 = new DefaultGraphics();
                } else {
                    DefaultGraphics3 = state.getClipPath();
                }
                DefaultGraphics3.subtract(PathConverter.toClipGeometry(graphicsPath));
                state.setClipPath(DefaultGraphics3);
                return;
            default:
                return;
        }
    }

    /**
     * A null region makes every mode except 0 return without touching the state. Mode 0 stores the
     * argument as given, even when it is null.
     */
    public static void apply(GraphicsState state, int i, DefaultGraphics DefaultGraphics) {
        DefaultGraphics graphicsPath;
        DefaultGraphics DefaultGraphics2;
        DefaultGraphics DefaultGraphics3;
        DefaultGraphics DefaultGraphics4;
        switch (i) {
            case 0:
                state.setClipPath(DefaultGraphics);
                return;
            case 1:
                // An infinite clip is replaced directly, before the null check, so a null argument
                // here also becomes the clip.
                if (state.hasClipPath() && state.isClipInfinite()) {
                    state.setClipPath(DefaultGraphics);
                    return;
                } else if (DefaultGraphics != null) {
                    graphicsPath = state.getClipPath();
                    graphicsPath.intersect(DefaultGraphics);
                    state.setClipPath(graphicsPath);
                    return;
                } else {
                    return;
                }
            case 2:
                // Both a finite clip and a null argument are needed before exclude runs.
                if (!state.hasClipPath() || !state.isClipInfinite()) {
                    if (DefaultGraphics != null) {
                        DefaultGraphics2 = state.getClipPath();
                        DefaultGraphics2.exclude(DefaultGraphics);
                        state.setClipPath(DefaultGraphics2);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // The starting clip is chosen before the null check, but it is only stored when
                // the argument is non-null.
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics3 = new DefaultGraphics();
                } else {
                    DefaultGraphics3 = state.getClipPath();
                }
                if (DefaultGraphics != null) {
                    DefaultGraphics3.union(DefaultGraphics);
                    state.setClipPath(DefaultGraphics3);
                    return;
                }
                return;
            case 4:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics4 = new DefaultGraphics();
                } else {
                    DefaultGraphics4 = state.getClipPath();
                }
                if (DefaultGraphics != null) {
                    DefaultGraphics4.xor(DefaultGraphics);
                    state.setClipPath(DefaultGraphics4);
                    return;
                }
                return;
            case 5:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    graphicsPath = new DefaultGraphics();
                } else {
                    graphicsPath = state.getClipPath();
                }
                if (DefaultGraphics != null) {
                    graphicsPath.subtract(DefaultGraphics);
                    state.setClipPath(graphicsPath);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Modes 0 and 1 against an infinite clip wrap the rectangle in a path with one rectangular
     * subpath. The other modes pass the rectangle straight to the combine methods.
     */
    public static void apply(GraphicsState state, int i, FloatRectangle floatRectangle) {
        GraphicsPath graphicsPath;
        DefaultGraphics DefaultGraphics;
        DefaultGraphics DefaultGraphics2;
        DefaultGraphics DefaultGraphics3;
        DefaultGraphics DefaultGraphics4;
        DefaultGraphics DefaultGraphics5;
        switch (i) {
            case 0:
                GraphicsPath graphicsPath2 = new GraphicsPath();
                graphicsPath2.addSubpath(Subpath.fromRectangle(floatRectangle));
                state.setClipGeometry(graphicsPath2);
                return;
            case 1:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    graphicsPath = new GraphicsPath();
                    graphicsPath.addSubpath(Subpath.fromRectangle(floatRectangle));
                    state.setClipGeometry(graphicsPath);
                    return;
                }
                DefaultGraphics = state.getClipPath();
                // Unlike the infinite case, the rectangle is intersected directly, without being
                // turned into a path.
                DefaultGraphics.intersect(floatRectangle);
                state.setClipPath(DefaultGraphics);
                return;
            case 2:
                if (!state.hasClipPath() || !state.isClipInfinite()) {
                    DefaultGraphics2 = state.getClipPath();
                    DefaultGraphics2.exclude(floatRectangle);
                    state.setClipPath(DefaultGraphics2);
                    return;
                }
                return;
            case 3:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics3 = new DefaultGraphics();
                } else {
                    DefaultGraphics3 = state.getClipPath();
                }
                DefaultGraphics3.union(floatRectangle);
                state.setClipPath(DefaultGraphics3);
                return;
            case 4:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics4 = new DefaultGraphics();
                } else {
                    DefaultGraphics4 = state.getClipPath();
                }
                // Only XOR and subtract check the clip for null. In both cases the result is
                // stored back, even when it is null.
                if (DefaultGraphics4 != null) {
                    DefaultGraphics4.xor(floatRectangle);
                }
                state.setClipPath(DefaultGraphics4);
                return;
            case 5:
                if (state.hasClipPath() && state.isClipInfinite()) {
                    DefaultGraphics5 = new DefaultGraphics();
                } else {
                    DefaultGraphics5 = state.getClipPath();
                }
                if (DefaultGraphics5 != null) {
                    DefaultGraphics5.subtract(floatRectangle);
                }
                state.setClipPath(DefaultGraphics5);
                return;
            default:
                return;
        }
    }
}
