/*
 * Extrudes a 2D graphics path into a 3D triangle mesh, with subclasses supplying the outlines and
 * the mapping from a 2D point to its upper and lower 3D positions. createMesh asks getContour for
 * the outlines once and passes them to addSideFaces and then addRimFaces, which append Mesh2
 * pieces to one MeshBuilder. addSideFaces triangulates each outline and emits a flat cap at the
 * upper positions and another at the lower positions. addRimFaces joins consecutive outline points
 * with quads between those two levels, and addJoinFaces can smooth their normals across joints.
 * When the orientation flag is horizontal, both methods reverse the triangle winding, and the rim
 * normals are negated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.core.imaging.shapes.common.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Contour;
import com.belvovio.viewer.internal.c.a.s.c.geometry.ContourBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Mesh2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.PlainTexture;
import com.belvovio.viewer.internal.c.a.s.c.geometry.SegmentList;
import com.belvovio.viewer.internal.c.a.s.c.geometry.TriangleMeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.TriangulationMesh;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vertex;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.imaging.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Single path extrusion builder
 */
abstract class ExtrusionBuilder {
    /**
     * The bounds fields are written only through private setters, all called from the constructor,
     * so they stay fixed for the builder's lifetime.
     */
    private float centerY;
    private float centerX;
    private float right;
    private float bottom;
    private float height;
    private float width;
    private float top;
    private float left;

    protected float depthScale;

    protected float heightScale;

    /**
     * Filled in the constructor with a copy of the outputs argument via copyTo, after being
     * replaced by a fresh instance.
     */
    protected Nullable<Vector2F> outputList;

    /**
     * Tested with ChartFlags.isHorizontal to choose the cap normals and to decide whether cap and
     * rim meshes get reversed winding.
     */
    protected int orientation;

    protected Point2F context;

    protected boolean flipped = false;

    protected GraphicsPath path;

    /**
     * Join mode passed to addJoinFaces.
     */
    protected int capMode = 0;

    /**
     * outputs must not be null, because copyTo is called on it without a check, while a null
     * graphicsPath raises ArgumentNullException.
     */
    public ExtrusionBuilder(GraphicsPath graphicsPath, float depthScale, float heightScale, int orientation,
                            Point2F context, Nullable<Vector2F> outputs) {
        this.outputList = new Nullable<Vector2F>();
        if (graphicsPath == null) {
            throw new ArgumentNullException("graphicsPath");
        }

        // The builder keeps a deep clone of the path rather than the caller's instance.
        this.path = TypeUtil.cast(graphicsPath.deepClone(), GraphicsPath.class);
        this.depthScale = depthScale;
        this.heightScale = heightScale;
        this.orientation = orientation;
        this.context = context;
        outputs.copyTo(this.outputList);
        // Bounds come from the argument path; for example x=10, y=20, width=100, height=40 gives
        // right 110, bottom 60, centerX 60, centerY 40.
        RectangleF bounds = graphicsPath.getBounds().copy();
        setLeft(bounds.getX());
        setTop(bounds.getY());
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
        setBottom(bounds.getY() + bounds.getHeight());
        setRight(bounds.getX() + bounds.getWidth());
        setCenterX(bounds.getX() + (bounds.getWidth() / 2));
        setCenterY(bounds.getY() + (bounds.getHeight() / 2));
    }

    public final float getLeft() {
        return left;
    }

    private void setLeft(float left) {
        this.left = left;
    }

    public final float getTop() {
        return top;
    }

    private void setTop(float top) {
        this.top = top;
    }

    public final float getWidth() {
        return width;
    }

    private void setWidth(float width) {
        this.width = width;
    }

    public final float getHeight() {
        return height;
    }

    private void setHeight(float height) {
        this.height = height;
    }

    public final float getBottom() {
        return bottom;
    }

    private void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final float getRight() {
        return right;
    }

    private void setRight(float right) {
        this.right = right;
    }

    public final float getCenterX() {
        return centerX;
    }

    private void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public final float getCenterY() {
        return centerY;
    }

    private void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Creates the mesh.
     *
     * @return the mesh.
     */
    public MeshBuilder createMesh() {
        // getContour is called once, and the same outlines feed both face builders, so the caps
        // and the rim share one set of points.
        MeshBuilder mesh = new MeshBuilder();
        ContourBuilder contour = this.getContour();
        this.addSideFaces(mesh, contour);
        this.addRimFaces(mesh, contour);
        return mesh;
    }

    /**
     * Supplies the outlines whose polygons are triangulated for the caps and whose point sequences
     * become the rim strips.
     */
    protected abstract ContourBuilder getContour();

