/*
 * Turns a U3dImage into either a shaded 3D scene or a flat line drawing. computeBounds first calls
 * hasNoLayers, which picks the fill mode and builds sourceModel from the image's base or author
 * mesh. When the image has an author line set, or the mode is Wireframe and a mesh exists, bounds
 * come from MeshBoundsCalculator and the page is built from getLayoutEntries. In that case each
 * triangle and line segment becomes its own path, projected through the observer matrix. In every
 * other case the base class lays out the page. fillMode is written only in computeBounds and read
 * by getLayoutEntries and createPage, so those wireframe checks see the chosen mode only after
 * computeBounds has run.
 */
package com.belvovio.viewer.internal.cad.u3d.render;

import com.belvovio.viewer.internal.components.imaging.cad.DataStreamContainer;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.FillMode;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMeshDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dBaseMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dFace;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.components.imaging.cad.core.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.u3d.io.LineVertices;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageItem;
import com.belvovio.viewer.internal.components.imaging.cad.core.path.PathPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.components.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.render.CadModelBuilder;
import com.belvovio.viewer.internal.components.imaging.cad.core.scene.ColorRgba;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.components.imaging.cad.core.scene.Vector3;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * U3D mesh renderer class.
 */
public class U3dMeshRenderer extends CadModelBuilder {
    /**
     * Current fill mode.
     */
    private FillMode fillMode;

    /**
     * Returns true whatever the page number or state.
     */
    @Override
    public boolean hasMorePages() {
        return true;
    }

    /**
     * The cast holds because the constructor accepts only a U3dImage as owner.
     */
    private U3dImage getImage() {
        return (U3dImage) this.owner;
    }

    /**
     * Initializes a new instance of the U3dMeshRenderer class.
     *
     * @param owner     Owner image.
     * @param pageNo    Page number.
     */
    public U3dMeshRenderer(U3dImage owner, int pageNo) {
        super(null, owner, pageNo);
    }

    /**
     * Sets fillMode and sourceModel; computeBounds calls it on every bounds request, so the scene
     * is rebuilt each time.
     */
    private void hasNoLayers() {
        if ((getViewOptions() != null && getViewOptions().getRasterizationOptions() != null)
                && (TypeHelper.isInstanceOf(getViewOptions().getRasterizationOptions(),
                CadLoadOptions.class))) {
            // The page's own fill mode applies only when the rasterization options are
            // CadLoadOptions; otherwise, including when either option is null, Solid is used.
            fillMode = this.getPageSettings().getFillMode();
        } else {
            fillMode = FillMode.Solid;
        }

        // SolidWithEdges and Solid both go through buildScene and differ only in the flag passed;
        // any other mode, Wireframe included, takes the image's own toScene result.
        switch (fillMode) {
            case SolidWithEdges:
                sourceModel = buildScene(true);
                break;
            case Solid:
                sourceModel = createSolidScene();
                break;
            default:
                Scene2 model = getImage().toScene();
                sourceModel = model;
                break;
        }
    }

