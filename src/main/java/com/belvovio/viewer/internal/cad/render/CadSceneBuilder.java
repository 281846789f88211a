/*
 * Turns the entities of one CAD page into a Scene2 of line and face Parts with a camera, and
 * answers the page-list, fit and clipping queries of CadPageRenderer. computeBounds picks the
 * layout for the page, rebuilds the scene through createScene and measures it; createPage then
 * wraps that stored scene, so it must follow computeBounds for the same page. createScene loads
 * the layer filters and walks the layout's entities through addEntities, where isEntityVisible
 * filters each one and a per-type handler from EntityHandlerRegistry yields point arrays that
 * addEntityGeometry turns into Parts in the shared shapes list. entityStack holds the chain of
 * entities being processed, which isEntityVisible reads, and each push is paired with a pop.
 * finishDocument records a text item for each piece of drawing data that is absent.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.MaskSpec;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ParseErrorKind;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.RasterizationOptions;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.engine.styling.EntityDrawData;
import com.belvovio.viewer.internal.c.a.cd.engine.graphics.GraphicsGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.engine.graphics.Point3D;
import com.belvovio.viewer.internal.c.a.cd.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.engine.system.EnumerableUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.engine.drawing.DrawingColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.CadLayoutBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.CadLayoutSet;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.LayoutInfo;
import com.belvovio.viewer.internal.cad.spline.BlockAttributes;
import com.belvovio.viewer.internal.cad.spline.CadColorResolver;
import com.belvovio.viewer.internal.cad.spline.CadLayout2;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.LineWeights;
import com.belvovio.viewer.internal.cad.dxf.defaults.ColorPalette2;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.OrthographicCamera;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.PerspectiveCamera;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.c.a.cd.engine.scene.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.cad.entity.convert.CadEntityRenderer;
import com.belvovio.viewer.internal.cad.entity.convert.EntityHandlerRegistry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the per-page state (layout choice, space mode, layer filters, entity and insert stacks)
 * that createScene and the visibility test read and that each new page overwrites.
 */
public class CadSceneBuilder extends CadPageRenderer {

    private CadTableEntity tableEntity;
    private CadDimensionBase dimension;
    /**
     * Entities currently being processed; each is pushed before isEntityVisible runs and popped
     * once it is handled, and isEntityVisible reads a snapshot of it to look at enclosing entities
     * such as a viewport or a dimension.
     */
    private Stack2<CadEntityBase> entityStack = new Stack2<CadEntityBase>();

    @Override
    public boolean isHidden() {
        return visibleOnly;
    }

    /**
     * Changing the flag also clears cachedTransform, like every other setter that changes drawing
     * state.
     */
    @Override
    public void setHidden(boolean value) {
        visibleOnly = value;
        cachedTransform = null;
    }

    private boolean visibleOnly;

    /**
     * Model layout of the last loaded layout set, or null when no set was loaded; set by
     * initLayouts.
     */
    private LayoutInfo viewLayout;
    private boolean hasLayouts;
    private CadViewport viewport;

    /**
     * ModelSpace for page 0 and PaperSpace for other pages, with overrides from selectLayout;
     * createLayer clips only in PaperSpace.
     */
    CadEntitySpaceMode spaceMode;
    /**
     * Entity arrays handed to collectEntityGeometry, pushed on entry and popped on return.
     */
    Stack2<CadEntityBase[]> entityArrays = new Stack2<CadEntityBase[]>();
    /**
     * Layer names loadVisibleLayers judged not drawable; isEntityVisible also uses this list as
     * its lock.
     */
    private ItemList<String> hiddenLayers;
    /**
     * Checked together with hiddenLayers, only when no layer list applies to the entity.
     */
    ItemList<String> frozenLayers;
    /**
     * Layer names allowed by the current layout; empty means no layer filter. initFromContext must
     * set it before isEntityVisible runs, since that method reads its size.
     */
    ItemList<String> allowedLayers;
    private Stack2<CadInsertObject> insertObjects = new Stack2<CadInsertObject>();
    public boolean useCustomScale;
    /**
     * Set to null by every setter that changes the insert stack, table, dimension or hidden flag,
     * and by createScene; nothing in this class assigns it a value.
     */
    protected Matrix4x4 cachedTransform;

    public final CadViewport getViewport2() {
        return viewport;
    }

    /**
     * Copies the insert stack into a new array; the order follows Stack2.toArray.
     */
    public final CadInsertObject[] getInsertObjects() {
        return insertObjects.toArray(new CadInsertObject[0]);
    }

    /**
     * Returns null when no insert is open rather than calling peek on an empty stack.
     */
    public final CadInsertObject getFirstInsertObject() {
        return (insertObjects.size() > 0)
                ? insertObjects.peek()
                : null;
    }

    public final CadTableEntity getTableEntity() {
        return tableEntity;
    }

    public final void setTableEntity(CadTableEntity value) {
        tableEntity = value;
        cachedTransform = null;
    }

    /**
     * The owner is cast to CadImage on every call, so a different owner type fails with
     * ClassCastException.
     */
    public final CadImage getCadImage() {
        return (CadImage) owner;
    }

    public final CadDimensionBase getDimension() {
        return dimension;
    }

    public final void setDimension(CadDimensionBase value) {
        dimension = value;
        cachedTransform = null;
    }

    private BlockAttributes sceneInfo;

    public final BlockAttributes getSceneInfo() {
        return sceneInfo;
    }

    private Scene2 renderScene;
    /**
     * Passed to CadLayoutBuilder.loadLayouts and to the color and line-weight lookups in
     * createEntityData.
     */
    public CadLayoutRenderer document;
    /**
     * Parts for the scene being built; createScene replaces it with a new list before walking
     * entities, so Parts from an earlier page do not carry over.
     */
    private ItemList<Part> shapes = new ItemList<Part>();
    private LayoutInfo defaultLayout;
    private CadLayoutSet layoutCollection;
    private LayoutInfo selectedLayout;

    public final void setSelectedLayout(LayoutInfo value) {
        selectedLayout = value;
    }