    /**
     * Gets the upper vertex.
     *
     * @param x The x.
     * @param y the y.
     * @return The vertex value.
     */
    protected abstract Vector3F getUpperVertex(float x, float y);

    /**
     * Gets the lower vertex.
     *
     * @param x The x.
     * @param y The y.
     * @return The vertex value.
     */
    protected abstract Vector3F getLowerVertex(float x, float y);

    /**
     * Adds the side faces.
     *
     * @param mesh    The object mesh.
     * @param contour The list of vertices.
     */
    protected void addSideFaces(MeshBuilder mesh, ContourBuilder contour) {
        // The start normal is given to every upper-cap vertex and the end normal to every
        // lower-cap vertex, so each cap is shaded flat.
        Vector3F uNormal = getStartNormal().copy();
        Vector3F lNormal = getEndNormal().copy();
        // Texture coordinates map the contour bounds onto 0..1; with min (10,20) and max (110,60),
        // size is (100,40), so a vertex at (60,30) gets (0.5,0.25).
        Vector2F min = contour.getMin().copy();
        Vector2F size = Vector2F.subtract(contour.getMax().copy(), min).copy();
        // The finally block disposes the iterator when it is Disposable, whether the loop ends
        // normally or by an exception.
        Iterator iterator = contour.getOutlines().iterator();
        try {
            while (iterator.hasNext()) {
                Contour ctr = (Contour) iterator.next();
                SegmentList segmentList;
                try {
                    // triangulate
                    TriangulationMesh tmesh = new TriangulationMesh(ctr.getPolygon());
                    // A RuntimeException during triangulation skips only this outline after
                    // logging a message; later outlines are still processed.
                    TriangleMeshBuilder triangleMesh = new TriangleMeshBuilder(tmesh);
                    segmentList = triangleMesh.triangulate();
                } catch (RuntimeException ex) {
                    Diagnostics.logOutput("Drawing3D: Triangulation error. The mesh is skipped.");
                    continue;
                }

                // A null triangulation result is treated like a failure and the outline is skipped
                // silently.
                if (segmentList == null)
                    continue;
                // iterate through the mesh
                for (int j = 0; j < segmentList.getCount(); j++) {
                    // Each part becomes its own upper and lower meshes with separate vertex
                    // arrays, indexed from 0 within that part.
                    PlainTexture part = segmentList.get(j);

                    int[] indices = new int[part.getFaces().getCount() * 3];
                    int[] flipedIndices = new int[part.getFaces().getCount() * 3];
                    // The loop below writes into the existing array elements through copyTo and
                    // setX rather than storing new objects in them.
                    Vector3F[] points = (Vector3F[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), part.getPoints().getCount()));
                    Vector3F[] rpoints = (Vector3F[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), part.getPoints().getCount()));
                    Vector3F[] normals = (Vector3F[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), part.getPoints().getCount()));
                    Vector3F[] rnormals = (Vector3F[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), part.getPoints().getCount()));
                    Vector2F[] tvertices = (Vector2F[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.typeOf(Vector2F.class), part.getPoints().getCount()));
                    for (int i = 0; i < part.getPoints().getCount(); i++) {
                        Vertex v = part.getPoints().get(i);
                        // Each 2D point yields two 3D positions from the subclass, one for the
                        // upper cap in points and one for the lower cap in rpoints, at the same
                        // array index.
                        this.getUpperVertex((float) v.getX(), (float) v.getY()).copyTo(points[i]);
                        this.getLowerVertex((float) v.getX(), (float) v.getY()).copyTo(rpoints[i]);
                        uNormal.copyTo(normals[i]);
                        lNormal.copyTo(rnormals[i]);

                        tvertices[i].setX((((float) (v.getX()) - min.getX())) / size.getX());
                        tvertices[i].setY((((float) (v.getY()) - min.getY())) / size.getY());
                    }

                    for (int i = 0, k = 0; i < part.getFaces().getCount(); i++, k += 3) {
                        // Face corners are turned into positions within the part's point list, so
                        // the same index addresses points, rpoints, normals and tvertices.
                        int v1 = part.getPoints().indexOf(part.getFaces().get(i).getVertices()[0]);
                        int v2 = part.getPoints().indexOf(part.getFaces().get(i).getVertices()[1]);
                        int v3 = part.getPoints().indexOf(part.getFaces().get(i).getVertices()[2]);

                        // indices holds each face reversed and flipedIndices holds it as given;
                        // face (0,1,2) becomes 2,1,0 and 0,1,2, so the two caps wind oppositely.
                        indices[k] = v3;
                        flipedIndices[k] = v1;
                        indices[k + 1] = v2;
                        flipedIndices[k + 1] = v2;
                        indices[k + 2] = v1;
                        flipedIndices[k + 2] = v3;
                    }
                    Mesh2 item = new Mesh2(4);