    /**
     * Builds one Part holding all base-mesh positions. Each face then adds three normals, three
     * colours and one three-index buffer, so points and segments stay in step at three entries per
     * face.
     */
    private void loadBaseMesh(U3dBaseMesh mesh, Scene2 scene, SceneNode baseNode) {
        if (mesh == null) {
            return;
        }

        // The Part is registered with the scene, and its index goes into the root node, before it
        // is filled.
        Part part = new Part(mesh.Name, -1);
        int meshIndex = scene.addFace(part);
        baseNode.indices.addItem(meshIndex);

        // Capacities only pre-size the lists; segments gets one colour per corner and attributes
        // one buffer per face.
        part.positions.setCapacity(mesh.getPositions().size());
        part.points.setCapacity(mesh.getNormals().size());
        part.segments.setCapacity(mesh.getFaces().size() * 3);
        part.attributes.reserve(mesh.getFaces().size());
        Iterator enumerator1 = mesh.getPositions().iterator();
        try {
            while (enumerator1.hasNext()) {
                Vector3F p = (Vector3F) enumerator1.next();
                part.positions.addItem(toVector3(p.copy()).copy());
            }
        } finally {
            if (TypeHelper.canCastTo(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }

        Iterator enumerator2 = mesh.getFaces().iterator();
        try {
            while (enumerator2.hasNext()) {
                U3dFace f = (U3dFace) enumerator2.next();
                // With stored normals, each corner takes its own normal through the face's normal
                // indices; without them, all three corners share one flat face normal.
                if (mesh.hasNormals()) {
                    part.points.addItem(toVector3(((Vector3F) mesh.getNormals().get_Item((int) f.Normals.A)).copy()).copy());
                    part.points.addItem(toVector3(((Vector3F) mesh.getNormals().get_Item((int) f.Normals.B)).copy()).copy());
                    part.points.addItem(toVector3(((Vector3F) mesh.getNormals().get_Item((int) f.Normals.C)).copy()).copy());
                } else {
                    // Face normal from the cross product of two edges
                    Vector3 normal = Vector3
                            .cross(toVector3(Vector3F.subtract((Vector3F) mesh.getPositions().get_Item((int) f.Positions.B), (Vector3F) mesh.getPositions().get_Item((int) f.Positions.A)).copy()).copy(), toVector3(Vector3F.subtract((Vector3F) mesh.getPositions().get_Item((int) f.Positions.C), (Vector3F) mesh.getPositions().get_Item((int) f.Positions.A)).copy()).copy()).copy();
                    // The normal is (B−A)×(C−A) and is not normalized. For A=(0,0,0), B=(1,0,0)
                    // and C=(0,1,0) it is (0,0,1); swapping B and C gives (0,0,−1), so the winding
                    // order sets the facing.
                    part.points.addItem(normal.copy());
                    part.points.addItem(normal.copy());
                    part.points.addItem(normal.copy());
                }

                // Each corner gets the same opaque mid-grey, with channels at 0.5.
                part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
                part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
                part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));

                // Indices point into the positions added above, so each must be below the position
                // count.
                IndexBuffer indexBuffer = new IndexBuffer(3);
                indexBuffer.indices.addItem((int) f.Positions.A);
                indexBuffer.indices.addItem((int) f.Positions.B);
                indexBuffer.indices.addItem((int) f.Positions.C);
                part.attributes.append(indexBuffer);
            }
        } finally {
            if (TypeHelper.canCastTo(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }

    }

    /**
     * Same layout as loadBaseMesh, but the author mesh holds no normals here, so every face always
     * gets a flat cross-product normal.
     */
    private void loadAuthorMesh(U3dAuthorMesh mesh, Scene2 scene, SceneNode baseNode) {
        if (mesh == null) {
            return;
        }

        Part part = new Part(mesh.Name, -1);
        U3dAuthorMeshDescription meshDesc = mesh.getMeshDesc();
        int meshIndex = scene.addFace(part);
        baseNode.indices.addItem(meshIndex);
        // Faces are counted in a full first pass so the capacities below can be set before
        // filling.
        int faceCount = 0;
        for (U3dAuthorFace f : mesh.PositionFaces) {
            faceCount++;
        }
        part.positions.setCapacity(mesh.Positions.length);
        part.points.setCapacity(faceCount * 3);
        part.segments.setCapacity(faceCount * 3);
        part.attributes.reserve(faceCount);
        for (Vector3F p : mesh.Positions) {
            part.positions.addItem(toVector3(p.copy()).copy());
        }

        for (U3dAuthorFace f : mesh.PositionFaces) {
            // Face normal from the cross product of two edges
            Vector3 normal = Vector3
                    .cross(toVector3(Vector3F.subtract(mesh.Positions[(int) f.B], mesh.Positions[(int) f.A]).copy()).copy(), toVector3(Vector3F.subtract(mesh.Positions[(int) f.C], mesh.Positions[(int) f.A]).copy()).copy()).copy();
            // (B−A)×(C−A), repeated for all three corners; its length is twice the triangle's
            // area, because nothing normalizes it.
            part.points.addItem(normal.copy());
            part.points.addItem(normal.copy());
            part.points.addItem(normal.copy());

            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));
            part.segments.addItem(new ColorRgba(0.5f, 0.5f, 0.5f, 1.0f));

            // The face's A, B and C index straight into mesh.Positions, in the same order as the
            // positions were added to the part.
            IndexBuffer indexBuffer = new IndexBuffer(3);
            indexBuffer.indices.addItem((int) f.A);
            indexBuffer.indices.addItem((int) f.B);
            indexBuffer.indices.addItem((int) f.C);
            part.attributes.append(indexBuffer);
        }

    }

    public final Scene2 createSolidScene() {
        return buildScene(false);
    }