    private ColorPalette2 plotSetting;

    private void setPlotSetting(ColorPalette2 value) {
        plotSetting = value;
    }

    public final void addInsertObject(CadInsertObject block) {
        insertObjects.push(block);
        cachedTransform = null;
    }

    /**
     * Must be paired with an earlier addInsertObject; the cached transform is cleared before the
     * pop.
     */
    public final CadInsertObject popInsertObject() {
        cachedTransform = null;
        return insertObjects.pop();
    }

    /**
     * Rebuilds hiddenLayers from scratch: a layer is listed when its color id is negative, bit 1
     * of its flags is set, or its plot flag is present and false. For example a layer with color
     * id -7 is listed even if it plots, while one with color 3, flags 0 and a null plot flag is
     * not.
     */
    final void loadVisibleLayers() {
        hiddenLayers = new ItemList<String>();
        synchronized (hiddenLayers) {
            ItemList<String> keys = getCadImage().getLayersInternal().getKeysTyped();
            synchronized (keys) {
                Iterator<String> iterator = keys.iterator();
                try {
                    while (iterator.hasNext()) {
                        String layerName = iterator.next();
                        CadLayerTable layer = getCadImage().getLayersInternal().getLayer(layerName);
                        if (!(layer.getColorId() >= 0)
                                || (layer.getFlags() & 1) == 1
                                || (layer.getPlotFlag() != null && !layer.getPlotFlag())) {
                            hiddenLayers.addItem(layerName);
                        }
                    }
                } finally {
                    // Iterators from ItemList may hold resources, so each one is disposed when it
                    // implements Disposable, here and in the loops below.
                    if (iterator instanceof Disposable) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Chooses the layout for pageNumber through selectLayout, which fills the one-element holder
     * arrays, then resets origin, keeps the model layout of the loaded set and rebuilds
     * hiddenLayers.
     */
    final void initLayouts(int pageNumber, LayoutInfo[] layoutInfoHolder, CadLayoutSet[] layoutSetHolder) {
        selectLayout(pageNumber, layoutInfoHolder, layoutSetHolder);
        origin = new Cad3DPoint();
        viewLayout = (layoutSetHolder[0] == null) ? null : layoutSetHolder[0].modelLayout;
        loadVisibleLayers();
    }

    /**
     * The holder arrays carry defaultLayout and layoutCollection into initLayouts and back out
     * again, acting as out parameters.
     */
    @Override
    protected boolean computeBounds(int i, Point3D[] min, Point3D[] max) {
        LayoutInfo[] layoutInfoHolder = new LayoutInfo[]{defaultLayout};
        CadLayoutSet[] layoutSetHolder = new CadLayoutSet[]{layoutCollection};

        initLayouts(i, layoutInfoHolder, layoutSetHolder);

        defaultLayout = layoutInfoHolder[0];
        layoutCollection = layoutSetHolder[0];

        // min starts at the largest and max at the most negative value, so the first point
        // expanded into them replaces both.
        min[0] = new Point3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        max[0] = new Point3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

        // The scene is rebuilt on every call for the layout chosen above.
        renderScene = createScene();

        renderScene.expandBounds(min, max, new Matrix2(), false);
        // Returns true in every case, including a scene with no Parts.
        return true;
    }

    /**
     * Wraps the scene stored by the last computeBounds call, whichever page that was; the page
     * argument is not read.
     */
    @Override
    protected GraphicsGroup createPage(int page) {
        GraphicsGroup result = new GraphicsGroup();
        result.addChild(renderScene);
        return result;
    }

    /**
     * Draws each entity into shapes. The entity is pushed on entityStack before the visibility
     * test because isEntityVisible reads the stack, and it is popped both on the skip path and
     * after drawing. Cancellation is checked once per entity when an overlay exists.
     */
    public final void addEntities(CadEntityBase[] entities, String layoutName) {
        for (CadEntityBase entity : entities) {
            if (getOverlay() != null) {
                getOverlay().checkCancelled();
            }
            entityStack.push(entity);

            if (!isEntityVisible(entity, layoutName)) {
                entityStack.pop();
                continue;
            }

            // Entity types with no registered handler are skipped without any message.
            CadEntityRenderer entityRenderer = EntityHandlerRegistry.getHandler(entity.getTypeName());
            if (entityRenderer != null) {

                EntityDrawData data = createEntityData(entity);

                // The handler receives this builder; each point array it returns becomes its own
                // Parts tagged with the entity's handle, and a null list draws nothing.
                ItemList<Point3D[]> geometries = entityRenderer.getBoundingBoxes(entity, this);
                if (geometries != null) {
                    Iterator<Point3D[]> iterator = geometries.iterator();
                    try {
                        while (iterator.hasNext()) {
                            Point3D[] geom = iterator.next();
                            addEntityGeometry(geom, entity.getTypeName(), entity.getObjectHandle(), data);
                        }
                    } finally {
                        if (iterator instanceof Disposable) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            entityStack.pop();
        }
    }

    /**
     * Converts one point array into Parts appended to shapes. Filled types with more than two
     * points become a face Part holding every point, one index buffer 0..n-1 and one color per
     * vertex; mesh-like types also get an outline Part. Every other case becomes n-1 independent
     * two-point segments.
     */
    private void addEntityGeometry(Point3D[] geometry, CadEntityTypeName typeName, String objectHandle, EntityDrawData entityData) {
        // A single point passes this check and yields a Part with no segments and no positions.
        if (geometry == null || geometry.length <= 0) {
            return;
        }

        // Every Part made here carries draw type -1.
        int drawType = -1;
        Part part = new Part(objectHandle, drawType);

        // At least three points are needed for a face, so a two-point TEXT array falls through to
        // the segment branch.
        if (geometry.length > 2 && isFilledEntity(typeName)) {
            int idx = 0;
            IndexBuffer indexBuffer = new IndexBuffer();

            for (Point3D p : geometry) {
                part.positions.addItem(new Vector3((float) p.getX(), (float) p.getY(), (float) p.getZ()));
                indexBuffer.indices.addItem(idx++);

                // Surface and solid types color every vertex with presetColor164 regardless of the
                // entity style; TEXT, MTEXT and TOLERANCE use the style color.
                if (isSurfaceEntity(typeName)) {
                    part.segments.addItem(new Color2(DrawingColor.presetColor164().copy()));
                } else {
                    part.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
                }
            }
            part.attributes.addBuffer(indexBuffer);

            // Outline Part named after the handle plus an underscore. For a SOLID triangle
            // p0,p1,p2 the loop adds p0-p1 at indices 0,1 and p1-p2 at 2,3, then the closing edge
            // p2-p0 at 4,5: six positions, six colors and three index buffers, while the face Part
            // holds three positions and indices 0,1,2.
            if (isMeshLike(typeName)) {
                Part mesh = new Part(Strings.concat(new String[]{objectHandle, "_"}), drawType);
                mesh.attributes.setBufferCount(geometry.length - 1);
                for (int i = 0; i < geometry.length - 1; i++) {
                    IndexBuffer segmentBuffer = new IndexBuffer(2);
                    // Indices are read from the position count before the two endpoints are added,
                    // so each segment points at its own fresh pair of positions and shared
                    // vertices are stored twice.
                    segmentBuffer.indices.addItem(mesh.positions.size());
                    segmentBuffer.indices.addItem(mesh.positions.size() + 1);
                    mesh.attributes.addBuffer(segmentBuffer);

                    Vector3 start = new Vector3((float) geometry[i].getX(), (float) geometry[i].getY(), (float) geometry[i].getZ());
                    Vector3 end = new Vector3((float) geometry[i + 1].getX(), (float) geometry[i + 1].getY(), (float) geometry[i + 1].getZ());

                    mesh.positions.addItem(new Vector3(start.x, start.y, start.z));
                    mesh.positions.addItem(new Vector3(end.x, end.y, end.z));

                    mesh.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
                    mesh.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));

                }

                // Only SOLID, PLANESURFACE, EXTRUDEDSURFACE and SWEPTSURFACE get the edge from the
                // last point back to the first; other mesh-like types such as FACE3D stay open.
                if (isSweepable(typeName)) {
                    mesh.attributes.setBufferCount(mesh.attributes.getBufferCount() + 1);

                    IndexBuffer segmentBuffer = new IndexBuffer(2);
                    segmentBuffer.indices.addItem(mesh.positions.size());
                    segmentBuffer.indices.addItem(mesh.positions.size() + 1);
                    mesh.attributes.addBuffer(segmentBuffer);

                    Vector3 start = new Vector3((float) geometry[geometry.length - 1].getX(),
                            (float) geometry[geometry.length - 1].getY(), (float) geometry[geometry.length - 1].getZ());

                    Vector3 end = new Vector3((float) geometry[0].getX(),
                            (float) geometry[0].getY(), (float) geometry[0].getZ());

                    mesh.positions.addItem(new Vector3(start.x, start.y, start.z));
                    mesh.positions.addItem(new Vector3(end.x, end.y, end.z));

                    mesh.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
                    mesh.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
                }

                // The outline is added before the face Part, so it comes first in shapes and
                // receives the lower node index in createScene.
                shapes.addItem(mesh);
            }
        } else {
            // Example with four points of a non-filled type: buffer count 3 and segments (0,1),
            // (2,3), (4,5) over six positions, each endpoint with its own copy of the style color.
            part.attributes.setBufferCount(geometry.length - 1);
            for (int i = 0; i < geometry.length - 1; i++) {
                IndexBuffer indexBuffer = new IndexBuffer(2);
                indexBuffer.indices.addItem(part.positions.size());
                indexBuffer.indices.addItem(part.positions.size() + 1);
                part.attributes.addBuffer(indexBuffer);

                Vector3 start = new Vector3((float) geometry[i].getX(), (float) geometry[i].getY(), (float) geometry[i].getZ());
                Vector3 end = new Vector3((float) geometry[i + 1].getX(), (float) geometry[i + 1].getY(), (float) geometry[i + 1].getZ());

                part.positions.addItem(new Vector3(start.x, start.y, start.z));
                part.positions.addItem(new Vector3(end.x, end.y, end.z));

                part.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
                part.segments.addItem(new Color2(entityData.getStyle().getColor().copy()));
            }
        }
        shapes.addItem(part);
    }

    /**
     * Types that get a face Part when they have more than two points: the isSurfaceEntity types
     * plus TEXT, MTEXT and TOLERANCE.
     */
    private boolean isFilledEntity(CadEntityTypeName t) {
        return t == CadEntityTypeName.FACE3D || t == CadEntityTypeName.SOLID
                || t == CadEntityTypeName.REGION || t == CadEntityTypeName.PLANESURFACE
                || t == CadEntityTypeName.EXTRUDEDSURFACE || t == CadEntityTypeName.REVOLVEDSURFACE
                || t == CadEntityTypeName.SWEPTSURFACE || t == CadEntityTypeName.MESH
                || t == CadEntityTypeName.TEXT || t == CadEntityTypeName.MTEXT
                || t == CadEntityTypeName.TOLERANCE || t == CadEntityTypeName.SOLID3D;
    }

    /**
     * Types whose face vertices take the preset color instead of the style color.
     */
    private boolean isSurfaceEntity(CadEntityTypeName t) {
        return t == CadEntityTypeName.FACE3D || t == CadEntityTypeName.SOLID
                || t == CadEntityTypeName.REGION || t == CadEntityTypeName.PLANESURFACE
                || t == CadEntityTypeName.EXTRUDEDSURFACE || t == CadEntityTypeName.REVOLVEDSURFACE
                || t == CadEntityTypeName.SWEPTSURFACE || t == CadEntityTypeName.MESH
                || t == CadEntityTypeName.SOLID3D;
    }

    /**
     * Types that also get an outline Part; the same nine types as isSurfaceEntity.
     */
    private boolean isMeshLike(CadEntityTypeName t) {
        return t == CadEntityTypeName.REGION || t == CadEntityTypeName.REVOLVEDSURFACE
                || t == CadEntityTypeName.SWEPTSURFACE || t == CadEntityTypeName.PLANESURFACE
                || t == CadEntityTypeName.EXTRUDEDSURFACE || t == CadEntityTypeName.FACE3D
                || t == CadEntityTypeName.SOLID || t == CadEntityTypeName.MESH
                || t == CadEntityTypeName.SOLID3D;
    }

    /**
     * Types whose outline is closed back to its first point.
     */
    private boolean isSweepable(CadEntityTypeName t) {
        return t == CadEntityTypeName.SOLID || t == CadEntityTypeName.PLANESURFACE
                || t == CadEntityTypeName.EXTRUDEDSURFACE
                || t == CadEntityTypeName.SWEPTSURFACE;
    }

    /**
     * Builds the whole Scene2 for the current defaultLayout and layoutCollection: resets per-scene
     * state, draws the layout's entities into shapes, copies them into faces, builds one root node
     * whose children index those faces, and places a camera from the active viewport table entry.
     */
    private Scene2 createScene() {
        cachedTransform = null;
        shapes = new ItemList<Part>();

        // The resolved palette depends on the default layout, background color, file name and
        // layer styles of the page settings.
        setPlotSetting(LineTypeHelper.resolveTextStyle(defaultLayout, getBackgroundColor2(), getCadImage().fileName, getPageSettings().getLayerStyles()));
        CadLayout2 layout = new CadLayout2(getCadImage(), layoutCollection, defaultLayout, getPageSettings());

        // initFromContext fills allowedLayers and selectedLayout and must run before addEntities,
        // because isEntityVisible reads allowedLayers; a second call leaves the same state, since
        // each call rebuilds the list from the same layout.
        initFromContext(layout);
        initFromContext(layout);

        // hiddenLayers is rebuilt here as well, because the visibility test locks on it and reads
        // it.
        loadVisibleLayers();

        addEntities(layout.getEntities(), layout.getLayoutName());

        Matrix4 transform = new Matrix4();

        // Identity when all three observer angles are zero; otherwise the observer matrix is
        // copied row by row into a float Matrix4, element [r][c] going to argument position 4r+c.
        if (hasNoRotation()) {
            Matrix4.identity().copyTo(transform);
        } else {
            Matrix4x4 m = getPageSettings().getObserverPoint().toMatrix();

            transform = new Matrix4((float) m.getElements()[0][0], (float) m.getElements()[0][1],
                    (float) m.getElements()[0][2], (float) m.getElements()[0][3],
                    (float) m.getElements()[1][0], (float) m.getElements()[1][1],
                    (float) m.getElements()[1][2], (float) m.getElements()[1][3],
                    (float) m.getElements()[2][0], (float) m.getElements()[2][1],
                    (float) m.getElements()[2][2], (float) m.getElements()[2][3],
                    (float) m.getElements()[3][0], (float) m.getElements()[3][1],
                    (float) m.getElements()[3][2], (float) m.getElements()[3][3]);
        }

        Scene2 scene = new Scene2();
        transform.copyTo(scene.transform);
        // Each channel is masked to its low eight bits, so a value of -1 becomes 255.
        scene.renderSettings = new Color2(DrawingColor.fromArgb(
                getPageSettings().getBackgroundColor().getA() & 255, getPageSettings().getBackgroundColor().getR() & 255,
                getPageSettings().getBackgroundColor().getG() & 255, getPageSettings().getBackgroundColor().getB() & 255).copy());

        Iterator<Part> shapeIterator = shapes.iterator();
        try {
            while (shapeIterator.hasNext()) {
                Part item = shapeIterator.next();
                Part partCopy = item.copy();
                // The index is carried over only in UseDrawColor mode and only when the source
                // Part has one.
                if (usesDrawColor() && item.hasIndex()) {
                    partCopy.index = item.index;
                }
                scene.faces.addItem(partCopy);
            }
        } finally {
            if (shapeIterator instanceof Disposable) {
                ((Disposable) shapeIterator).dispose();
            }
        }

        ItemList<SceneNode> nodes = new ItemList<SceneNode>();

        // One root node named Scene; each child lists a single index, the position of its Part in
        // shapes, which matches its position in scene.faces because both loops walk shapes in the
        // same order.
        SceneNode rootNode = new SceneNode("Scene", Matrix4.identity().copy());

        int partIndex = 0;
        Iterator<Part> partIterator = shapes.iterator();
        try {
            while (partIterator.hasNext()) {
                Part part = partIterator.next();
                SceneNode child = new SceneNode(part.name);
                child.indices.addItem(partIndex++);
                rootNode.children.addItem(child);
            }
        } finally {
            if (partIterator instanceof Disposable) {
                ((Disposable) partIterator).dispose();
            }
        }

        nodes.addItem(rootNode);

        // Copies each node, here only the root, into scene.meshes, merging its children and
        // indices into the copy's lists.
        Iterator<SceneNode> nodeIterator = nodes.iterator();
        try {
            while (nodeIterator.hasNext()) {
                SceneNode node = nodeIterator.next();
                SceneNode copy = new SceneNode(node.name, node.transform.copy(), node.parent);
                mergeLists(copy.children, node.children);
                mergeLists(copy.indices, node.indices);
                scene.meshes.addItem(copy);
            }
        } finally {
            if (nodeIterator instanceof Disposable) {
                ((Disposable) nodeIterator).dispose();
            }
        }

        // renderMode comes from the page viewport when one is set, else from the active viewport
        // table entry; the eye sits at the target plus the view direction.
        CadVportTableObject activeViewport = CadViewTransforms.findActiveViewport(getCadImage().getViewPorts());
        CadViewport vp = getViewport2();
        short renderMode = vp == null ? activeViewport.getViewMode() : vp.getRenderMode();
        Vector3 eyePoint = new Vector3((float) (activeViewport.getViewDirection().getX() + activeViewport.getViewTargetPoint().getX()),
                (float) (activeViewport.getViewDirection().getY() + activeViewport.getViewTargetPoint().getY()),
                (float) (activeViewport.getViewDirection().getZ() + activeViewport.getViewTargetPoint().getZ()));

        Vector3 targetPoint = new Vector3((float) activeViewport.getViewTargetPoint().getX(),
                (float) activeViewport.getViewTargetPoint().getY(),
                (float) activeViewport.getViewTargetPoint().getZ());

        // Vertical field of view in degrees, 2*atan(36/(2*lens)); a lens length of 50 gives
        // 2*atan(0.36), about 39.6 degrees, converted back to radians for the perspective camera.
        double verticalFov = 2f * GeometryUtils.radToDeg(MathOps.atan(36 / (double) (activeViewport.getLensLength() * 2)));

        Vector4 f = new Vector4(activeViewport.getViewDirection().getX(), activeViewport.getViewDirection().getY(),
                activeViewport.getViewDirection().getZ()).normalize();

        Vector4 worldUp = new Vector4(0, 1, 0, 1);
        Vector4 worldForward = new Vector4(0, 0, 1, 1);

        Vector4 r;

        // When the view direction lies within 1/64 of the Z axis in x and y, crossing it with Z
        // would give a near-zero vector, so Y is used to build the right vector; u is then the up
        // vector orthogonal to f and r.
        if (MathOps.abs(f.getX()) < 0.015625 && MathOps.abs(f.getY()) < 0.015625) {
            r = Vector4.cross(worldUp, f);
        } else {
            r = Vector4.cross(worldForward, f);
        }

        Vector4 u = Vector4.cross(f, r.normalize()).normalize();

        // With a target aspect of 1 both extents become the larger of height and height*aspect:
        // height 10 with aspect 2 gives 20 by 20, and aspect 0.5 gives 10 by 10.
        double viewportAspectRatio = 1d;

        double viewHeight = activeViewport.getViewHeight();
        double viewWidth = activeViewport.getViewHeight() * activeViewport.getViewAspectRatio();

        if (viewWidth / viewHeight > viewportAspectRatio) {
            viewHeight = viewWidth / viewportAspectRatio;
        } else {
            viewWidth = viewHeight * viewportAspectRatio;
        }

        float radius = scene.getBounds().getRadius();

        // if scene bounding box has size 0 just define one radius
        if (radius < Float.MIN_VALUE) {
            radius = 1;
        }

        float maxDistance = Vector3.subtract(eyePoint, targetPoint).length();

        // Near and far wrap the scene radius around the eye-target distance; if both stay under
        // 1000 the fixed range 0.001 to 1000 is used. Distance 10 with radius 2 gives 8 and 12,
        // replaced by 0.001 and 1000, while distance 5000 with radius 100 keeps 4900 and 5100.
        float nearPlane = maxDistance - radius;
        float farPlane = maxDistance + radius;

        if (nearPlane < 1000 && farPlane < 1000) {
            nearPlane = .001f;
            farPlane = 1000;
        }

        // Bit 1 of the render mode selects a perspective camera with aspect 1; otherwise an
        // orthographic camera takes the squared view extents computed above.
        if ((renderMode & 1) == 1) {
            scene.perspective = new PerspectiveCamera(eyePoint.copy(), targetPoint.copy(), new Vector3((float) u.getX(), (float) u.getY(), (float) u.getZ()),
                    (float) GeometryUtil.toRadians(verticalFov), 1, nearPlane, farPlane);
        } else {
            scene.perspective = new OrthographicCamera(eyePoint.copy(), targetPoint.copy(), new Vector3((float) u.getX(), (float) u.getY(), (float) u.getZ()),
                    (float) viewWidth, (float) viewHeight, nearPlane, farPlane);
        }

        scene.addMarker(scene.perspective.getTarget().copy());

        return scene;
    }

    /**
     * Raises destination's capacity to the combined size when it is smaller, then appends every
     * item of source.
     */
    private static <T> void mergeLists(ItemList<T> destination, ItemList<T> source) {
        final int MAX_CAPACITY = destination.size() + source.size();

        if (destination.getCapacity() < MAX_CAPACITY) {
            destination.setCapacity(MAX_CAPACITY);
        }

        destination.addRange(source);
    }

    private boolean usesDrawColor() {
        return getPageSettings() != null && getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseDrawColor;
    }

    /**
     * Exact zero comparison: any nonzero angle, however small, makes createScene use the observer
     * matrix.
     */
    private boolean hasNoRotation() {
        return getPageSettings().getObserverPoint().getAngleRotateX() == 0
                && getPageSettings().getObserverPoint().getAngleRotateY() == 0
                && getPageSettings().getObserverPoint().getAngleRotateZ() == 0;
    }

    /**
     * For a paper-space layout page drawn without transparency, clips the bounds to the layout's
     * plot area and returns that rectangle as the page path; every other case goes to the
     * superclass.
     */
    @Override
    protected GraphicsPath createLayer(int pageNumber, Point3D[] min, Point3D[] max) {
        CadLayoutSet cadLayoutSet = CadLayoutBuilder.loadLayouts(document);
        if (cadLayoutSet != null && cadLayoutSet.layouts.size() > 0) {

            LayoutInfo layoutInfo = null;
            // The page number indexes the image's layout keys, while the range check uses the size
            // of the loaded layout set.
            ItemList<String> layoutKeys = new ItemList<String>(getCadImage().getLayouts().getKeysTyped());
            if (pageNumber < cadLayoutSet.layouts.size()) {
                layoutInfo = cadLayoutSet.findLayout(layoutKeys.get_Item(pageNumber));
            }

            if (layoutInfo != null && !layoutInfo.modelSpace && layoutInfo.layout != null && spaceMode == CadEntitySpaceMode.PaperSpace
                    && !getPageSettings().isUseTransparency()) {
                // The plot area defaults to the layout's min and max limits.
                Vector4 tl = new Vector4(layoutInfo.layout.getMinLimits().getX(), layoutInfo.layout.getMinLimits().getY());
                Vector4 br = new Vector4(layoutInfo.layout.getMaxLimits().getX(), layoutInfo.layout.getMaxLimits().getY());

                // Plot type ordinal 4 switches the area to the two plot window corners.
                if (!getPageSettings().isUseTransparency() && (short) layoutInfo.layout.getPlotType().ordinal() == 4) {
                    Cad2DPoint p1 = layoutInfo.layout.getPlotWindowArea1();
                    Cad2DPoint p2 = layoutInfo.layout.getPlotWindowArea2();
                    tl = new Vector4(p1.getX(), p1.getY());
                    br = new Vector4(p2.getX(), p2.getY());
                }

                if (!getPageSettings().isUseTransparency()) {
                    Vector4[] tlHolder = new Vector4[]{tl};
                    Vector4[] brHolder = new Vector4[]{br};
                    // The holders let adjustPlotOffset replace both corners.
                    CadViewportBounds.adjustPlotOffset(layoutInfo.layout, tlHolder, brHolder);
                    tl = tlHolder[0];
                    br = brHolder[0];
                }

                // Clipping happens only when at least one max extent coordinate is valid and the
                // bounds reach outside the area.
                if (isValidCoordinate(layoutInfo.layout.getMaxExtents().getX()) || isValidCoordinate(layoutInfo.layout.getMaxExtents().getY()) ||
                        isValidCoordinate(layoutInfo.layout.getMaxExtents().getZ())) {

                    if (max[0].getX() > br.getX() || min[0].getX() < tl.getX() ||
                            max[0].getY() > br.getY() || min[0].getY() < tl.getY()) {

                        // Intersection of bounds and area: bounds (-5,-5) to (300,200) with area
                        // (0,0) to (297,210) give (0,0) to (297,200), a path 297 wide and 200
                        // high.
                        Point3D newMin = new Point3D(MathOps.max(min[0].getX(), tl.getX()), MathOps.max(min[0].getY(), tl.getY()));
                        Point3D newMax = new Point3D(MathOps.min(max[0].getX(), br.getX()), MathOps.min(max[0].getY(), br.getY()));

                        // When bounds and area do not overlap the intersection is empty, so the
                        // original bounds are kept, and their rectangle is still returned.
                        if (newMin.getX() >= newMax.getX() || newMin.getY() >= newMax.getY()) {
                            newMin = min[0];
                            newMax = max[0];
                        }

                        min[0] = newMin;
                        max[0] = newMax;

                        return GraphicsPath.fromBounds(new FloatRectangle((float) min[0].getX(), (float) min[0].getY(), (float) (max[0].getX() - min[0].getX()), (float) (max[0].getY() - min[0].getY())).copy());
                    }
                }
            }
        }

        return super.createLayer(pageNumber, min, max);
    }

    /**
     * Fits the active viewport's view onto the page. The loop stops at a viewport named *active in
     * any case or at a sole unnamed one; if none matches it ends on the last entry, so
     * activeViewport is null only for an empty table, which returns false.
     */
    @Override
    protected boolean computeFit(double[] scale, double[] centerX, double[] centerY) {
        CadVportTableObject activeViewport = null;
        for (int i = 0; i < getCadImage().getViewPorts().size(); i++) {
            activeViewport = getCadImage().getViewPorts().get_Item(i);
            if (activeViewport.getName() == null && getCadImage().getViewPorts().size() == 1 ||
                    Strings.equalsStrings(Strings.toLowerCase(activeViewport.getName()), "*active")) {
                break;
            }
        }

        if (activeViewport != null) {
            double viewHeight = activeViewport.getViewHeight();
            double viewWidth = viewHeight * activeViewport.getViewAspectRatio();
            // Scale is the smaller of page height over view height and page width over view width.
            // Page 800x600 with view height 100 and aspect 2 (width 200) gives 6 and 4, so scale 4
            // and GrowToFit; with center (100,50), centerX = -100 + 800/8 = 0 and centerY = -50 -
            // 600/8 = -125.
            double vpScaleX = getPageSettings().getPageHeight() / viewHeight;
            double vpScaleY = getPageSettings().getPageWidth() / viewWidth;

            scale[0] = MathOps.min(vpScaleX, vpScaleY);
            setScaleType(scale[0] < 1 ? ScaleType.ShrinkToFit : ScaleType.GrowToFit);
            centerX[0] = -activeViewport.getCenterPoint().getX() + getPageSettings().getPageWidth() / (2 * scale[0]);
            centerY[0] = -activeViewport.getCenterPoint().getY() - getPageSettings().getPageHeight() / (2 * scale[0]);
            return true;
        }

        return false;
    }

    /**
     * Lists the pages to render. With a loaded layout set each layout is a page, or only those
     * named in the options' getFontNames list; without a set, hasLayouts yields a Model page 0 and
     * an unnamed page 1, and otherwise a single Model page.
     */
    @Override
    public ItemList<PageInfo> getPageInfos(RasterizationOptions loadOptions) {
        ItemList<PageInfo> pageInfos = new ItemList<PageInfo>();
        PageSizeResolver sizeResolver = new PageSizeResolver();
        CadLayoutSet layoutCollection = CadLayoutBuilder.loadLayouts(document);
        String[] names = new ItemList<String>(getCadImage().getLayouts().getKeysTyped()).toArray(new String[0]);

        if (layoutCollection != null && layoutCollection.layouts.size() > 0) {
            // One page per layout, named from the image's layout keys in order, so names[i] needs
            // at least as many keys as the set has layouts.
            if (loadOptions.getFontNames() == null) {
                for (int i = 0; i < layoutCollection.layouts.size(); i++) {
                    pageInfos.addItem(new PageInfo(i, sizeResolver.resolvePageSize(getCadImage(), loadOptions, i).getSize(), names[i]));
                }
            } else {
                ItemList<String> keys = new ItemList<String>(getCadImage().getLayouts().getKeysTyped());
                for (int i = 0; i < loadOptions.getFontNames().length; i++) {
                    // A name equal to model in any case maps to page 0, other names to their key
                    // position; unknown names are skipped and a repeated name yields a repeated
                    // page.
                    int idx = "model".equals(Strings.toLowerCase(loadOptions.getFontNames()[i])) ? 0 : keys.indexOf(loadOptions.getFontNames()[i]);
                    if (idx != -1) {
                        pageInfos.addItem(new PageInfo(idx, sizeResolver.resolvePageSize(getCadImage(), loadOptions, idx).getSize(), names[idx]));
                    }
                }
            }

            return pageInfos;
        }

        if (hasLayouts) {

            // Null, empty or more than two names give both pages.
            if (loadOptions.getFontNames() == null
                    || (loadOptions.getFontNames() != null && loadOptions.getFontNames().length == 0)
                    || (loadOptions.getFontNames() != null && loadOptions.getFontNames().length > 2)) {

                pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 0).getSize(), "Model"));
                pageInfos.addItem(new PageInfo(1, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 1).getSize(), ""));
                return pageInfos;
            }

            if (loadOptions.getFontNames() != null) {
                // With one name, exactly Model, case-sensitive here, gives only page 0, and any
                // other name only page 1.
                if (loadOptions.getFontNames().length == 1) {
                    if ("Model".equals(loadOptions.getFontNames()[0])) {
                        pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 0).getSize(), "Model"));
                        return pageInfos;
                    }
                    pageInfos.addItem(new PageInfo(1, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 1).getSize(), ""));
                    return pageInfos;
                }

