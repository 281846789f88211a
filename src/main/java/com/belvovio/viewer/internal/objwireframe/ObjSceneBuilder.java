/*
 * Turns an OBJ image into either a 3D scene for filled rendering or a list of flat wireframe
 * paths, depending on the fill mode. computeBounds calls hasNoLayers, which sets renderMode2 and
 * sourceModel, so getLayoutEntries and createPage branch correctly only after computeBounds has
 * run. In filled modes buildScene copies the materials, then gives each visible shape one Part
 * whose positions, normals and colours are appended once per face corner. A file without normals
 * also gets a back face for each face, and SolidWithEdges adds edge loops. In wireframe mode each
 * face's vertices are moved by the page observer's matrix and drawn as one closed path, with
 * shapes filtered by name through isLayerVisible.
 */
package com.belvovio.viewer.internal.objwireframe;

import com.belvovio.viewer.internal.imaging.engine.cad.core.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.imaging.engine.cad.core.geometry5.Vector3;
import com.belvovio.viewer.internal.imaging.engine.cad.core.graphics.Color;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.imaging.engine.cad.core.normals.VertexNormal;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.imaging.engine.cad.core.path.PathPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.imaging.engine.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadModelBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.elements.ObjFace;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.elements.ObjShape;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.mtl.Obj3Values;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.mtl.ObjMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.FillMode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public class ObjSceneBuilder extends CadModelBuilder {
    /**
     * Stays null until hasNoLayers runs, and while null every wireframe branch below is skipped.
     */
    private FillMode renderMode2;

    @Override
    public boolean hasMorePages() {
        return true;
    }

    private ObjImage getImage() {
        return (ObjImage) owner;
    }

    public ObjSceneBuilder(ObjImage obj, int pageIndex) {
        // The image becomes the owner, which getImage casts back to ObjImage.
        super(null, obj, pageIndex);
    }

    private void hasNoLayers() {
        // The fill mode comes from page settings only when the view options carry CadLoadOptions,
        // and otherwise Solid is used. Wireframe and any other mode fall to the default case and
        // take the image's own scene as sourceModel, while the wireframe lines themselves come
        // from getLayoutEntries.
        renderMode2 = getViewOptions() != null && getViewOptions().getLoadOptions() != null && TypeHelper.is(getViewOptions().getLoadOptions(), CadLoadOptions.class) ? getPageSettings().getFillMode() : FillMode.Solid;
        switch (renderMode2) {
            case SolidWithEdges:
                this.sourceModel = this.buildScene(true);
                break;
            case Solid:
                this.sourceModel = this.buildSolidScene();
                break;
            default:
                this.sourceModel = getImage().getScene();
                break;
        }
    }

    public final Scene2 buildSolidScene() {
        return this.buildScene(false);
    }

    /**
     * Every call builds a new Scene2. Materials go into scene.points in file order, and each
     * visible shape gets a Part registered under the root node. Corners are not shared between
     * faces: each corner appends a new position, a normal in points and a colour in segments, so
     * these three lists stay index-aligned per corner.
     */
    final Scene2 buildScene(boolean addEdges) {
        Scene2 scene = new Scene2();
        final SceneNode rootNode = new SceneNode("RootNode");
        scene.meshes.addItem(rootNode);

        for (int i = 0; i < getImage().getObjRoot().getMaterials().size(); i++) {
            scene.points.addItem(toMaterial((ObjMaterial) getImage().getObjRoot().getMaterials().get_Item(i)));
        }

        // Decided once for the whole file. When the file has any normals, only corners without a
        // usable normal index fall back to a computed face normal.
        boolean hasNormals = getImage().getObjRoot().getNormals().size() > 0;
        for (int i = 0; i < getImage().getObjRoot().getShapes().size(); i++) {
            ObjShape objShape = (ObjShape) getImage().getObjRoot().getShapes().get_Item(i);
            if (isLayerVisible(objShape.getName())) {
                // The Part is named after the shape's index, for example "3", and keeps the
                // shape's material id.
                Part currentMesh = new Part(IntFormatter.format(i), objShape.getMaterialId());
                int meshId = scene.addFace(currentMesh);
                rootNode.indices.addItem(meshId);
                for (int f = 0; f < objShape.getFaces().size(); f++) {
                    ObjFace objFace = (ObjFace) objShape.getFaces().get_Item(f);
                    boolean planarNormal = false;
                    // Sized to the face's corner count, and it holds indices into
                    // currentMesh.positions.
                    IndexBuffer rightFace = new IndexBuffer(objFace.getIndices().size());
                    ItemList faceVertices = new ItemList();
                    ItemList faceRightVertices = new ItemList();
                    ItemList newRightVertices = new ItemList();
                    // A RuntimeException from anything in this face is caught and ignored, so only
                    // this face's remaining steps are skipped and the loop moves on to the next
                    // face. Items already appended to the mesh for this face stay in it.
                    try {
                        Iterator vertIt = objFace.getIndices().iterator();
                        try {
                            while (vertIt.hasNext()) {
                                ObjVertexTextureNormalIndex objVertExIndex = (ObjVertexTextureNormalIndex) vertIt.next();
                                int vertLookup = objVertExIndex.getVertexIndex();
                                // The index is the position count before the append. For example,
                                // with 5 positions already in the mesh, a triangle gets indices 5,
                                // 6 and 7.
                                rightFace.indices.addItem(currentMesh.positions.size());
                                // Keeps the same indices so the back face can copy the
                                // colours of these positions.
                                newRightVertices.addItem(currentMesh.positions.size());
                                // The vertex index is used as it stands here, with none of the
                                // wrapping the wireframe path applies.
                                ObjVertex vertex = (ObjVertex) getImage().getObjRoot().getVertices().get_Item(objVertExIndex.getVertexIndex());
                                Vector3 pt = toVertexPoint(vertex).copy();
                                currentMesh.positions.addItem(pt.copy());
                                faceRightVertices.addItem(pt.copy());
                                if (hasNormals) {
                                    // A normal index of -1, or one past the end of the normals
                                    // list, counts as missing.
                                    if (objVertExIndex.getNormalIndex() < getImage().getObjRoot().getNormals().size() && objVertExIndex.getNormalIndex() != -1) {
                                        currentMesh.points.addItem(toVertexNormal((VertexNormal) getImage().getObjRoot().getNormals().get_Item(objVertExIndex.getNormalIndex())).copy());
                                    }
                                    else {
                                        // One missing normal flags the whole face, and the vertex
                                        // is collected so computeNormal can derive the face normal
                                        // later.
                                        planarNormal = true;
                                        faceVertices.addItem(vertex);
                                    }
                                }
                                else {
                                    faceVertices.addItem(vertex);
                                }

                                // Vertices of type ObjVertexColor carry their own RGB, and all
                                // others get the image's default vertex colour, giving exactly one
                                // colour per corner.
                                if (TypeHelper.is(vertex, ObjVertexColor.class)) {
                                    Color2 color = toVertexColor((ObjVertexColor) vertex).copy();
                                    currentMesh.segments.addItem(color.copy());
                                }
                                else {
                                    currentMesh.segments.addItem(ObjImage.DEFAULT_VERTEX_COLOR.copy());
                                }
                            }
                        }
                        finally {
                            if (TypeHelper.canCast(vertIt, Disposable.class)) {
                                ((Disposable) vertIt).dispose();
                            }
                        }

                        // The computed normal is appended once for each corner of the face.
                        if (planarNormal && hasNormals) {
                            Vector3 n = computeNormal(faceVertices).copy();
                            for (int k = 0; k < rightFace.indices.size(); k++) {
                                currentMesh.points.addItem(n.copy());
                            }
                        }

                        // Without normals in the file, the face also gets a reversed back side.
                        IndexBuffer leftFace = new IndexBuffer();
                        if (!hasNormals) {
                            // The front normal comes from the vertices in file order.
                            Vector3 n = computeNormal(faceVertices).copy();
                            for (int k = 0; k < rightFace.indices.size(); k++) {
                                currentMesh.points.addItem(n.copy());
                            }

                            // Reversing the vertex order makes computeNormal return the negated
                            // vector, which becomes the back face's normal.
                            faceVertices.reverse();
                            Vector3 n2 = computeNormal(faceVertices).copy();
                            // The back face appends its own copy of each position and colour,
                            // one per vertex, so its normals stay index-aligned.
                            for (int k = 0; k < faceRightVertices.size(); k++) {
                                ((ItemList) leftFace.indices).addItem(currentMesh.positions.size());
                                currentMesh.positions.addItem(((Vector3) faceRightVertices.get_Item(k)).copy());
                                // The back copy takes the colour stored at the matching front
                                // corner's position index, which newRightVertices recorded.
                                currentMesh.segments.addItem(currentMesh.segments.get_Item(((Integer) newRightVertices.get_Item(k)).intValue()).copy());
                                currentMesh.points.addItem(n2.copy());
                            }
                        }

                        // The front face is added to the Part's faces whether or not a back face
                        // exists.
                        currentMesh.attributes.add(rightFace);
                        // Only filled when the file has no normals. Reversing flips the winding,
                        // so front 5, 6, 7 with back copies 8, 9, 10 gives back 10, 9, 8.
                        if (leftFace.indices.size() > 0) {
                            leftFace.indices.reverse();
                            currentMesh.attributes.add(leftFace);
                        }

                        if (addEdges) {
                            // Edges go into a separate Part named "<i>_" with material -1, holding
                            // its own copies of the front corners' positions and colours, indexed
                            // from 0.
                            Part edge = new Part(Strings.concat(new String[]{IntFormatter.format(i), "_"}), -1);

                            for (int k = 0; k < rightFace.indices.size(); k++) {
                                edge.positions.addItem(currentMesh.positions.get_Item(((Integer) rightFace.indices.get_Item(k)).intValue()).copy());
                                edge.segments.addItem(currentMesh.segments.get_Item(((Integer) rightFace.indices.get_Item(k)).intValue()).copy());
                            }

                            // One two-index segment is made per corner, and the last one wraps to
                            // 0. For example, a triangle gives segments 0-1, 1-2 and 2-0.
                            for (int k = 0; k < rightFace.indices.size(); k++) {
                                IndexBuffer edgeTriangle = new IndexBuffer();
                                edgeTriangle.indices.addItem(k);
                                if (k + 1 < rightFace.indices.size()) {
                                    edgeTriangle.indices.addItem(k + 1);
                                }
                                else {
                                    edgeTriangle.indices.addItem(0);
                                }

                                edge.attributes.add(edgeTriangle);
                            }

                            // Each face adds its own edge Part under the root node.
                            int meshIdx = scene.addFace(edge);
                            rootNode.indices.addItem(meshIdx);
                        }
                    }
                    catch (RuntimeException ignored) {
                    }
                }
            }
        }

        return scene;
    }

    /**
     * Must run before getLayoutEntries and createPage, because it sets renderMode2 and
     * sourceModel. In wireframe mode only X and Y of the image's bounds calculator are written
     * into min[0] and max[0], and the method returns true. In other modes the base class works
     * from the sourceModel just chosen.
     */
    @Override
    protected boolean computeBounds(int pageNumber, PathPoint[] min, PathPoint[] max) {
        hasNoLayers();
        if (renderMode2 == FillMode.Wireframe) {
            // The calculator uses its own observer, while the wireframe paths use the page
            // settings' observer matrix.
            ObjBoundsCalculator boundsCalculator = getImage().getBoundsCalculator();
            boundsCalculator.computeBounds();
            float xMin = boundsCalculator.getMinX();
            float yMin = boundsCalculator.getMinY();
            float xMax = boundsCalculator.getMaxX();
            float yMax = boundsCalculator.getMaxY();
            min[0] = new PathPoint(xMin, yMin);
            max[0] = new PathPoint(xMax, yMax);
            return true;
        }
        else {
            return super.computeBounds(pageNumber, min, max);
        }
    }

    /**
     * In wireframe mode this builds one closed GraphicsPath per face of each visible shape. In
     * other modes it returns only the first child of the base class's page.
     */
    @Override
    public List<Element2> getLayoutEntries(int pageIndex) {
        ItemList<Element2> entries = new ItemList();
        if (renderMode2 == FillMode.Wireframe) {
            // A null observer matrix is replaced by a default-constructed Matrix4x4.
            Matrix4x4 viewMatrix = getPageSettings().getObserverPoint().getMatrix();
            if (viewMatrix == null) {
                viewMatrix = new Matrix4x4();
            }

            // Paths are black with a 0-width pen, unless the draw type mode is UseDrawColor.
            Color color = Color.fromRgb(0, 0, 0);
            if (getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseDrawColor) {
                // The mask & 255 keeps the low eight bits of each channel, so a signed byte of -1
                // becomes 255.
                color = Color.fromRgb(getPageSettings().getDrawColor().getR() & 255, getPageSettings().getDrawColor().getG() & 255, getPageSettings().getDrawColor().getB() & 255);
            }

            Iterator shapeIt = getImage().getObjRoot().getShapes().iterator();
            try {
                // The inner do-while skips shapes whose names fail isLayerVisible. Running out of
                // shapes returns the entries from inside the loop.
                while (true) {
                    ObjShape objShape;
                    do {
                        if (!shapeIt.hasNext()) {
                            return entries;
                        }

                        objShape = (ObjShape) shapeIt.next();
                    } while (!isLayerVisible(objShape.getName()));

                    boolean mergeVertices = false;
                    GraphicsPath path = new GraphicsPath();
                    path.setPen(new Pen(color, 0.0F));
                    ItemList all = new ItemList();
                    Iterator faceIt = objShape.getFaces().iterator();
                    try {
                        while (faceIt.hasNext()) {
                            ObjFace face = (ObjFace) faceIt.next();
                            if (!mergeVertices) {
                                // Each face starts a new path and point list, so it becomes its
                                // own entry.
                                path = new GraphicsPath();
                                path.setPen(new Pen(color, 0.0F));
                                all = new ItemList();
                            }

                            Iterator vertIt = face.getIndices().iterator();
                            try {
                                while (vertIt.hasNext()) {
                                    ObjVertexTextureNormalIndex objVertExIndex = (ObjVertexTextureNormalIndex) vertIt.next();
                                    // When an overlay is set, it is updated once per corner.
                                    if (getOverlay() != null) {
                                        getOverlay().update();
                                    }

                                    // The modulo wraps the index into the vertex list, so index 10
                                    // with 8 vertices reads vertex 2. Java's % keeps the sign, so
                                    // -1 stays -1, and an empty vertex list makes the integer %
                                    // throw ArithmeticException.
                                    int vertLookup = objVertExIndex.getVertexIndex() % getImage().getObjRoot().getVertices().size();
                                    ObjVertex vertex = (ObjVertex) getImage().getObjRoot().getVertices().get_Item(vertLookup);
                                    Vector4 transformedVertex = new Vector4(vertex.getX(), vertex.getY(), vertex.getZ(), 1.0D);
                                    transformedVertex.transform(viewMatrix);
                                    boolean disjoinedVert = true;
                                    // The point keeps the transformed depth as well as X and Y.
                                    PathPoint point = new PathPoint(transformedVertex.getX(), transformedVertex.getY(), transformedVertex.getZ());
                                    if (mergeVertices) {
                                        Iterator pointIt = all.iterator();

                                        try {
                                            while (pointIt.hasNext()) {
                                                PathPoint pt = (PathPoint) pointIt.next();
                                                if (pt.equals(point)) {
                                                    disjoinedVert = false;
                                                    break;
                                                }
                                            }
                                        }
                                        finally {
                                            if (TypeHelper.canCast(pointIt, Disposable.class)) {
                                                ((Disposable) pointIt).dispose();
                                            }
                                        }
                                    }

                                    if (disjoinedVert) {
                                        all.addItem(point);
                                    }
                                }
                            }
                            finally {
                                if (TypeHelper.canCast(vertIt, Disposable.class)) {
                                    ((Disposable) vertIt).dispose();
                                }
                            }

                            if (!mergeVertices) {
                                // The face's points, in corner order, become one closed subpath. A
                                // face with no corners gives a subpath with no points.
                                path.addSubpath(Subpath.fromPointsClosed((PathPoint[]) all.toArray(new PathPoint[0]), true));
                                entries.add(path);
                            }
                        }
                    }
                    finally {
                        if (TypeHelper.canCast(faceIt, Disposable.class)) {
                            ((Disposable) faceIt).dispose();
                        }
                    }

                    if (mergeVertices) {
                        path.addSubpath(Subpath.fromPointsClosed((PathPoint[]) all.toArray(new PathPoint[0]), false));
                        entries.add(path);
                    }
                }
            }
            finally {
                if (TypeHelper.canCast(shapeIt, Disposable.class)) {
                    ((Disposable) shapeIt).dispose();
                }
            }
        }
        else {
            // Calls super.createPage directly and adds only its first child to the entries.
            CanvasGroup page = super.createPage(pageIndex);
            entries.add(page.getChild(0));
        }

        return entries;
    }

    @Override
    protected CanvasGroup createPage(int pageIndex) {
        // In wireframe mode the page is a new CanvasGroup holding every entry from
        // getLayoutEntries, in order.
        if (renderMode2 == FillMode.Wireframe) {
            CanvasGroup group = new CanvasGroup();
            Iterator entryIt = this.getLayoutEntries(pageIndex).iterator();

            try {
                while (entryIt.hasNext()) {
                    Element2 entry = (Element2) entryIt.next();
                    group.addChild(entry);
                }
            }
            finally {
                if (TypeHelper.canCast(entryIt, Disposable.class)) {
                    ((Disposable) entryIt).dispose();
                }
            }

            return group;
        }
        else {
            return super.createPage(pageIndex);
        }
    }

    // Face normal by Newell's method, normalized.
    private static Vector3 computeNormal(ItemList<ObjVertex> faceVertices) {
        // The accumulator starts from a new PathPoint, and the sums below run over each edge from
        // vertex i to the next. The last vertex pairs with the first to close the loop.
        PathPoint normal = new PathPoint();

        for (int i = 0; i < faceVertices.size(); i++) {
            ObjVertex next;
            if (i == faceVertices.size() - 1) {
                next = faceVertices.get_Item(0);
            }
            else {
                next = faceVertices.get_Item(i + 1);
            }

            // For example, the triangle (0,0,0), (1,0,0), (0,1,0) sums to (0,0,-1), so the result
            // after normalizing is (0,0,-1).
            normal.setX(normal.getX() + (faceVertices.get_Item(i).getZ() + next.getZ()) * (next.getY() - faceVertices.get_Item(i).getY()));
            normal.setY(normal.getY() + (faceVertices.get_Item(i).getX() + next.getX()) * (next.getZ() - faceVertices.get_Item(i).getZ()));
            normal.setZ(normal.getZ() + (faceVertices.get_Item(i).getY() + next.getY()) * (next.getX() - faceVertices.get_Item(i).getX()));
        }

        // A face with zero area, such as collinear points or an empty list, gives length 0, and
        // 0/0 makes every component NaN.
        double length = MathOps.sqrt(normal.getX() * normal.getX() + normal.getY() * normal.getY() + normal.getZ() * normal.getZ());
        return new Vector3((float) (normal.getX() / length), (float) (normal.getY() / length), (float) (normal.getZ() / length));
    }

    private static Vector3 toVertexPoint(ObjVertex p) {
        return new Vector3(p.getX(), p.getY(), p.getZ());
    }

    private static Color2 toVertexColor(ObjVertexColor c) {
        // Alpha is fixed at 255, and the RGB values pass through unchanged.
        return new Color2(c.getR(), c.getG(), c.getB(), 255.0F);
    }

    private static Vector3 toVertexNormal(VertexNormal n) {
        return new Vector3(n.getX(), n.getY(), n.getZ());
    }

    private static Vector3 toPoint3(Obj3Values v) {
        return new Vector3((float) v.getVal1(), (float) v.getVal2(), (float) v.getVal3());
    }

    private static Edge toMaterial(ObjMaterial material) {
        // Illumination model 0 uses the diffuse colour in place of ambient and new Vector3 values
        // where the other models pass specular and emissive. Every other model copies ambient,
        // diffuse, specular and emissive from the material.
        return material.getIlluminationModel() == 0 ? new Edge(material.getName(), toPoint3(material.getDiffuse()).copy(), toPoint3(material.getDiffuse()).copy(), new Vector3(), new Vector3(), (float) material.getShininess()) : new Edge(material.getName(), toPoint3(material.getAmbient()).copy(), toPoint3(material.getDiffuse()).copy(), toPoint3(material.getSpecular()).copy(), toPoint3(material.getEmissive()).copy(), (float) material.getShininess());
    }

    private boolean isLayerVisible(String layer) {
        // Missing page settings, a null layer list or an empty layer list make every shape
        // visible. Otherwise the shape name must match one listed layer.
        if (getPageSettings() != null && getPageSettings().getLayers() != null && getPageSettings().getLayers().size() != 0) {
            for (String ln : getPageSettings().getLayers()) {
                // The match uses Strings.equals with comparison mode 3, and the first match
                // returns at once.
                if (Strings.equals(ln, layer, (short) 3)) {
                    return true;
                }
            }

            return false;
        }
        else {
            return true;
        }
    }
}