                    // In horizontal orientation each list is reversed once more, so the lower cap
                    // uses v3,v2,v1 and the upper cap v1,v2,v3, the opposite of the vertical case;
                    // the lower mesh is added first here.
                    if (ChartFlags.isHorizontal(this.orientation)) {
                        int[] rindices = new int[flipedIndices.length];
                        for (int i = 0; i < rindices.length; i += 3) {
                            rindices[i] = flipedIndices[i + 2];
                            rindices[i + 1] = flipedIndices[i + 1];
                            rindices[i + 2] = flipedIndices[i];
                        }

                        Mesh2 lMesh = new Mesh2(4);
                        lMesh.setVertices(rpoints);
                        lMesh.setIndices(rindices);
                        lMesh.setNormals(rnormals);
                        lMesh.setTextureCoordinates(tvertices);
                        mesh.addMesh(lMesh);

                        int[] urindices = new int[indices.length];
                        for (int i = 0; i < urindices.length; i += 3) {
                            urindices[i] = indices[i + 2];
                            urindices[i + 1] = indices[i + 1];
                            urindices[i + 2] = indices[i];
                        }

                        Mesh2 uMesh = new Mesh2(4);
                        uMesh.setVertices(points);
                        uMesh.setIndices(urindices);
                        uMesh.setNormals(normals);
                        uMesh.setTextureCoordinates(tvertices);
                        mesh.addMesh(uMesh);
                        continue;
                    } else {
                        // In vertical orientation the upper cap is added first with the reversed
                        // winding and the lower cap second with the face's own winding.
                        item.setVertices(points);
                        item.setIndices(indices);
                        item.setNormals(normals);
                        item.setTextureCoordinates(tvertices);
                        mesh.addMesh(item);

                        Mesh2 lMesh = new Mesh2(4);
                        lMesh.setVertices(rpoints);
                        lMesh.setIndices(flipedIndices);
                        lMesh.setNormals(rnormals);
                        lMesh.setTextureCoordinates(tvertices);
                        mesh.addMesh(lMesh);
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adds the rim faces.
     *
     * @param mesh    The object mesh.
     * @param contour The list of vertices.
     */
    protected void addRimFaces(MeshBuilder mesh, ContourBuilder contour) {
        // Rim texture X uses the same contour bounds as the caps, so rim and cap X coordinates
        // agree.
        Vector2F min = contour.getMin().copy();
        Vector2F size = Vector2F.subtract(contour.getMax().copy(), min).copy();

        // Here the contour itself is iterated, each element being one point sequence turned into
        // one strip of quads.
        Iterator iterator = contour.iterator();
        try {
            while (iterator.hasNext()) {
                Contour ictr = (Contour) iterator.next();
                // A sequence with fewer than two points has no segment and produces no mesh.
                if (ictr.getPointCount() < 2)
                    continue;

                // Each segment gets four unshared vertices, so normals can differ per segment;
                // with 3 points, nseg is 2, vcount 8 and lindex 4, upper vertices fill 0..3 and
                // lower vertices 4..7.
                int nseg = ictr.getPointCount() - 1;
                int vcount = nseg * 4;
                int lindex = nseg * 2;
                Vector3F[] points = (Vector3F[]) SystemArray
                        .createView(SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), vcount));

                for (int i = 0; i < nseg; i++) {
                    this.getUpperVertex(ictr.getPoint(i).getX(), ictr.getPoint(i).getY()).copyTo(points[i * 2]);
                    this.getUpperVertex(ictr.getPoint(i + 1).getX(), ictr.getPoint(i + 1).getY())
                            .copyTo(points[i * 2 + 1]);
                    this.getLowerVertex(ictr.getPoint(i).getX(), ictr.getPoint(i).getY())
                            .copyTo(points[i * 2 + lindex]);
                    this.getLowerVertex(ictr.getPoint(i + 1).getX(), ictr.getPoint(i + 1).getY())
                            .copyTo(points[i * 2 + lindex + 1]);
                }

                Vector3F[] normals = (Vector3F[]) SystemArray
                        .createView(SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), vcount));

