/*
 * Builds a GraphicsPath from a path-geometry element. The source is either its figures string,
 * parsed by IdValue, or its nested path figures, each turned into a Subpath by PathFigureNode.
 * createPath caches the path, applies the fill rule on every call and applies the geometry
 * transform only on the call that builds the path. getFillRule and createTransformNode cache the
 * values they read.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.PathFigure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.PathGeometry;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwfxps.values.IdValue;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;

public class PathGeometryNode extends VisualNode {
    private GraphicsPath pathCache;
    private PathGeometry pathGeometry;

    PathGeometryNode(PathGeometry element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        this.pathGeometry = element;
    }

    final GraphicsPath createPath() {
        // Records whether this call does the building, so the transform is not applied again to a
        // path that is already cached.
        boolean built = this.pathCache == null;
        if (built) {
            // A non-empty figures string wins, and the nested figures are then ignored even if the
            // string fails to parse.
            if (!Strings.isNullOrEmpty(pathGeometry.getFigures())) {
                IdValue idv = new IdValue();
                if (idv.parse(pathGeometry.getFigures())) {
                    pathCache = idv.convert();
                }
            } else if ((pathGeometry.getPathFigure() != null) && (pathGeometry.getPathFigure().length > 0)) {
                for (PathFigure figure : pathGeometry.getPathFigure()) {
                    Subpath pathFigure = new PathFigureNode(figure, this).createPathSegments();
                    if (pathFigure != null) {
                        // The path is created on the first non-null subpath, so if no figure
                        // yields anything the result stays null.
                        if (pathCache == null) {
                            pathCache = new GraphicsPath();
                        }
                        pathCache.addSubpath(pathFigure);
                    }
                }
            }
        }
        // Fill mode is applied on every call, including when the path comes from the cache; the
        // transform is applied only when the path is built.
        if (pathCache != null) {
            // Only an exact "EvenOdd" (mode 0) or "NonZero" (mode 1) changes the fill mode. Any
            // other value, null included, leaves the mode as it was.
            if (Strings.areEqual(getFillRule(), "EvenOdd")) {
                pathCache.setFillMode(0);
            } else if (Strings.areEqual(getFillRule(), "NonZero")) {
                pathCache.setFillMode(1);
            }
            if (built) {
                // The matrix may be null when no transform is given or it fails to parse, and that
                // value is passed to transform as it is.
                pathCache.transform(createTransformNode());
            }
        }
        return pathCache;
    }

    final String getFillRule() {
        // A null rule from the element is read again on each call, because null also marks "not
        // read yet".
        if (null == fillRule) {
            fillRule = pathGeometry.getFillRule();
        }
        return fillRule;
    }

    final Matrix2 createTransformNode() {
        if (transformCache == null) {
            // As in LinearGradientNode, the inline string takes priority over the nested transform
            // element, and a failed parse leaves the cache null.
            if (!Strings.isNullOrEmpty(pathGeometry.getTransform())) {
                MatrixValue mv = new MatrixValue();
                if (mv.parse(pathGeometry.getTransform())) {
                    this.transformCache = mv.getMatrix();
                }
            } else if (pathGeometry.getPathGeometryTransform() != null) {
                transformCache = new TransformNode(pathGeometry.getPathGeometryTransform(), this).createTransform();
            }
        }
        return transformCache;
    }

    /**
     * Declared after the methods: fillRule caches the element's fill rule and transformCache the
     * resolved geometry matrix.
     */
    private String fillRule = null;
    private Matrix2 transformCache;
}
