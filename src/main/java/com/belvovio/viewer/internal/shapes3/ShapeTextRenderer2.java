/*
 * Builds the 3D side mesh for an extruded shape outline on top of ExtrusionBuilder. createMesh
 * either hands the path straight to a MeshBuilder or assembles one from a flattened contour.
 * getContour builds that contour as a rectangle spanning the shape's width or height by the
 * absolute depth. The two vertex methods place contour points for the upper and lower edges
 * according to orientation.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.ContourBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.PathFlattener;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;

class ShapeTextRenderer2 extends ExtrusionBuilder {
    private boolean useFastPath = true;

    public ShapeTextRenderer2(GraphicsPath path, float d, float depth, int repeatMode, Point2F offset,
                              Nullable<Vector2F> textureSize) {
        super(path, d, depth, repeatMode, offset, textureSize);
    }


    @Override
    public MeshBuilder createMesh() {
        // The fast branch passes the path, sizes, repeat mode and a copy of outputList to one
        // MeshBuilder constructor; the other branch adds side and rim faces built from getContour.
        if (useFastPath) {
            return new MeshBuilder(path, this.d, depth, 6, this.repeatMode, null, false, flipped,
                    outputList.copy());
        } else {
            MeshBuilder mesh = new MeshBuilder();
            ContourBuilder contour = getContour();
            addSideFaces(mesh, contour);
            addRimFaces(mesh, contour);
            return mesh;
        }
    }


    @Override
    protected ContourBuilder getContour() {
        GraphicsPath extrudedPath = new GraphicsPath();
        if (OrientationUtils.isHorizontal(orientation)) {
            RectangleF2 bounds = new RectangleF2(getLeft(), 0, getWidth(), MathUtils.absFloat(this.depth));
            extrudedPath.addRectangle(bounds);
            // A horizontal orientation with no outputList value falls through. Unless it is also
            // vertical, it ends with this rectangle flattened without a texture vector.
            if (outputList.hasValue()) {
                return PathFlattener.flatten(extrudedPath, flipped,
                        new Nullable<Vector2F>(new Vector2F(outputList.getValue().getX(), this.d)));
            }
        }

        if (OrientationUtils.isVertical(orientation)) {
            RectangleF2 bounds = new RectangleF2(getTop(), 0, getHeight(), MathUtils.absFloat(this.depth));
            extrudedPath.addRectangle(bounds);
            return PathFlattener.flatten(extrudedPath, flipped,
                    new Nullable<Vector2F>(new Vector2F(outputList.getValue().getY(), this.d)));
        }

        return PathFlattener.flatten(extrudedPath, flipped, new Nullable<Vector2F>());
    }


    @Override
    protected Vector3F getUpperVertex(float x, float y) {
        // Vertical orientation turns contour x into -x on the second axis and sets the third to 2d
        // - depth - y; with d 2, depth 1 and y 0.5 that gives 2.5. The lower vertex differs only
        // in using getRight instead of getLeft, and getTop instead of getBottom.
        if (OrientationUtils.isVertical(orientation)) {
            return new Vector3F(getLeft() - outputList.getValue().getX(), -x, ((float) 2 * this.d - this.depth) - y);
        }
        return new Vector3F(x, outputList.getValue().getY() - getBottom(), y);
    }


    @Override
    protected Vector3F getLowerVertex(float x, float y) {
        if (OrientationUtils.isVertical(orientation)) {
            return new Vector3F(getRight() - outputList.getValue().getX(), -x, ((float) 2 * this.d - this.depth) - y);
        }
        return new Vector3F(x, outputList.getValue().getY() - getTop(), y);
    }
}