                for (int i = 0; i < nseg; i++) {
                    // u runs from the lower to the upper start point and v along the upper edge;
                    // their cross product, normalized and negated, is one face normal copied to
                    // all four vertices of the segment.
                    Vector3F u = Vector3F.subtract(points[i * 2], points[i * 2 + lindex]).copy();
                    Vector3F v = Vector3F.subtract(points[i * 2 + 1], points[i * 2]).copy();
                    Vector3F n = Vector3F.negate(Vector3F.cross(u.copy(), v.copy()).normalized()).copy();
                    n.copyTo(normals[i * 2 + lindex + 1]);
                    n.copyTo(normals[i * 2 + lindex]);
                    n.copyTo(normals[i * 2 + 1]);
                    n.copyTo(normals[i * 2]);
                }

                Vector2F[] tvertices = (Vector2F[]) SystemArray
                        .createView(SystemArray.createArray(TypeUtil.typeOf(Vector2F.class), vcount));
                // Y is measured from half the path height rather than from the contour minimum and
                // divided by the path height; either coordinate becomes 0 when the contour has no
                // extent on that axis.
                for (int i = 0; i < vcount; i++) {
                    tvertices[i].setX(
                            size.getX() > 0 ? (points[i].getX() - min.getX()) / size.getX() : 0);
                    tvertices[i].setY(
                            size.getY() > 0 ? ((this.getHeight() / 2) - points[i].getY()) / this.getHeight() : 0);
                }

                // Normals are smoothed in place before the mesh is assembled; capMode picks the
                // rule, and -1 leaves every segment flat.
                this.addJoinFaces(ictr, normals, this.capMode);
                // create mesh
                int[] indices = new int[nseg * 6];
                for (int i = 0, j = 0; i < nseg; i++) {
                    int i1 = i * 2;
                    int i2 = i * 2 + lindex;

                    indices[j++] = i1;
                    indices[j++] = i2;
                    indices[j++] = i1 + 1;

                    indices[j++] = i2 + 1;
                    indices[j++] = i1 + 1;
                    indices[j++] = i2;
                }

