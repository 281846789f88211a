/*
 * Reads a viewport record in one pass. The order is center and target points, a counted list of 2D
 * vertices, view and projection matrices, then grid, snap, clip and render settings. Center,
 * target and the vertex list are created in the constructor and filled in place, while each parse
 * replaces the matrices. The fixed part takes 336 bytes, plus 16 per vertex.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class Viewport2DObject extends ObjectReader {
    private Cad3DPoint center;

    public final Cad3DPoint getCenter() {
        return center;
    }

    public final void setCenter(Cad3DPoint center) {
        this.center = center;
    }

    private Cad3DPoint target;

    public final Cad3DPoint getTarget() {
        return target;
    }

    public final void setTarget(Cad3DPoint target) {
        this.target = target;
    }

    private ItemList<Cad2DPoint> vertices;

    public final ItemList<Cad2DPoint> getVertices() {
        return vertices;
    }

    public final void setVertices(ItemList<Cad2DPoint> vertices) {
        this.vertices = vertices;
    }

    private Matrix4x4 viewMatrix;
    private Matrix4x4 projectionMatrix;

    private int gridMode;

    public final void setGridMode(int gridMode) {
        this.gridMode = gridMode;
    }

    private int snapMode;

    public final void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    private double frontClip;

    public final void setFrontClip(double frontClip) {
        this.frontClip = frontClip;
    }

    private double backClip;

    public final void setBackClip(double backClip) {
        this.backClip = backClip;
    }

    private int renderMode;

    public final void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public Viewport2DObject(byte[] blob) {
        super(blob);
        setObjectType(27);

        setCenter(new Cad3DPoint());
        setTarget(new Cad3DPoint());
        setVertices(new ItemList<Cad2DPoint>());
    }

    public final void setViewMatrix(Matrix4x4 matrix) {
        viewMatrix = matrix;
    }

    public final void setProjectionMatrix(Matrix4x4 matrix) {
        projectionMatrix = matrix;
    }

    @Override
    public void parse() {
        getCenter().setX(readDouble());
        getCenter().setY(readDouble());
        getCenter().setZ(readDouble());

        getTarget().setX(readDouble());
        getTarget().setY(readDouble());
        getTarget().setZ(readDouble());

        // The count drives the loop, and zero or a negative count leaves vertices empty; 3
        // vertices consume 48 bytes, making the whole record 384.
        int count = readInt();
        for (int i = 0; i < count; i++) {
            Cad2DPoint point = new Cad2DPoint();

            point.setX(readDouble());
            point.setY(readDouble());

            // Appends to the existing list, so a second parse on the same object would add
            // vertices after the earlier ones.
            getVertices().addItem(point);
        }

        // The view matrix is read before the projection matrix; each readMatrix call takes 128
        // bytes, so swapping these lines would swap the two matrices.
        setViewMatrix(readMatrix());
        setProjectionMatrix(readMatrix());

        setGridMode(readInt());
        setSnapMode(readInt());
        // The clip distances are 8-byte doubles between 4-byte int modes, so this order must match
        // the stream.
        setFrontClip(readDouble());
        setBackClip(readDouble());
        setRenderMode(readInt());
    }
}
