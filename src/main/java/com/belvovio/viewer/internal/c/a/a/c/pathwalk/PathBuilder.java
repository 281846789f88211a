/*
 * Applies the start cap and then the end cap to a path, gathering both results into a PathInfo.
 * The first side walks the given path with the start cap style. Its output segments are linearized
 * and walked again with the end cap style, and that result's segments and negated direction
 * complete the info. Each side picks its walker from its cap style, and a style with no walker
 * leaves its input path as that side's segments.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathInfo;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

/**
 * Builds path information with the caps of both sides applied
 */
public class PathBuilder {
    public PathInfo fitPath(StrokeWidthState metrics, GraphicsPath path) {
        PathInfo info = new PathInfo();

        // process the first side

        PathWalker.Result left = buildFirstSide(metrics, path);
        // The start side's pen becomes the fill paint and the end side's pen the stroke paint,
        // while only the end side's segments become the final path, since they are built from the
        // start side's output.
        info.setFillPaint(left.pen);

        PathWalker.Result right = buildSecondSide(metrics, left.segments);
        info.setStrokePaint(right.pen);

        info.setPath(right.segments);
        info.setMoveToPoint(left.startPoint);
        info.setCurvePoint(left.direction);
        info.setLastPoint(right.startPoint);
        info.setEndPoint(right.direction);

        return info;
    }

    private PathWalker.Result buildFirstSide(StrokeWidthState metrics, GraphicsPath path) {
        FillStrokePath l = null;

        // 255 selects a custom cap
        if (metrics.getState().getStartCapStyle() == 255) {
            try {
                // If the custom start cap cannot be read, l stays null, createWalker returns null
                // for 255, and this side passes the path through.
                l = metrics.getState().getCustomStartCap();
            } catch (ArgumentException2 e) {
                // ignored, no custom cap is used
            }
        }

        return buildSide(metrics, metrics.getState().getStartCapStyle(), l, path);
    }

    private PathWalker.Result buildSecondSide(StrokeWidthState metrics, GraphicsPath path) {
        GraphicsPath linear = path.toLinearPath();

        FillStrokePath l = null;

        // 255 selects a custom cap
        if (metrics.getState().getEndCapStyle() == 255) {
            try {
                l = metrics.getState().getCustomEndCap();
            } catch (ArgumentException2 e) {
                // ignored, no custom cap is used
            }
        }

        PathWalker.Result result = buildSide(metrics, metrics.getState().getEndCapStyle(), l, linear);
        result.segments = result.segments.toLinearPath();
        // The direction is negated in place, and only when one is present.
        if (result.direction != null) {
            result.direction.setX(-result.direction.getX());
            result.direction.setY(-result.direction.getY());
        }

        return result;
    }

    private PathWalker.Result buildSide(StrokeWidthState metrics, int mode, FillStrokePath capPen, GraphicsPath path) {
        PathWalker fitter = createWalker(metrics, mode, capPen);
        if (fitter == null) {
            PathWalker.Result result = new PathWalker.Result();
            result.segments = path;
            return result;
        }

        return fitter.walk(path);
    }

    private PathWalker createWalker(StrokeWidthState metrics, int endCap, FillStrokePath pen) {
        // predefined caps 17 to 20, custom cap 255
        if ((endCap == 20) || (endCap == 19) || (endCap == 18)
                || (endCap == 17)) {
            // Modes 17 to 20 map to ArcFitter whatever pen is passed, while 255 without a pen, and
            // any other style, give no walker.
            return new ArcFitter(metrics, endCap);
        } else if (endCap == 255 && pen != null) {
            if (pen.hasStrokePath()) {
                return new CurveFitter(metrics, pen);
            } else {
                return new LineOffsetWalker(metrics, pen);
            }
        } else {
            return null;
        }
    }
}