                Mesh2 item = new Mesh2(4);
                // Horizontal orientation reverses every triangle and negates a copy of each
                // normal, so the strip faces the other way; item is left unused on this path.
                if (ChartFlags.isHorizontal(this.orientation)) {
                    // reversed orientation: flip normals and winding
                    Vector3F[] rnormals = (Vector3F[]) SystemArray
                            .createView(SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), normals.length));
                    for (int i = 0; i < rnormals.length; i++) {
                        Vector3F.negate(normals[i]).copyTo(rnormals[i]);
                    }

                    int[] rindices = new int[indices.length];
                    for (int i = 0; i < rindices.length; i += 3) {
                        rindices[i] = indices[i + 2];
                        rindices[i + 1] = indices[i + 1];
                        rindices[i + 2] = indices[i];
                    }
                    Mesh2 olItem = new Mesh2(4);
                    olItem.setVertices(points);
                    olItem.setIndices(rindices);
                    olItem.setNormals(rnormals);
                    olItem.setTextureCoordinates(tvertices);
                    mesh.addMesh(olItem);
                    continue;
                }
                // Vertical orientation adds the strip with the winding and normals as computed.
                item.setVertices(points);
                item.setIndices(indices);
                item.setNormals(normals);
                item.setTextureCoordinates(tvertices);
                mesh.addMesh(item);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Negative X for horizontal orientation, otherwise negative Y, and used for upper-cap
     * vertices; getEndNormal returns the opposite direction for the lower cap.
     */
    protected Vector3F getStartNormal() {
        if (ChartFlags.isHorizontal(this.orientation))
            return new Vector3F(-1, 0, 0);
        return new Vector3F(0, -1, 0);
    }

    protected Vector3F getEndNormal() {
        if (ChartFlags.isHorizontal(this.orientation))
            return new Vector3F(1, 0, 0);
        return new Vector3F(0, 1, 0);
    }

    /**
     * Adds the join faces.
     *
     * @param contour     The contour.
     * @param normals     The normals.
     * @param orientation The orientation.
     */
    protected final void addJoinFaces(Contour contour, Vector3F[] normals, int orientation) {
        if (orientation == -1)
            return;

        // lindex is recomputed the same way as in addRimFaces, so the index layout matches the
        // normals array passed in.
        int nseg = contour.getPointCount() - 1;
        int lindex = nseg * 2;

        switch (orientation) {
            case 0:
                // Mode 0 smooths a joint only when both points bounding it have point type 2; a
                // reversed contour is walked backwards and checks the previous point instead of
                // the next.
                if (!contour.isReversed()) {
                    for (int i = 1; i < nseg; i++) {
                        if ((contour.getPoint(i).getPointType() == 2) &&
                                (contour.getPoint(i + 1).getPointType() == 2)) {
                            Vector3F n = Vector3F
                                    .add(normals[i * 2 - 1], normals[i * 2]).normalized().copy();
                            n.copyTo(normals[i * 2 + lindex]);
                            n.copyTo(normals[i * 2 - 1 + lindex]);
                            n.copyTo(normals[i * 2]);
                            n.copyTo(normals[i * 2 - 1]);
                        }
                    }

                    // For a closed contour the first segment's start (0) and the last segment's
                    // end (lindex-1) are merged as one more joint, along with their lower copies.
                    if (contour.isClosed() &&
                            (contour.getPoint(nseg).getPointType() == 2) &&
                            (contour.getPoint(1).getPointType() == 2)) {
                        Vector3F n = Vector3F
                                .add(normals[0], normals[lindex - 1]).normalized().copy();
                        n.copyTo(normals[lindex - 1 + lindex]);
                        n.copyTo(normals[lindex]);
                        n.copyTo(normals[lindex - 1]);
                        n.copyTo(normals[0]);
                    }
                    break;
                }

                // Reversed contours run from the last interior joint down to joint 1, and a joint
                // is smoothed when point i and point i-1 both have type 2.
                for (int i = nseg - 1; i > 0; i--) {
                    if ((contour.getPoint(i).getPointType() == 2) &&
                            (contour.getPoint(i - 1).getPointType() == 2)) {
                        Vector3F n = Vector3F
                                .add(normals[i * 2 - 1], normals[i * 2]).normalized().copy();
                        n.copyTo(normals[i * 2 + lindex]);
                        n.copyTo(normals[i * 2 - 1 + lindex]);
                        n.copyTo(normals[i * 2]);
                        n.copyTo(normals[i * 2 - 1]);
                    }
                }

                // The closing joint of a reversed contour is checked with points 0 and nseg-1 but
                // writes the same four normals as the forward case.
                if (contour.isClosed() &&
                        (contour.getPoint(0).getPointType() == 2) &&
                (contour.getPoint(nseg - 1).getPointType() == 2)) {
                Vector3F n = Vector3F
                        .add(normals[0], normals[lindex - 1]).normalized().copy();
                n.copyTo(normals[lindex - 1 + lindex]);
                n.copyTo(normals[lindex]);
                n.copyTo(normals[lindex - 1]);
                n.copyTo(normals[0]);
            }
            break;
            // Mode 1 smooths only joints whose face normals meet at less than 45 degrees, whose
            // cosine is about 0.7071; normals (1,0,0) and (0,1,0) give dot 0 and keep a hard edge,
            // while (1,0,0) and (0.8,0.6,0) give 0.8 and become about (0.949,0.316,0).
            case 1:
            for (int i = 1; i < nseg; i++) {
                // Joints are processed in increasing order, so normals[i*2-1] may already have
                // been rewritten by the previous joint when this test reads it.
                if (Vector3F.dot(normals[i * 2 - 1].copy(), normals[i * 2].copy()) > 0.7071068F) {
                    Vector3F n = Vector3F.add(normals[i * 2 - 1], normals[i * 2]).normalized().copy();
                    n.copyTo(normals[i * 2 + lindex]);
                    n.copyTo(normals[i * 2 - 1 + lindex]);
                    n.copyTo(normals[i * 2]);
                    n.copyTo(normals[i * 2 - 1]);
                }
            }

            // The closing joint uses the same angle test on the first and last normals of the
            // strip.
            if (contour.isClosed() && Vector3F.dot(normals[0].copy(), normals[lindex - 1].copy()) > 0.7071068F) {
                Vector3F n = Vector3F
                        .add(normals[0], normals[lindex - 1]).normalized().copy();
                n.copyTo(normals[lindex - 1 + lindex]);
                n.copyTo(normals[lindex]);
                n.copyTo(normals[lindex - 1]);
                n.copyTo(normals[0]);
            }
            break;
            // Mode 2 smooths every interior joint unconditionally, and the closing joint too when
            // the contour is closed, giving a fully rounded rim.
            case 2:
            for (int i = 1; i < nseg; i++) {
                Vector3F n = Vector3F.add(normals[i * 2 - 1], normals[i * 2]).normalized().copy();
                n.copyTo(normals[i * 2 + lindex]);
                n.copyTo(normals[i * 2 - 1 + lindex]);
                n.copyTo(normals[i * 2]);
                n.copyTo(normals[i * 2 - 1]);
            }

            if (contour.isClosed()) {
                Vector3F n = Vector3F.add(normals[0], normals[lindex - 1]).normalized().copy();
                n.copyTo(normals[lindex - 1 + lindex]);
                n.copyTo(normals[lindex]);
                n.copyTo(normals[lindex - 1]);
                n.copyTo(normals[0]);
            }
            break;
        }
    }
}