    /**
     * Creates a scene whose single root node, named RootNode, is added to its meshes list. At most
     * one mesh is loaded, with the base mesh taking precedence. The author line set is never put
     * into the scene, and with no mesh the root node stays empty.
     */
    Scene2 buildScene(boolean wireframe) {
        Scene2 model = new Scene2();
        SceneNode baseNode = new SceneNode("RootNode");
        model.meshes.addItem(baseNode);

        if (getImage().getBaseMesh() != null) {
            loadBaseMesh(getImage().getBaseMesh(), model, baseNode);
        } else if (getImage().getAuthorMesh() != null) {
            loadAuthorMesh(getImage().getAuthorMesh(), model, baseNode);
        }

        return model;
    }

    @Override
    protected boolean computeBounds(int pageNo, PathPoint[] min, PathPoint[] max) {
        // Must run first, because the condition below reads the fillMode it sets.
        hasNoLayers();
        // The same test appears in getLayoutEntries and createPage; the three must agree, or the
        // bounds and the drawn paths would come from different routes.
        if (getImage().getAuthorLineSet() != null
                || (this.fillMode == FillMode.Wireframe
                && (getImage().getBaseMesh() != null
                || getImage().getAuthorMesh() != null))) {
            MeshBoundsCalculator bcalc
                    = new MeshBoundsCalculator(getImage(),
                    getPageSettings().getObserverPoint());
            bcalc.calculate();

            // Only X and Y of the transformed box are used; the Z extent is dropped because the
            // page is flat. Only index 0 of each array is written.
            min[0] = new PathPoint(bcalc.getMinX(), bcalc.getMinY());
            max[0] = new PathPoint(bcalc.getMaxX(), bcalc.getMaxY());
            return true;
        } else {
            return super.computeBounds(pageNo, min, max);
        }
    }

    /**
     * Each point is moved by the matrix with w=1 and keeps its transformed x, y and z. A triangle
     * gives three vertices and a line-set segment gives two, and each call adds them as one
     * figure.
     */
    private void addPolyline(Vector3F[] points, Matrix4x4 matrix, GraphicsPath path) {
        ItemList<PathPoint> vertices = new ItemList<PathPoint>();
        for (Vector3F p : points) {
            Vector4 v = new Vector4(p.X, p.Y, p.Z, 1.0);
            v.transform(matrix);
            vertices.addItem(new PathPoint(v.getX(), v.getY(), v.getZ()));
        }

        path.addFigure(Subpath.fromPointsClosed((PathPoint[]) vertices.toArray(new PathPoint[0]), true));
    }

