package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Extrudes a flat contour into a 3D solid with a beveled cross-section,
 * producing one or more {@link Mesh2} instances for the given face side.
 */
public class Extruder {

    private float thickness;
    private float height;
    private Vector2F[] sections;
    private boolean[] sideFlags;

    /**
     * Initializes a new instance of the Extruder class with a piecewise profile defined by Vector2F points and side
     * flags.
     *
     * @param thickness Contour offset amount.
     * @param height    Total extrusion height.
     * @param sections  Per-segment (position, height) profile.
     * @param sideFlags Per-segment side flags.
     */
    public Extruder(float thickness, float height, Vector2F[] sections, boolean[] sideFlags) {
        setThickness(thickness);
        setHeight(height);
        this.sections = TypeUtil.castTo(SystemArray.wrap(sections).deepClone(), Vector2F[].class);
        this.sideFlags = TypeUtil.castTo(SystemArray.wrap(sideFlags).deepClone(), boolean[].class);
    }

    /**
     * Emits the extruded meshes for one face of a contour into the provided mesh builder.
     *
     * @param contourBuilder Builder containing the contour to extrude.
     * @param z              Base Z coordinate of the face.
     * @param back           True to build the back face; its cap normal then points to +Z.
     * @param resolution     Resolution passed to the bevel mesh builder.
     * @param meshBuilder    Builder that accumulates the output meshes.
     * @return True if any bevel mesh was emitted.
     */
    final boolean emitMeshes(ContourBuilder contourBuilder, float z, boolean back, int resolution, MeshBuilder meshBuilder) {
        boolean any = false;

        // get  minimum  and maximum  positions
        Vector2F minimum = contourBuilder.getMin().copy();
        Vector2F maximum = contourBuilder.getMax().copy();
        Vector2F size = Vector2F.subtract(maximum, minimum).copy();
        // generate meshes
        Vector3F normal = new Vector3F(0, 0, back ? 1 : -1);
        // The cap sits at the far end of the profile, using the last section's Y as a fraction of
        // the height. For example, z=10, last Y=1 and height=5 give 15 for the back face and 5 for
        // the front.
        float top = z + sections[sections.length - 1].getY() * (back ? getHeight() : -getHeight());
        // Reversing the vertex order flips triangle winding, so back-face caps wind the opposite
        // way from front-face caps, matching the +Z normal.
        int[] tri = back ? (new int[] { 2, 1, 0 }) : (new int[] { 0, 1, 2 });
        Iterator contours = contourBuilder.getOutlines().iterator();
        try {
            while (contours.hasNext()) {
                Contour contour = (Contour) contours.next();
                ProcessedContour processedContour = new ProcessedContour(contour, getThickness());
                // Empty processed contours add neither bevel meshes nor a cap.
                if (processedContour.isEmpty()) {
                    continue;
                }
                BevelMeshBuilder bevelBuilder = new BevelMeshBuilder(processedContour, z, getHeight(), back, sections, sideFlags, resolution);
                ItemList<Mesh2> meshes = bevelBuilder.getMeshes();
                Iterator meshIterator = meshes.iterator();
                try {
                    while (meshIterator.hasNext()) {
                        meshBuilder.addMesh((Mesh2) meshIterator.next());
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, and always
                    // through finally, even if addMesh throws.
                    if (TypeUtil.isInstanceOf(meshIterator, Disposable.class)) {
                        ((Disposable) meshIterator).dispose();
                    }
                }

                // Only bevel meshes count toward the return value; cap meshes added below never
                // change it.
                any |= meshes.size() > 0;
                // create cap
                SegmentList triangles;
                try {
                    GraphicsPath gp = new GraphicsPath();
                    Iterator outlines = processedContour.outlineIterator();
                    try {
                        while (outlines.hasNext()) {
                            ItemList<MeshRelaxer> segments = ((OffsetPathBuilder) outlines.next()).getPoints();
                            // Lines join consecutive median-cell centers, so an outline with fewer
                            // than two points adds no line.
                            for (int j = 0; j < segments.size() - 1; j++) {
                                Vector2F v0 = segments.get_Item(j).getMedianCell().getCenter().copy();
                                Vector2F v1 = segments.get_Item(j + 1).getMedianCell().getCenter().copy();
                                gp.addLine(v0.getX(), v0.getY(), v1.getX(), v1.getY());
                            }

                            // Each outline becomes its own closed figure, so inner outlines stay
                            // separate figures in the same path.
                            gp.closeFigureIfAny();
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(outlines, Disposable.class)) {
                            ((Disposable) outlines).dispose();
                        }
                    }
                    // make triangulation mesh
                    TriangulationInput mesh = new TriangulationInput(gp);
                    // build
                    TriangleMeshBuilder trimesh = new TriangleMeshBuilder(mesh);
                    triangles = trimesh.build();
                } catch (java.lang.RuntimeException ignore) {
                    Diagnostics.logOutput("Drawing3D: Triangulation error. The mesh is skipped.");
                    continue;
                }
                // A null result means no cap for this contour, just as an exception does.
                if (triangles == null) {
                    continue;
                }
                // emit
                for (int i = 0; i < triangles.size(); i++) {
                    TriangulationMesh p = triangles.get(i);
                    // triangles
                    int[] indexes = new int[p.getTriangles().getSize() * 3];
                    // vertices
                    Vector3F[] vertices = (Vector3F[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtil.typeOf(Vector3F.class),
                            p.getVertices().size()));
                    // normals
                    Vector3F[] normals = (Vector3F[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtil.typeOf(Vector3F.class),
                            p.getVertices().size()));
                    // uv
                    Vector2F[] uvs = (Vector2F[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtil.typeOf(Vector2F.class),
                            p.getVertices().size()));
                    // enumerate vertices
                    for (int v = 0; v < p.getVertices().size(); v++) {
                        Vertex vv = p.getVertices().getItem(v);
                        vertices[v] = new Vector3F((float) vv.getX(), (float) vv.getY(), top);
                        normal.copyTo(normals[v]);
                        // UVs map the contour's bounding box onto 0..1, with V flipped so the top
                        // edge is 0. For example, min x=0 and width 10 give u=0.25 at x=2.5, and
                        // max y=10 and height 10 give v=0.25 at y=7.5. A zero extent yields 0
                        // instead of dividing by zero.
                        uvs[v].setX((size.getX() > 0 ? (((float) vv.getX() - minimum.getX()) / size.getX()) : 0));
                        uvs[v].setY(size.getY() > 0 ? ((maximum.getY() - (float) vv.getY()) / size.getY()) : 0);
                    }

                    // enumerate triangles
                    int index = 0;
                    int j = 0;
                    while (index < p.getTriangles().getSize()) {
                        // get indices corresponding to current triangulation mesh
                        indexes[j] = p.getVertices().indexOf(p.getTriangles().getItem(index).getIndices()[tri[0]]);
                        indexes[j + 1] = p.getVertices().indexOf(p.getTriangles().getItem(index).getIndices()[tri[1]]);
                        indexes[j + 2] = p.getVertices().indexOf(p.getTriangles().getItem(index).getIndices()[tri[2]]);
                        index++;
                        j += 3;
                    }
                    // set data
                    Mesh2 m = new Mesh2(2);
                    m.setPositions(vertices);
                    m.setIndices(indexes);
                    m.setNormals(normals);
                    m.setUvs(uvs);
                    meshBuilder.addMesh(m);
                }

            }
        } finally {
            if (TypeUtil.isInstanceOf(contours, Disposable.class)) {
                ((Disposable) contours).dispose();
            }
        }
        return any;
    }

    /**
     * Gets the contour offset amount.
     *
     * @return Offset thickness value.
     */
    final float getThickness() {
        return thickness;
    }

    /**
     * Sets the contour offset amount.
     *
     * @param value Offset thickness value.
     */
    private void setThickness(float value) {
        thickness = value;
    }

    /**
     * Gets the total extrusion height.
     *
     * @return Extrusion height.
     */
    final float getHeight() {
        return height;
    }

    /**
     * Sets the total extrusion height.
     *
     * @param value Extrusion height.
     */
    private void setHeight(float value) {
        height = value;
    }
}
