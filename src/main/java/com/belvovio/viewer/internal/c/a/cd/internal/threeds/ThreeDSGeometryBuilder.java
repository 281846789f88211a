/*
 * Turns a 3DS image's meshes into drawable output, choosing a shading mode first. calculateBounds
 * calls hasNoLayers, which sets shadingMode and sourceModel; getLayoutEntries reads shadingMode
 * afterwards, so bounds must be calculated before layout entries are requested. Solid modes build
 * a Scene2 with one Part per mesh holding positions, per-face normals, per-corner colours and
 * triangle index buffers, then recolour faces from their material groups; SolidWithEdges also adds
 * a triangle-outline Part per face. Wireframe mode takes its bounds from the image's bounds
 * calculator and builds one GraphicsPath per face from view-transformed vertices.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.threeds;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.viewer.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.internal.graphics.GraphicsPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.cad.render.CadModelBuilder;
import com.belvovio.viewer.internal.c.a.cd.internal.scene.ColorRgba;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.c.a.cd.internal.scene.Vector3;
import com.belvovio.viewer.internal.c.a.cd.internal.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.math.linear.algebra.Matrix4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.FillMode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreeDSGeometryBuilder extends CadModelBuilder {
    /// <summary>
    /// Shading mode
    /// </summary>
    private FillMode shadingMode;
    /// <summary>
    /// Text data manipulation not necessary
    /// </summary>
    @Override
    public boolean skipTextProcessing() {
        // Always true for this builder, so any text step in the shared base processing is skipped.
        return true;
    }

    /// <summary>
    /// Image
    /// </summary>
    private ThreeDSImage getImage() {
        // The cast fails with a ClassCastException if owner is not a ThreeDSImage.
        return (ThreeDSImage) this.owner;
    }


    /// <summary>
    /// Initializes a new instance of the ThreeDSGeometryBuilder.
    /// </summary>
    /// <param name="image">The image</param>
    /// <param name="uid">The uid</param>
    public ThreeDSGeometryBuilder(ThreeDSImage image, int uid) {
        // The base receives null as its first argument, with the image and uid passed through.
        super(null, image, uid);
    }

    /// <summary>
    /// Selects the shading mode and builds the source model.
    /// </summary>
    private void hasNoLayers() {
        // Only CadLoadOptions lets the page settings choose the fill mode. Missing view options,
        // missing load options, or load options of another type all fall back to Solid.
        if (this.getViewOptions() != null && this.getViewOptions().getLoadOptions() != null) {
            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isOfType(this.getViewOptions().getLoadOptions(), CadLoadOptions.class)) {
                this.shadingMode = getPageSettings().getFillMode();
            } else {
                this.shadingMode = FillMode.Solid;
            }
        } else {
            this.shadingMode = FillMode.Solid;
        }

        // SolidWithEdges builds geometry with edge parts, and Solid builds it without them. Any
        // other mode, Wireframe included, reuses the scene model the image already holds.
        switch (this.shadingMode) {
            case SolidWithEdges:
                this.sourceModel = this.buildGeometry(true);
                break;

            case Solid:
                this.sourceModel = this.buildSolidGeometry();
                break;

            default:
                this.sourceModel = getImage().getSceneModel();
                break;
        }
    }

    /// <summary>
    /// Builds the solid geometry.
    /// </summary>
    /// <returns>Geometry model</returns>
    public final Scene2 buildSolidGeometry() {
        return buildGeometry(false);
    }

    /// <summary>
    /// Builds the geometry.
    /// </summary>
    /// <param name="calculateEdges">If true then the triangle edges are calculated</param>
    /// <returns>Geometry model</returns>
    final Scene2 buildGeometry(boolean calculateEdges) {
        // The returned model holds one root node whose indices list every part added: one part per
        // usable mesh and, when edges are requested, one part per triangle.
        Scene2 model = new Scene2();

        SceneNode rootNode = new SceneNode("RootNode");
        model.meshes.addItem(rootNode);
        Part part;
        // i counts the meshes that produced a part and is used only to name edge parts. It
        // advances once per mesh, so all edge parts of one mesh share a name such as "0_".
        int i = 0;
        Iterator<ThreeDSMesh> dsMeshEnumerator = getImage().getMeshes().iterator();
        try {
            while (dsMeshEnumerator.hasNext()) {
                ThreeDSMesh mesh = dsMeshEnumerator.next();
                if (mesh.hasVertices() && mesh.hasFaces()) {
                    // Each usable mesh becomes a Part named after the mesh. Its index from addPart
                    // is recorded under the root node.
                    part = new Part(mesh.getName(), -1);
                    int index = model.addPart(part);

                    rootNode.indices.addItem(index);

                    //'' Create positions, faces and edges
                    part.positions.setCapacity(mesh.getVertices().size());

                    // Three normals and three colours are stored per face, one per corner, so the
                    // slots for face k sit at 3k, 3k+1 and 3k+2.
                    part.points.setCapacity(mesh.getFaces().size() * 3);
                    part.segments.setCapacity(mesh.getFaces().size() * 3);

                    part.attributes.ensureCapacity(mesh.getFaces().size());

                    Iterator<Vector3F> vectorEnumerator = mesh.getVertices().iterator();
                    try {
                        while (vectorEnumerator.hasNext()) {
                            Vector3F v = vectorEnumerator.next();
                            // Positions are copied in vertex order, so the face indices A, B and C
                            // address part.positions directly.
                            part.positions.addItem(new Vector3(v.X, v.Y, v.Z));
                        }
                    } finally {
                        if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(vectorEnumerator, Disposable.class))
                            ((Disposable) (vectorEnumerator)).dispose();
                    }

                    Iterator<ThreeDSFace> faceEnumerator = mesh.getFaces().iterator();
                    try {
                        while (faceEnumerator.hasNext()) {
                            ThreeDSFace face = faceEnumerator.next();
                            //'' Build normal from original geometry
                            Vector3F qaInput = (Vector3F) mesh.getVertices().get_Item(face.getPoly().getB() & 0xFFFF);
                            Vector3F qaInputA = (Vector3F) mesh.getVertices().get_Item(face.getPoly().getA() & 0xFFFF);
                            Vector3F qaInput1 = (Vector3F) mesh.getVertices().get_Item(face.getPoly().getC() & 0xFFFF);
                            Vector3F qaInputA1 = (Vector3F) mesh.getVertices().get_Item(face.getPoly().getA() & 0xFFFF);
                            // The face normal is (B−A)×(C−A), left unnormalised. For A=(0,0,0),
                            // B=(1,0,0) and C=(0,1,0) it is (0,0,1), and its length is twice the
                            // triangle's area.
                            Vector3F v = Vector3F.cross(Vector3F.subtract(qaInput, qaInputA).copy(), Vector3F.subtract(qaInput1, qaInputA1).copy()).copy();
                            //'' Add normals
                            Vector3 r1 = new Vector3(v.X, v.Y, v.Z);
                            // The same normal is stored for all three corners, which gives flat
                            // shading per triangle.
                            part.points.addItem(r1.copy());
                            part.points.addItem(r1.copy());
                            part.points.addItem(r1.copy());
                            //'' Add colors
                            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
                            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
                            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
                            //'' Add indices
                            IndexBuffer e = new IndexBuffer(3);
                            e.indices.addItem(face.getPoly().getA() & 0xFFFF);
                            e.indices.addItem(face.getPoly().getB() & 0xFFFF);
                            e.indices.addItem(face.getPoly().getC() & 0xFFFF);
                            part.attributes.add(e);
                            if (calculateEdges) {
                                // Builds a separate part holding the triangle's outline, with its
                                // own copies of the three corners.
                                Part edgePart = new Part(Strings.concat(new String[]{IntFormatter.format(i), "_"}), -1);

                                //'' Add positions
                                for (int j = 0; j < e.indices.size(); j++) {
                                    // Copying the corner positions lets the edge part use local
                                    // indices 0 to 2 instead of the mesh's vertex indices.
                                    edgePart.positions.addItem(part.positions.get_Item(e.indices.get_Item(j)).copy());
                                    // Reads this face's own colours. After face k, segments holds
                                    // 3(k+1) entries, so size − 3 + j equals 3k + j. Materials are
                                    // applied only after all faces, so edge parts keep the grey
                                    // colour.
                                    edgePart.segments.addItem(part.segments.get_Item(part.segments.size() - e.indices.size() + j).copy());
                                }
                                // Produces the closed loop 0–1, 1–2, 2–0; the last corner wraps
                                // back to index 0.
                                for (int j = 0; j < e.indices.size(); j++) {
                                    IndexBuffer buf = new IndexBuffer();
                                    buf.indices.addItem(j);
                                    if (j + 1 < e.indices.size())
                                        buf.indices.addItem(j + 1);
                                    else
                                        buf.indices.addItem(0);

                                    edgePart.attributes.add(buf);
                                }

                                index = model.addPart(edgePart);

                                rootNode.indices.addItem(index);
                            }
                        }
                    } finally {
                        if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(faceEnumerator, Disposable.class))
                            ((Disposable) (faceEnumerator)).dispose();
                    }

                    //'' Apply material attributes
                    if (getImage().hasMaterials() && mesh.hasFaceMaterialGroups()) {
                        Iterator<ThreeDSFaceMaterialGroup> materialEnumerator = mesh.getFaceMaterialGroups().iterator();
                        try {
                            while (materialEnumerator.hasNext()) {
                                ThreeDSFaceMaterialGroup materialGroup = materialEnumerator.next();
                                int materialId = -1;

                                // A linear search by name. The loop stops at the first match, and
                                // a group whose name matches no material keeps materialId at -1
                                // and is skipped.
                                for (int j = 0; j < getImage().getMaterials().size() && materialId == -1; j++) {
                                    if (Strings.equals(((ThreeDSMaterial) getImage().getMaterials().get_Item(j)).getName(), materialGroup.getName())) {
                                        materialId = j;
                                    }
                                }

                                if (materialId != -1 && materialGroup.hasFaces()) {
                                    Vector3F diffuse = ((ThreeDSMaterial) getImage().getMaterials().get_Item(materialId)).getDiffuseColor().copy();
                                    // Converts the transparency percentage into an alpha value;
                                    // for example, 25 percent gives (100−25)/100 = 0.75.
                                    float transparency = (100 - (((ThreeDSMaterial) getImage().getMaterials().get_Item(materialId)).getTransparencyPercent() & 0xFFFF)) / 100.0f;

                                    Iterator<?> tEnumerator = materialGroup.getFaceIndices().iterator();
                                    try {
                                        while (tEnumerator.hasNext()) {
                                            int faceIndex = com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.castTo(tEnumerator.next(), int.class).intValue();
                                            // Overwrites all three corner colours of the listed
                                            // face; face 4 sets entries 12, 13 and 14. If a face
                                            // appears in several groups, the last group processed
                                            // wins.
                                            part.segments.set_Item((faceIndex & 0xFFFF) * 3, new ColorRgba(diffuse.getR(), diffuse.getG(), diffuse.getB(), transparency));
                                            part.segments.set_Item((faceIndex & 0xFFFF) * 3 + 1, part.segments.get_Item((faceIndex & 0xFFFF) * 3).copy());
                                            part.segments.set_Item((faceIndex & 0xFFFF) * 3 + 2, part.segments.get_Item((faceIndex & 0xFFFF) * 3).copy());
                                        }
                                    } finally {
                                        if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(tEnumerator, Disposable.class))
                                            ((Disposable) (tEnumerator)).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(materialEnumerator, Disposable.class))
                                ((Disposable) (materialEnumerator)).dispose();
                        }
                    }

                    i++;
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(dsMeshEnumerator, Disposable.class))
                ((Disposable) (dsMeshEnumerator)).dispose();
        }

        return model;
    }

    /// <summary>
    /// Calculates bounds.
    /// </summary>
    /// <param name="pageIndex">The page index</param>
    /// <param name="p0">The object point</param>
    /// <param name="p1">The camera point</param>
    @Override
    protected boolean calculateBounds(int pageIndex, GraphicsPoint[] p0, GraphicsPoint[] p1) {
        // Runs on every call, so shadingMode and sourceModel are recomputed from the current
        // options each time.
        this.hasNoLayers();

        // Wireframe bounds come from the calculator's view-space x and y extents, and z is
        // ignored. Callers must pass arrays with at least one element.
        if (this.shadingMode == FillMode.Wireframe) {
            ThreeDSBoundsCalculator agent = getImage().getBoundsCalculator();
            agent.computeBounds();

            float minX = agent.getMinX();
            float minY = agent.getMinY();
            float maxX = agent.getMaxX();
            float maxY = agent.getMaxY();

            p0[0] = new GraphicsPoint(minX, minY);
            p1[0] = new GraphicsPoint(maxX, maxY);

            return true;
        } else {
            // The other modes use the base class's bounds, computed over the sourceModel just set.
            return super.calculateBounds(pageIndex, p0, p1);
        }
    }

    /// <summary>
    /// Builds the graphics paths.
    /// </summary>
    /// <param name="pageIndex">Index of the page.</param>
    /// <returns>The graphics paths</returns>
    @Override
    public List<Element2> getLayoutEntries(int pageIndex) {
        // Wireframe produces one path per face in the shown flow. Every other mode returns a
        // single entry taken from the base page.
        List result = new ArrayList();
        // shadingMode is only set by calculateBounds, so calling this method first finds it unset
        // and takes the non-wireframe branch.
        if (this.shadingMode == FillMode.Wireframe) {
            //'' Get the transformation
            Matrix4 transform = getPageSettings().getObserverPoint().getTransform();
            if (transform == null)
                transform = new Matrix4();

            //'' Define default color
            Color2 defaultColor = Color2.fromRgb(0, 0, 0);
            // The default pen colour is black unless the page uses its draw colour. Masking each
            // channel with 0xFF keeps it in the 0–255 range.
            if (getPageSettings().getDrawType() == CadDrawTypeMode.UseDrawColor) {
                defaultColor = Color2.fromRgb(getPageSettings().getDrawColor()

                        .getR() & 0xFF, getPageSettings().getDrawColor().getG() & 0xFF, getPageSettings().getDrawColor().getB() & 0xFF);
            }
            //'' Iterate through meshes
            GraphicsPath path;
            ItemList<GraphicsPoint> edgesPoints;
            Iterator<ThreeDSMesh> meshEnumerator = getImage().getMeshes().iterator();
            try {
                while (meshEnumerator.hasNext()) {
                    ThreeDSMesh m = meshEnumerator.next();
                    if (m.hasVertices() && m.hasFaces()) {
                        int i = 0;

                        //'' Create base graphics paths
                        path = new GraphicsPath();
                        path.setPen(new Pen(defaultColor, 0));
                        edgesPoints = new ItemList<GraphicsPoint>();
                        //'' Iterate through original geometry faces
                        Iterator<ThreeDSFace> faceEnumerator = m.getFaces().iterator();
                        try {
                            while (faceEnumerator.hasNext()) {
                                ThreeDSFace f = faceEnumerator.next();
                                // Cancellation is checked once per face, only when an overlay is
                                // present.
                                if (this.getOverlay() != null) {
                                    //'' Check for cancellation
                                    this.getOverlay().checkCanceled();
                                }


                                // When i is 0, each face starts a fresh path with the chosen pen
                                // and an empty point list.
                                if (i == 0) {
                                    path = new GraphicsPath();
                                    path.setPen(new Pen(defaultColor, 0));
                                    edgesPoints = new ItemList<GraphicsPoint>();
                                }

                                //'' Iterate through face vertices
                                for (int j = 0; j < 3; j++) {
                                    Vector3F v = new Vector3F();
                                    switch (j) {
                                        case 0:
                                            ((Vector3F) m.getVertices().get_Item(f.getPoly().getA() & 0xFFFF)).copyTo(v);
                                            break;

                                        case 1:
                                            ((Vector3F) m.getVertices().get_Item(f.getPoly().getB() & 0xFFFF)).copyTo(v);
                                            break;

                                        default:
                                            ((Vector3F) m.getVertices().get_Item(f.getPoly().getC() & 0xFFFF)).copyTo(v);
                                            break;
                                    }

                                    // Applies the same view transform as the bounds calculator,
                                    // with w set to 1. The transformed z is kept in the point.
                                    Vector4 vv = new Vector4(v.X, v.Y, v.Z, 1.0);
                                    vv.transform(transform);

                                    boolean pointExists = false;
                                    GraphicsPoint point1 = new GraphicsPoint(vv.getX(), vv.getY(), vv.getZ());

                                    if (i != 0) {
                                        Iterator<GraphicsPoint> edgeEnumerator = edgesPoints.iterator();
                                        try {
                                            while (edgeEnumerator.hasNext()) {
                                                GraphicsPoint p2 = edgeEnumerator.next();
                                                if (p2.equals(point1)) {
                                                    pointExists = true;
                                                    break;
                                                }
                                            }
                                        } finally {
                                            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(edgeEnumerator, Disposable.class))
                                                ((Disposable) (edgeEnumerator)).dispose();
                                        }
                                    }

                                    if (!pointExists) {
                                        edgesPoints.addItem(point1);
                                    }
                                }

                                // Closes the face's collected points into a single subpath and
                                // adds that path to the result.
                                if (i == 0) {
                                    path.addSubpath(Subpath.create((GraphicsPoint[]) edgesPoints.toArray(new GraphicsPoint[0]), true));
                                    result.add(path);
                                }

                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(faceEnumerator, Disposable.class))
                                ((Disposable) (faceEnumerator)).dispose();
                        }

                        if (i != 0) {
                            path.addSubpath(Subpath.create((GraphicsPoint[]) edgesPoints.toArray(new GraphicsPoint[0]), false));
                            result.add(path);
                        }
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(meshEnumerator, Disposable.class))
                    ((Disposable) (meshEnumerator)).dispose();
            }
        } else {
            // Uses the first child of the page that the base class builds from sourceModel.
            result.add(super.createPage(pageIndex).getChild(0));
        }

        return result;
    }
}