    @Override
    public List<Element2> getLayoutEntries(int pageNo) {
        List<Element2> entries = new ItemList<Element2>();

        // The PdfOptions cast is reached only after the format check succeeds, because &&
        // short-circuits. This branch takes priority even when wireframe output would otherwise
        // apply.
        if (getViewOptions().getFileFormat() == FileFormat.Pdf
                && ((PdfOptions) this.getViewOptions()).isOptimized()) {
            // The source stream's bytes are embedded as one image item. Its rectangle arguments
            // are 1% and 98% of the current image's width and height; for a 1000×500 image that
            // gives 10, 5, 980 and 490.
            DataStreamContainer container = owner.getDataStreamContainer();
            byte[] data = new byte[(int)container.getLength()];
            data = StreamUtils.readStreamFully(container.getStream());
            entries.add(new ImageItem(data, new FloatRectangle(getCurrentImage().getWidth() * 0.01f, getCurrentImage().getHeight() * 0.01f, getCurrentImage().getWidth() * 0.98f, getCurrentImage().getHeight() * 0.98f)));
        } else if (getImage().getAuthorLineSet() != null
                || (this.fillMode == FillMode.Wireframe
                && (getImage().getBaseMesh() != null
                || getImage().getAuthorMesh() != null))) {
            // The fallback to a new Matrix4x4 matches MeshBoundsCalculator, so the drawn paths
            // line up with the bounds computed earlier.
            Matrix4x4 defaultMx = getPageSettings().getObserverPoint().getMatrix();
            if (defaultMx == null) {
                defaultMx = new Matrix4x4();
            }

            Matrix4x4 mx = defaultMx;
            // Black unless the draw type mode is UseDrawColor. In that case the secondary colour
            // is used, with each channel masked to 0–255, so a signed byte of −1 becomes 255.
            Color2 col = Color2.fromRgb(0, 0, 0);
            if (getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseDrawColor) {
                col = Color2.fromRgb(getPageSettings().getSecondaryColor()
                                .getR() & 0xFF, getPageSettings()
                                .getSecondaryColor()
                                .getG()
                                & 0xFF,
                        getPageSettings().getSecondaryColor()
                                .getB()
                                & 0xFF);
            }

            // The base mesh takes precedence over the author mesh, matching buildScene and
            // MeshBoundsCalculator.
            if (getImage().getBaseMesh() != null) {
                Iterator enumerator1 = getImage().getBaseMesh().getFaces().iterator();
                try {
                    while (enumerator1.hasNext()) {
                        U3dFace f = (U3dFace) enumerator1.next();
                        // Checked once per face, so a large mesh can be stopped between paths when
                        // an overlay exists.
                        if (null != this.getOverlay())
                            getOverlay().throwIfInterrupted();
                        GraphicsPath path = new GraphicsPath();
                        path.setPen(new Pen(col, 0.0f));
                        // Each triangle gets its own path, so an edge shared by two faces is drawn
                        // twice.
                        addPolyline(new Vector3F[]{
                                (Vector3F) getImage().getBaseMesh().getPositions().get_Item((int) f.Positions.A),
                                (Vector3F) getImage().getBaseMesh().getPositions().get_Item((int) f.Positions.B),
                                (Vector3F) getImage().getBaseMesh().getPositions().get_Item((int) f.Positions.C)
                        }, mx, path);
                        entries.add(path);
                    }
                } finally {
                    if (TypeHelper.canCastTo(enumerator1, Disposable.class)) {
                        ((Disposable) enumerator1).dispose();
                    }
                }

            } else if (getImage().getAuthorMesh() != null) {
                for (U3dAuthorFace f : getImage().getAuthorMesh().PositionFaces) {
                    if (null != this.getOverlay())
                        getOverlay().throwIfInterrupted();
                    GraphicsPath path = new GraphicsPath();
                    path.setPen(new Pen(col, 0.0f));
                    addPolyline(new Vector3F[]{
                            getImage().getAuthorMesh().Positions[(int) f.A],
                            getImage().getAuthorMesh().Positions[(int) f.B],
                            getImage().getAuthorMesh().Positions[(int) f.C]
                    }, mx, path);
                    entries.add(path);
                }
            }

            // The line set is added on top of whichever mesh was drawn, or alone when no mesh
            // exists.
            if (getImage().getAuthorLineSet() != null) {
                for (LineVertices f : getImage().getAuthorLineSet().PositionLines) {
                    if (null != this.getOverlay())
                        getOverlay().throwIfInterrupted();
                    GraphicsPath path = new GraphicsPath();
                    path.setPen(new Pen(col, 0.0f));
                    // Each line entry gives a two-point figure from its vertexA and vertexB
                    // indices.
                    addPolyline(new Vector3F[]{
                            getImage().getAuthorLineSet().Positions[(int) f.vertexA],
                            getImage().getAuthorLineSet().Positions[(int) f.vertexB]
                    }, mx, path);
                    entries.add(path);
                }
            }
        } else {
            // Uses only the first child of the base class's page, which assumes that page has at
            // least one child.
            entries.add(super.createPage(pageNo).getChild(0));
        }

        return entries;
    }

    @Override
    protected CanvasGroup createPage(int pageNo) {
        // When the condition holds, the page is filled from getLayoutEntries. That includes the
        // embedded-image branch, so optimized PDF output also comes through here as a single image
        // item.
        if (getImage().getAuthorLineSet() != null
                || (this.fillMode == FillMode.Wireframe
                && (getImage().getBaseMesh() != null
                || getImage().getAuthorMesh() != null))) {
            CanvasGroup page = new CanvasGroup();
            Iterator<Element2> enumerator = getLayoutEntries(pageNo).iterator();
            try {
                while (enumerator.hasNext()) {
                    Element2 element = enumerator.next();
                    page.addChild(element);
                }
            } finally {
                if (TypeHelper.canCastTo(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            return page;
        } else {
            return super.createPage(pageNo);
        }
    }

    /**
     * Copies the three components into a new Vector3 and leaves the source point untouched.
     */
    private Vector3 toVector3(Vector3F point) {
        return new Vector3(point.X, point.Y, point.Z);
    }
}
