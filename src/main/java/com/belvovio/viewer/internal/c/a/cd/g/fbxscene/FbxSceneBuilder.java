/*
 * Builds a scene hierarchy and a part library from the parsed property sections of an FBX
 * document. initialize runs a fixed sequence: it reads global settings, wraps each entry of
 * Objects that has properties as a node keyed by its name, links those nodes through Connections,
 * and then walks Model children from a synthetic root to create scene nodes and mesh parts. Parts
 * are cut per material and cached by model name in indexLists, and materials are cached by name in
 * materialIndexes, so a model or material met a second time is reused rather than built again.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxscene;

import com.belvovio.viewer.internal.converters.assets.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.FbxTransformBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.IntVector3;
import com.belvovio.viewer.internal.c.a.cd.g.fbxscene2.Connection;
import com.belvovio.viewer.internal.converters.assets.cad.engine.fbxscene2.FbxObjectNode;
import com.belvovio.viewer.internal.c.a.cd.g.fbxscene2.MeshGeometry;
import com.belvovio.viewer.internal.c.a.cd.g.fbxscene2.ModelNode;
import com.belvovio.viewer.internal.c.a.cd.g.fbxscene2.SurfaceMaterial;
import com.belvovio.viewer.internal.converters.assets.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.fbx.properties.PropertyContext;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyTable;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.converters.assets.cad.engine.geometry5.SceneNode;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FbxSceneBuilder extends FbxTransformBuilder {
    private FbxObjectNode rootNode;
    /**
     * Keyed by node name and filled by readObjects; readConnections resolves connection ids
     * against it.
     */
    private Dictionary2<String, FbxObjectNode> nodeMap;
    private PropertyContext settings;
    /**
     * Maps a model's full name, prefix included, to the library indices of the parts built for it.
     */
    private Dictionary2<String, ItemList<Integer>> indexLists;
    /**
     * Maps a material's full name, prefix included, to its index in the material library.
     */
    private Dictionary2<String, Integer> materialIndexes;
    /**
     * Case 0 in readConnections is "OO" and case 1 is "OP".
     */
    private static final StringIndexMap CONNECTION_TYPES = new StringIndexMap("OO", "OP");

    final Dictionary2<String, FbxObjectNode> getNodeMap() {
        return nodeMap;
    }

    private void setPropertyTable(Dictionary2<String, FbxObjectNode> value) {
        nodeMap = value;
    }

    private void setSettings(PropertyContext value) {
        settings = value;
    }

    final Dictionary2<String, ItemList<Integer>> getIndexLists() {
        return indexLists;
    }

    private void setIndexLists(Dictionary2<String, ItemList<Integer>> value) {
        indexLists = value;
    }

    final Dictionary2<String, Integer> getMaterialIndexes() {
        return materialIndexes;
    }

    private void setMaterialIndexes(Dictionary2<String, Integer> value) {
        materialIndexes = value;
    }

    @Override
    public String getTypeName() {
        return "Properties60";
    }

    /**
     * Both caches must exist before initialize, because buildHierarchy fills them through
     * createPart and resolveMaterialIndex.
     */
    public FbxSceneBuilder(Dictionary2<String, PropertyNode> properties) {
        setIndexLists(new Dictionary2<String, ItemList<Integer>>());
        setMaterialIndexes(new Dictionary2<String, Integer>());

        initialize(properties);
    }

    private void readGlobalSettings(Dictionary2<String, PropertyNode> properties) {
        PropertyNode[] settingsOut = new PropertyNode[]{null};
        boolean foundSettings = properties.tryGetValue("GlobalSettings", settingsOut);
        PropertyNode settings = settingsOut[0];

        // GlobalSettings is optional; without it, settings stays null.
        if (foundSettings == false) {
            return;
        }

        PropertyTable table = getProperty("", settings);

        setSettings(new PropertyContext(settings, table));
    }

    private void readConnections(Dictionary2<String, PropertyNode> properties) {
        PropertyNode[] connectionsOut = new PropertyNode[]{null};
        boolean foundConnections = properties.tryGetValue("Connections", connectionsOut);
        PropertyNode connections = connectionsOut[0];

        // Unlike GlobalSettings, a missing Connections section is fatal.
        if (foundConnections != true)
            throw new FbxImageException("no connections dictionary found");

        Iterator iterator = connections.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode node = (PropertyNode) iterator.next();
                String connectionType = node.properties.getString(0);
                // Entries of any other connection type are skipped without error.
                if (!"OO".equals(connectionType) && !"OP".equals(connectionType))
                    continue;

                // Property 1 is the child id and property 2 is the parent id.
                String id = node.properties.getString(1);
                String parentId = node.properties.getString(2);

                FbxObjectNode parent = null;
                FbxObjectNode child = null;
                FbxObjectNode[] parentOut = new FbxObjectNode[]{parent};
                FbxObjectNode[] childOut = new FbxObjectNode[]{child};

                boolean foundModels = getNodeMap().tryGetValue(parentId, parentOut);
                foundModels = foundModels && (getNodeMap().tryGetValue(id, childOut) == true);

                parent = parentOut[0];
                child = childOut[0];

                // A connection is dropped silently unless both ends were registered by
                // readObjects.
                if (foundModels) {
                    // Object links ("OO") go into the parent/child object lists, and property
                    // links ("OP") go into the connection lists along with the property name taken
                    // from property 3. Each link is recorded on both ends.
                    switch (CONNECTION_TYPES.indexOf(connectionType)) {
                        case 0:
                            parent.getChildren().getChildObjects().addItem(child);
                            child.getChildren().getParentObjects().addItem(parent);
                            break;
                        case 1:
                            String name = node.properties.getString(3);
                            parent.getConnections().getChildConnections().addItem(new Connection(name, child));
                            child.getConnections().getParentConnections().addItem(new Connection(name, parent));
                            break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void readObjects(Dictionary2<String, PropertyNode> properties) {
        PropertyNode[] objectsOut = new PropertyNode[]{null};
        boolean foundObjects = properties.tryGetValue("Objects", objectsOut);
        PropertyNode objects = objectsOut[0];

        if (foundObjects != true)
            throw new FbxImageException("no Objects dictionary found");

        // This synthetic root is registered before the real objects, so connections whose parent
        // id matches its name attach top-level models to it, and buildHierarchy starts from it.
        rootNode = new FbxObjectNode("Model::Scene", new PropertyNode("RootObject", null), this, true);

        // Enumerate objects
        setPropertyTable(new Dictionary2<String, FbxObjectNode>(objects.children.size() + 1));
        // The capacity above adds one slot to the object count to make room for this root entry.
        getNodeMap().addItem(rootNode.getName(), rootNode);

        Iterator iterator = objects.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode object = (PropertyNode) iterator.next();
                // Objects with no properties have no name to key them by, so they are skipped.
                if (object.properties.count() > 0) {
                    String nodeName = object.properties.getString(0);
                    FbxObjectNode newNode = new FbxObjectNode(nodeName, object, this);
                    getNodeMap().addItem(newNode.getName(), newNode);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Grab our material index
     *
     * @param mesh    Source Mesh
     * @param partArg Current Part state
     * @return materialIndex
     */
    private int resolveMaterialIndex(MeshGeometry mesh, IntVector3[] partArg) {
        // z is 0 when the mesh has no material counts, and x must be a valid position in the
        // mesh's material list; if either check fails, the part gets the default material.
        if ((partArg[0].z == 0) || (partArg[0].x >= mesh.getMaterials().size() || partArg[0].x < 0))
            return getDefaultMaterial();

        SurfaceMaterial sourceMat = (SurfaceMaterial) mesh.getMaterials().get_Item(partArg[0].x);

        Integer[] matIndexOut = new Integer[]{0};
        boolean found = getMaterialIndexes().tryGetValue(sourceMat.getName(), matIndexOut);
        int matIndex = matIndexOut[0];

        // A cache hit means the material was already added to the library by an earlier part.
        if (found)
            return matIndex;

        // Add the material to the library
        String matName = sourceMat.getName();

        // Strip 10 characters
        if (Strings.startsWith(sourceMat.getName(), "Material::"))
            matName = Strings.substring(sourceMat.getName(), 10);

        // The library entry is built from the name with any "Material::" prefix removed, for
        // example "Material::Steel" becomes "Steel", but the cache key stays the full name so that
        // later lookups match.
        matIndex = getMaterialLibrary().addMaterial(sourceMat.getProperties().buildMaterial(matName));
        getMaterialIndexes().addItem(sourceMat.getName(), matIndex);

        return matIndex;
    }

    private Part createPart(ModelNode mesh, SceneNode parent, int materialIndex) {
        String name = mesh.getName();

        // Strip 7 characters
        if (Strings.startsWith(name, "Model::"))
            name = Strings.substring(name, 7);

        // If the name is blank, use the parent's name
        if (Strings.isNullOrEmpty(name))
            name = parent.name;

        Part part = new Part(name, materialIndex);
        int sceneIndex = getMaterialLibrary().addPart(part);

        // The new part's index is recorded on the scene node that owns it.
        parent.indices.addItem(sceneIndex);

        ItemList[] indexListOut = new ItemList[]{null};

        // The index is also cached under the mesh's full name, so addModelGeometry can reuse these
        // parts for a later model with the same name instead of rebuilding the geometry.
        boolean found = getIndexLists().tryGetValue(mesh.getName(), indexListOut);
        ItemList indexList = indexListOut[0];

        if (found)
            indexList.addItem(sceneIndex);
        else {
            indexList = new ItemList<Integer>(1);
            indexList.addItem(sceneIndex);
            getIndexLists().addItem(mesh.getName(), indexList);
        }

        return part;
    }

    private void fillMeshPart(MeshGeometry mesh, IntVector3[] partArg, SceneNode parent, SceneNode rootNode, Matrix4[] transform) {
        int vertexCount = 0;
        int faceCount = 0;
        int faceStartIndex;

        int totalVertexCount = mesh.getVertexArray().length;

        Part part = createPart(mesh, parent, resolveMaterialIndex(mesh, partArg));
        part.positions.setCapacity(totalVertexCount);
        // y holds the expected face count: the per-material count, or the whole polygon count when
        // there are no material counts.
        part.attributes.setFaceCapacity(partArg[0].y);
        // The normal and colour layers are optional, and the output lists are filled only when the
        // mesh has them.
        boolean hasPoints = mesh.getNormals() != null;
        if (hasPoints)
            part.points.setCapacity(totalVertexCount);
        boolean hasSegments = mesh.getColors() != null;
        if (hasSegments)
            part.segments.setCapacity(totalVertexCount);

        // Get faces.
        for (int i = 0; i < mesh.getPolygonVertexIndices().length; i++) {
            // vertexCount counts the corners read since the last polygon end.
            vertexCount++;
            // An end of polygon.
            if (FbxArrayUtils.isNegative(mesh.getPolygonVertexIndices()[i])) {
                // Make sure we're supposed to add this part.
                if ((partArg[0].z == 0) || (partArg[0].z == 1)
                        || (partArg[0].z == 2) && (partArg[0].x == mesh.getMaterialIndices()[faceCount])) {
                    // The filter: z values 0 and 1 take every face, while z value 2 takes only
                    // faces whose material index equals x. Because && binds tighter than ||, the
                    // material check applies only to z value 2.
                    IndexBuffer face = new IndexBuffer(vertexCount);
                    // Some faces can have more than one triangle.
                    faceStartIndex = i - vertexCount + 1;
                    // The polygon's corners occupy the vertexCount entries that end at i. For
                    // example, at i = 5 with vertexCount = 3, start is 3 and j runs over 3, 4 and
                    // 5.
                    for (int j = faceStartIndex, len = faceStartIndex + vertexCount; j < len; ++j) {
                        // The last corner of a polygon is stored as a negative value, and
                        // toPositive recovers the vertex index from it before the vertex array is
                        // indexed.
                        int vertexIndex = FbxArrayUtils.toPositive(mesh.getPolygonVertexIndices()[j]);
                        // Each face corner gets its own position copy, so faces never share
                        // vertices. j is passed as the polygon-vertex index for layer
                        // lookups.
                        int newIndex = part.positions.size();
                        part.positions.addItem(mesh.getVertexArray()[vertexIndex].copy());

                        face.indices.addItem(newIndex);
                        if (hasPoints)
                            part.points.addItem(((Vector3) mesh.getNormals().getValueAt(vertexIndex, faceCount, j)).copy());
                        if (hasSegments)
                            part.segments.addItem(((Color2) mesh.getColors().getValueAt(vertexIndex, faceCount, j)).copy());
                    }

                    part.attributes.addFace(face);
                }

                // faceCount advances for skipped faces as well, which keeps it aligned with
                // getMaterialIndices and with the per-polygon layer slots.
                faceCount++;
                vertexCount = 0;
            }
        }
    }

    private void addMeshPolygons(MeshGeometry mesh, SceneNode currentNode, SceneNode rootNode, Matrix4[] transform) {
        // A mesh with no vertices or no polygons adds no parts at all.
        if (mesh.getVertexArray().length == 0 || mesh.getPolygonCount() == 0)
            return;

        if (mesh.getMaterialCounts().size() > 0) {
            Iterator iterator = mesh.getMaterialCounts().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<Integer, Integer> mapping = (KeyValuePair2<Integer, Integer>) iterator.next();
                    // Each entry yields one part: the key is the material index and the value is
                    // that material's face count. z is 2 when several materials must be split
                    // apart, and 1 when a single material covers every face.
                    IntVector3 partArg = new IntVector3(mapping.getKey(), mapping.getValue(), (mesh.getMaterialCounts().size() > 1) ? 2 : 1);
                    IntVector3[] param = new IntVector3[]{partArg};
                    fillMeshPart(mesh, param, currentNode, rootNode, transform);
                    param[0].copyTo(partArg);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        } else {
            // With no material counts, a single part takes every polygon, and z value 0 makes
            // resolveMaterialIndex pick the default material.
            IntVector3 partArg = new IntVector3(-1, mesh.getPolygonCount(), 0);
            IntVector3[] param = new IntVector3[]{partArg};
            fillMeshPart(mesh, param, currentNode, rootNode, transform);
            param[0].copyTo(partArg);
        }
    }

    /**
     * @param node     Current Node
     * @param cNode    Current S-Node
     * @param rootNode Root S-Node
     * @param matrix   Current transform.
     */
    private void addModelGeometry(ModelNode node, SceneNode cNode, SceneNode rootNode, Matrix4[] matrix) {
        ItemList[] indexesOut = new ItemList[]{null};

        boolean found = getIndexLists().tryGetValue(node.getName(), indexesOut);
        ItemList list = indexesOut[0];

        // Parts already built for a model of this name are shared by adding their indices; only a
        // mesh not yet seen has its polygons built. Other model kinds add no geometry.
        if (found) {
            cNode.indices.addRange(list);
        } else if (TypeHelper.isOfType(node, MeshGeometry.class)) {
            MeshGeometry mesh = (MeshGeometry) ((node instanceof MeshGeometry) ? node : null);
            addMeshPolygons(mesh, cNode, rootNode, matrix);
        }
    }

    private void addChildModels(final FbxObjectNode currentNode, SceneNode currentSNode, SceneNode rootNode) {
        // Only children of type "Model" that carry an object are turned into scene nodes.
        ItemList childModels = currentNode.getChildren().getChildObjects().findAll(new FuncDelegate<FbxObjectNode>() {
            @Override
            public boolean invoke(FbxObjectNode search) {
                if (("Model".equals(search.getType())) && (search.getObject() != null))
                    return true;

                return false;
            }
        });

        // The two lists are local to each call, so the recursive call below gets its own copies,
        // while iterations within one call reuse them after clearing.
        final ItemList<SceneNode> hierarchy = new ItemList<>();
        ItemList<SceneNode> animations = new ItemList<>();

        Iterator iterator = childModels.iterator();
        try {
            while (iterator.hasNext()) {
                FbxObjectNode cModel = (FbxObjectNode) iterator.next();

                hierarchy.clear();
                animations.clear();

                ModelNode mNode = (ModelNode) cModel.getObject();

                // Work on a copy of the parent transform.
                Matrix4 copiedTransform = currentSNode.transform.copy();

                String name = qualifyModelName(mNode.getName());

                // collectTransforms fills hierarchy and animations from the model's properties;
                // when it returns true, a node carrying the model's name is appended as the end of
                // the chain.
                if (collectTransforms(mNode.getProperties(), mNode.getRotationOrder(), name, hierarchy, animations))
                    hierarchy.addItem(new SceneNode(name));

                SceneNode parent = currentSNode;

                Iterator hierarchyIterator = hierarchy.iterator();
                try {
                    while (hierarchyIterator.hasNext()) {
                        SceneNode child = (SceneNode) hierarchyIterator.next();
                        // The hierarchy nodes form a chain in which each node becomes the child of
                        // the previous one. The first node only records currentSNode as its
                        // parent; it is added to currentSNode.children after the recursion below.
                        if (parent != currentSNode)
                            parent.children.addItem(child);

                        child.parent = parent;
                        parent = child;
                    }
                } finally {
                    if (TypeHelper.isInstance(hierarchyIterator, Disposable.class))
                        ((Disposable) hierarchyIterator).dispose();
                }

                Matrix4[] transform = new Matrix4[]{copiedTransform};
                // Geometry goes on the last node of the chain, so this assumes hierarchy is not
                // empty at this point.
                addModelGeometry(mNode, hierarchy.get_Item(hierarchy.size() - 1), rootNode, transform);
                transform[0].copyTo(copiedTransform);

                // The animation nodes are chained below the hierarchy only when the model has at
                // least one child of type "Model", so grandchildren hang below them; otherwise,
                // grandchildren hang directly below the last hierarchy node.
                if (mNode.getChildren().getChildObjects().find(new FuncDelegate<FbxObjectNode>() {
                    @Override
                    public boolean invoke(FbxObjectNode search) {
                        if (("Model".equals(search.getType())))
                            return true;
                        else
                            return false;
                    }
                }) != null) {
                    Iterator animationIterator = animations.iterator();
                    try {
                        while (animationIterator.hasNext()) {
                            SceneNode sNode = (SceneNode) animationIterator.next();

                            if (parent != currentSNode)
                                parent.children.addItem(sNode);

                            sNode.parent = parent;
                            parent = sNode;
                        }
                    } finally {
                        if (TypeHelper.isInstance(animationIterator, Disposable.class))
                            ((Disposable) animationIterator).dispose();
                    }
                }

                // Recursion continues from the deepest node of the chain, descending the object
                // graph built by readConnections.
                addChildModels(cModel, parent, rootNode);

                ((ItemList) currentSNode.children).addItem(hierarchy.get_Item(0));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void buildHierarchy() {
        // The scene root takes the synthetic root node's data name and is registered among the
        // library's root nodes before the recursive walk fills it.
        SceneNode modelRootNode = new SceneNode(rootNode.getData().name);
        getMaterialLibrary().rootNodes.addItem(modelRootNode);

        addChildModels(rootNode, modelRootNode, modelRootNode);
    }

    private void initialize(Dictionary2<String, PropertyNode> properties) {
        readProperties(properties);

        readGlobalSettings(properties);
        // The order matters: readConnections looks up ids in the map that readObjects builds, and
        // buildHierarchy follows the child links that readConnections records.
        readObjects(properties);
        readConnections(properties);

        buildHierarchy();
    }
}