                // With two names both branches return pages 0 and 1.
                if ("Model".equals(loadOptions.getFontNames()[0])) {
                    pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 0).getSize(), "Model"));
                    pageInfos.addItem(new PageInfo(1, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 1).getSize(), ""));
                    return pageInfos;
                }

                pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 0).getSize(), "Model"));
                pageInfos.addItem(new PageInfo(1, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 1).getSize(), ""));
                return pageInfos;
            }
        }

        // Reached when no layout set loaded and hasLayouts is false.
        pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getCadImage(), loadOptions, 0).getSize(), "Model"));
        return pageInfos;
    }

    /**
     * Records a text item for each piece of drawing data that is absent before the base
     * finishDocument runs; the checks are independent, so a file missing its header gets both
     * header messages.
     */
    @Override
    public void finishDocument(RasterizationOptions loadOptions) {
        try {
            // Reads the first two values of EXTMAX and EXTMIN; the MaskSpec objects are discarded,
            // so the block only tests that those entries exist and hold CadDoubleParameter values.
            // Any RuntimeException, such as a missing key, a short list or a null header, records
            // the incomplete-header item.
            new MaskSpec(
                    (float) ((CadDoubleParameter) ((List) getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0)).getValue(),
                    (float) ((CadDoubleParameter) ((List) getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1)).getValue()
            );
            new MaskSpec(
                    (float) ((CadDoubleParameter) ((List) getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0)).getValue(),
                    (float) ((CadDoubleParameter) ((List) getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1)).getValue()
            );
        } catch (RuntimeException e) {
            addTextItem("Header is incomplete or missing.", ParseErrorKind.MissingHeader);
        }

        // A layouts map holding a null value counts as missing, like no map or an empty one.
        boolean nullLayout = false;
        if (getCadImage().getLayouts() != null) {
            Iterator<CadLayout> iterator = getCadImage().getLayouts().getValuesTyped().iterator();
            try {
                while (iterator.hasNext()) {
                    CadLayout layout = iterator.next();
                    if (layout == null) {
                        nullLayout = true;
                        break;
                    }
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (getCadImage().getLayouts() == null
                || getCadImage().getLayouts().getKeys().size() == 0
                || nullLayout) {
            addTextItem("Layouts information is missing.", ParseErrorKind.MissingLayouts);
        }

        if (getCadImage().getHeader() == null || getCadImage().getHeader().getHeaderProperties().size() == 0) {
            addTextItem("Header information is missing.", ParseErrorKind.MissingHeader);
        }

        // Blocks, dimension styles and styles are each reported when null or empty.
        if (getCadImage().getBlockDictionary() == null
                || getCadImage().getBlockDictionary().getKeys().size() == 0) {
            addTextItem("Block entities information is missing.", ParseErrorKind.MissingBlocks);
        }

        if (getCadImage().getDimensionStyles() == null
                || getCadImage().getDimensionStyles().getKeys().size() == 0) {
            addTextItem("Dimension styles information is missing.", ParseErrorKind.MissingDimensionStyles);
        }

        if (getCadImage().getStyles() == null || getCadImage().getStyles().size() == 0) {
            addTextItem("Styles information is missing.", ParseErrorKind.MissingStyles);
        }

        super.finishDocument(loadOptions);
    }

    /**
     * True for magnitudes strictly between 0 and 1e10; zero, NaN and infinities fail, since every
     * comparison with NaN is false.
     */
    private static boolean isValidCoordinate(double d) {
        return MathOps.abs(d) > 0 && MathOps.abs(d) < 10000000000d;
    }

    /**
     * Decides whether an entity is drawn from the entity, the layout name and an entityStack
     * snapshot; callers push the entity before calling, so the snapshot has at least one element.
     */
    private boolean isEntityVisible(CadEntityBase entity, String layoutName) {
        // A visible value of 1 marks the entity as not shown; null entities are skipped too.
        if (entity == null || entity.getVisible() == 1) {
            return false;
        }

        // An entity with a handle and a soft owner is drawn only in the layout whose name matches
        // that owner exactly; with no layout name this check is off.
        if (entity.getObjectHandle() != null && layoutName != null && entity.getSoftOwner() != null &&
                !Strings.equalsStrings(layoutName, entity.getSoftOwner())) {
            return false;
        }

        CadEntityBase[] entities = entityStack.toArray(new CadEntityBase[0]);

        if (hasLayouts) {
            // With layouts, a paper-space entity is hidden when a viewport is set and the snapshot
            // element at index 1 is a CadViewport.
            if (viewport != null && entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace && entities.length > 1 &&
                    entities[1] instanceof CadViewport) {
                return false;
            }

            // When the image has no layouts, the entity at the last snapshot index must be in the
            // current spaceMode.
            if (getCadImage().getLayouts().size() == 0 && entities[entities.length - 1].getSpaceMode() != spaceMode) {
                return false;
            }
        }

        ItemList<String> layers = allowedLayers;

        // If any snapshot element from the last index down to index 1 is a DIMENSION, the list
        // becomes every layer except DEFPOINTS and Defpoints, replacing allowedLayers for this
        // entity; index 0 is not checked.
        for (int i = entities.length - 1; i >= 1; i--) {
            if (entities[i].getTypeName() == CadEntityTypeName.DIMENSION) {
                ItemList<String> allLayers = getCadImage().getLayersInternal().getKeysTyped();
                layers = new ItemList<String>();
                layers.addRange(allLayers);
                layers.removeItem("DEFPOINTS");
                layers.removeItem("Defpoints");
                break;
            }
        }

        // Hidden and frozen layers are consulted only when no layer list applies, the entity's
        // layer exists in the image and the entity is not a viewport.
        if (layers.size() == 0 && getCadImage().getLayersInternal().getKeysTyped().containsItem(entity.getLayerName())
                && entity.getTypeName() != CadEntityTypeName.VIEWPORT) {
            synchronized (hiddenLayers) {
                if (hiddenLayers.containsItem(entity.getLayerName()) || frozenLayers.containsItem(entity.getLayerName())) {
                    return false;
                }
            }
        }

        // Viewports always pass; an empty list passes every layer; otherwise the layer must be in
        // the list.
        return entity.getTypeName() == CadEntityTypeName.VIEWPORT || layers.size() == 0 || layers.containsItem(entity.getLayerName());
    }

    /**
     * Sets spaceMode and fills the holders for the page. With a loaded layout set, the page number
     * picks a key from the image's layouts and its LayoutInfo, or null when out of range.
     */
    private void selectLayout(int pageNumber, LayoutInfo[] layoutInfoHolder, CadLayoutSet[] layoutSetHolder) {
        spaceMode = (pageNumber == 0) ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;

        layoutSetHolder[0] = CadLayoutBuilder.loadLayouts(document);
        layoutInfoHolder[0] = null;
        if (layoutSetHolder[0] != null && layoutSetHolder[0].layouts.size() > 0) {

            ItemList<String> layoutKeys = new ItemList<String>(getCadImage().getLayouts().getKeysTyped());
            if (pageNumber < layoutSetHolder[0].layouts.size()) {
                layoutInfoHolder[0] = layoutSetHolder[0].findLayout(layoutKeys.get_Item(pageNumber));
            }

        } else {
            // Without a layout set the holder is cleared and, when hasLayouts is set, spaceMode
            // may change: page 0 with no settings or a name list that is null or longer than one
            // goes to ModelSpace; a single name goes to ModelSpace when it is model in any case
            // and PaperSpace otherwise.
            layoutSetHolder[0] = null;
            if (pageNumber == 0 && hasLayouts && (getPageSettings() == null
                    || (getPageSettings().getFontNames() != null && getPageSettings().getFontNames().length > 1)
                    || (getPageSettings().getFontNames() == null))) {
                spaceMode = CadEntitySpaceMode.ModelSpace;
            } else if (hasLayouts && getPageSettings().getFontNames() != null && getPageSettings().getFontNames().length == 1) {
                spaceMode = Strings.equalsStrings(Strings.toLowerCase(getPageSettings().getFontNames()[0]), "model") ?
                        CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
            }
        }
    }

    /**
     * Color comes from CadColorResolver and line width from LineWeights, both looked up against
     * document.
     */
    public final EntityDrawData createEntityData(CadEntityBase entity) {
        return new EntityDrawData(CadColorResolver.resolveEntityColor(entity, document, null),
                LineWeights.getEntityWidth(entity, document));
    }

    /**
     * Same as collectEntityGeometry with both flags false.
     */
    public final ItemList<Point3D[]> getEntityGeometry(CadEntityBase[] entities, String layoutName) {
        return collectEntityGeometry(entities, layoutName, false, false);
    }

    /**
     * Gathers handler point arrays for a list of entities under the same cancellation and
     * visibility rules as addEntities, returning one flat list instead of making Parts; the array
     * stays on entityArrays until the walk ends.
     */
    public final ItemList<Point3D[]> collectEntityGeometry(CadEntityBase[] entities, String layoutName, boolean addToQueue, boolean isLeaderLine) {
        entityArrays.push(entities);

        ItemList<Point3D[]> result = new ItemList<Point3D[]>();

        // A null array yields an empty list.
        if (entities == null) {
            return result;
        }

        for (CadEntityBase entity : entities) {
            if (getOverlay() != null) {
                getOverlay().checkCancelled();
            }

            // The try/finally pops entityStack on every path, including the continue for hidden
            // entities and any exception from a handler.
            try {
                entityStack.push(entity);

                if (!isEntityVisible(entity, layoutName)) {
                    continue;
                }

                CadEntityRenderer renderer = EntityHandlerRegistry.getHandler(entity.getTypeName());
                if (renderer != null) {

                    ItemList<Point3D[]> entityBounds = renderer.getBoundingBoxes(entity, this);
                    if (entityBounds != null) {
                        result.addRange(entityBounds);
                    }
                }
            } finally {
                entityStack.pop();
            }
        }

        entityArrays.pop();
        return result;
    }

    /**
     * Replaces allowedLayers with the layout's layer names, or leaves it empty when there are
     * none, which isEntityVisible treats as no layer filter; also records the layout as the
     * selected one.
     */
    final void initFromContext(CadLayout2 c2) {
        allowedLayers = new ItemList<String>();
        if (c2.getLayerNames() != null) {
            allowedLayers.addRange(EnumerableUtils.toEnumerable(c2.getLayerNames()));
        }

        setSelectedLayout(c2.getLayout());
    }
}
