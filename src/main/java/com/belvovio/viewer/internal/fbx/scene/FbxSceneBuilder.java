/*
 * Turns a parsed FBX header dictionary into a scene tree of SceneNode objects, plus parts and
 * materials registered in the library returned by getMaterialLibrary. The constructor runs load,
 * which reads the Objects and Documents sections into one dictionary keyed by object id, links
 * those objects using the Connections section, then walks each document's connected Model objects
 * depth-first. Each model becomes a chain of nodes produced by the inherited collectTransforms.
 * Its Mesh2 geometries are unrolled into Part objects, one per material block. Part and material
 * indices are cached by object id, so geometry and materials shared between models are added only
 * once.
 */
package com.belvovio.viewer.internal.fbx.scene;

import com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.IntVector3;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.fbx.properties.PropertyContext;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyTable;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.components.graphics.threed.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fbx.scene2.Connection;
import com.belvovio.viewer.internal.fbx.scene2.DeformableGeometry;
import com.belvovio.viewer.internal.fbx.scene2.FbxObject2;
import com.belvovio.viewer.internal.fbx.scene2.Material2;
import com.belvovio.viewer.internal.fbx.scene2.Mesh2;
import com.belvovio.viewer.internal.fbx.scene2.Model;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.components.graphics.threed.engine.types.TypeExtensions;
import com.belvovio.viewer.internal.components.graphics.threed.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

public class FbxSceneBuilder extends com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.FbxTransformBuilder {

    /**
     * Holds every parsed object plus one placeholder per document, keyed by object id; it is
     * created in readObjects and searched by readConnections.
     */
    private Dictionary2<Long, FbxObject2> nodes;

    final Dictionary2<Long, FbxObject2> getNodes() {
        return this.nodes;
    }

    private void setNodes(Dictionary2<Long, FbxObject2> value) {
        nodes = value;
    }

    /**
     * Settings context read from the optional GlobalSettings block; it stays null when that block
     * is absent.
     */
    private PropertyContext globalSettings;

    private void setGlobalSettings(PropertyContext value) {
        globalSettings = value;
    }

    /**
     * Maps a geometry id to the library part indices built from it, so a geometry used by several
     * models is built once and then shared.
     */
    private Dictionary2<Long, ItemList<Integer>> childIndicesById;

    final Dictionary2<Long, ItemList<Integer>> getChildIndices() {
        return this.childIndicesById;
    }

    private void setChildIndices(Dictionary2<Long, ItemList<Integer>> value) {
        childIndicesById = value;
    }

    /**
     * Identity set of the models on the current processModel recursion path, used to stop cycles
     * in the connection graph.
     */
    private final Set<FbxObject2> modelsInProgress = Collections.newSetFromMap(new IdentityHashMap<FbxObject2, Boolean>());

    /**
     * Maps a material object id to its library material index; resolveMaterialIndex fills it.
     */
    private Dictionary2<Long, Integer> materialIndicesById;

    final Dictionary2<Long, Integer> getMaterialIndices() {
        return this.materialIndicesById;
    }

    private void setMaterialIndices(Dictionary2<Long, Integer> value) {
        materialIndicesById = value;
    }

    @Override
    public String getTypeName() {
        return "Properties70";
    }

    public FbxSceneBuilder(Dictionary2<String, PropertyNode> header) {
        // Both caches must exist before load runs, because resolveMaterialIndex, createGeometry
        // and processChildren read and fill them during processDocuments.
        setChildIndices(new Dictionary2<Long, ItemList<Integer>>());
        setMaterialIndices(new Dictionary2<Long, Integer>());
        load(header);
    }

    private void readGlobalSettings(Dictionary2<String, PropertyNode> header) {
        PropertyNode[] globalSettingsRef = new PropertyNode[] { null };
        // GlobalSettings is optional: without it the method just returns. Objects, Documents and
        // Connections instead throw FbxImageException when absent.
        boolean isNull = !(header.tryGetValue("GlobalSettings", globalSettingsRef));
        PropertyNode globalSettings = globalSettingsRef[0];
        if (isNull) {
            return;
        }

        PropertyTable propertyTable = getProperty("", globalSettings);
        setGlobalSettings(new PropertyContext(globalSettings, propertyTable));
    }

    /**
     * Maps the two accepted connection kinds to switch cases: 0 for object-to-object, 1 for
     * object-to-property.
     */
    private final static StringIndexMap connectionTypes = new StringIndexMap("OO", "OP");

    // build connections between objects
    private void readConnections(ItemList<FbxObject2> documents, Dictionary2<String, PropertyNode> header) {
        PropertyNode[] connectionsRef = new PropertyNode[] { null };
        // Connections is mandatory; a header without it fails the whole load.
        boolean isNull = !(header.tryGetValue("Connections", connectionsRef));
        PropertyNode connections = connectionsRef[0];
        if (isNull) {
            throw new FbxImageException("no connections dictionary found");
        }

        Iterator iterator = connections.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode connection = (PropertyNode) iterator.next();
                String type = connection.properties.getString(0);
                // Rows of any other kind are skipped before their ids are read.
                if ((!"OO".equals(type)) && (!"OP".equals(type))) {
                    continue;
                }

                // Each row stores the child id at position 1 and the parent id at position 2, so a
                // row OO, 5, 7 makes object 5 a child of object 7.
                long child = connection.properties.getLong(1);
                long parent = connection.properties.getLong(2);

                FbxObject2[] nodeRef = new FbxObject2[] { null };

                FbxObject2[] connectedRef = new FbxObject2[] { null };

                // Both ids must resolve in the node dictionary, which is why objects and documents
                // are read first. The && stops at a missing parent, and a row naming any unknown
                // id is silently dropped.
                boolean connectedFound = getNodes().tryGetValue(parent, nodeRef) && getNodes().tryGetValue(child, connectedRef);

                FbxObject2 node = nodeRef[0];
                FbxObject2 connected = connectedRef[0];
                if (connectedFound) {
                    switch (connectionTypes.indexOf(type)) {
                        case 0: // object to object
                            // The link is recorded on both ends, so later traversal can go down
                            // through getChildren and up through getParents.
                            node.getProperties().getChildren().addItem(connected);
                            connected.getProperties().getParents().addItem(node);
                            break;

                        case 1: // object to property
                            // multiple connections between object and properties
                            String propertyName = connection.properties.getString(3);

                            // The property name at position 3 is stored in both directions of the
                            // link; several OP rows between the same two objects each add their
                            // own Connection.
                            node.getConnections().getChildConnections().addItem(new Connection(propertyName, connected));
                            connected.getConnections().getParentConnections().addItem(new Connection(propertyName, node));
                            break;
                        default:
                            // skip unknown
                            break;
                    }
                }
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void readObjects(Dictionary2<String, PropertyNode> header) {
        PropertyNode[] objectsRef = new PropertyNode[] { null };
        // Objects is mandatory. This step also creates the node dictionary, so readDocuments and
        // readConnections, which use it, must run after it.
        boolean isNull = !(header.tryGetValue("Objects", objectsRef));
        PropertyNode objects = objectsRef[0];
        if (isNull) {
            throw new FbxImageException("no Objects dictionary found");
        }

        // Capacity is one more than the object count; the document placeholders are added to this
        // same dictionary afterwards.
        setNodes(new Dictionary2<Long, FbxObject2>(objects.children.size() + 1));

        Iterator iterator = objects.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode item = (PropertyNode) iterator.next();
                // Position 0 of each object row holds its numeric id.
                long id = item.properties.getLong(0);

                FbxObject2 node = new FbxObject2(id, item, this);
                getNodes().addItem(node.getObjectId(), node);
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private ItemList<FbxObject2> readDocuments(Dictionary2<String, PropertyNode> header) {
        PropertyNode[] documentsRef = new PropertyNode[] { null };
        // Documents is mandatory too. Only its children named Document are read, and each one
        // later yields one scene root in processDocuments.
        boolean isNull = !(header.tryGetValue("Documents", documentsRef));
        PropertyNode documents = documentsRef[0];
        if (isNull) {
            throw new FbxImageException("no documents dictionary found");
        }

        ItemList<FbxObject2> result = new ItemList<FbxObject2>(1);

        Iterator iterator = documents.findChildren("Document").iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode item = (PropertyNode) iterator.next();
                // Position 2 of the document row is read as a string and becomes the name of the
                // placeholder property node below.
                String timestamp = item.properties.getString(2);

                PropertyNode rootNode = item.findChild("RootNode");
                // The RootNode child's id is the key for the document placeholder, so OO rows
                // whose parent is that id attach top-level models to this document.
                long id = rootNode.properties.getLong(0);

                // create dummy FbxObject for the document and its root node as scene children parser
                FbxObject2 node = new FbxObject2(id, new PropertyNode(timestamp, null), this, true);

                result.addItem(node);
                // The placeholder goes into the returned list, which drives processDocuments, and
                // into the shared node dictionary, which readConnections searches.
                getNodes().addItem(id, node);
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    private int resolveMaterialIndex(Model model, IntVector3[] currentFaceBlock) {
        // In currentFaceBlock, x is the material slot, y the face count and z the mode: 0 single
        // part, 1 one material, 2 several materials. A real material is used only when the mode is
        // not 0 and x indexes an existing model material. For example, x = 3 on a model with two
        // materials falls through to getDefaultMaterial.
        if ((currentFaceBlock[0].z != 0) && (currentFaceBlock[0].x < model.getMaterials().size()) && (currentFaceBlock[0].x >= 0)) {
            Material2 sceneMaterial = model.getMaterials().get_Item(currentFaceBlock[0].x);

            Integer[] materialIndexRef = new Integer[] { 0 };

            // Results are cached by material object id, so a material shared by several models or
            // blocks is built and added to the library once, and its index is reused.
            boolean containsKey = getMaterialIndices().tryGetValue(sceneMaterial.getId(), materialIndexRef);

            int materialIndex = materialIndexRef[0];
            if (containsKey) {
                return materialIndex;
            }

            // process raw data
            String materialName = sceneMaterial.getName();

            // The ten characters removed are exactly the Material:: prefix; names without it are
            // used unchanged.
            if (Strings.startsWith(sceneMaterial.getName(), "Material::")) {
                materialName = Strings.substring(sceneMaterial.getName(), 10);
            }

            // buildMaterial on the material's properties produces the library entry, and the
            // returned index is cached under the material id before returning.
            materialIndex = getMaterialLibrary().addMaterial(sceneMaterial.getProperties().buildMaterial(materialName));

            getMaterialIndices().addItem(sceneMaterial.getId(), materialIndex);
            return materialIndex;
        }

        return getDefaultMaterial();
    }

    private Part createGeometry(DeformableGeometry mesh, SceneNode meshNode, int materialIndex) {
        String name = mesh.getName();

        // Applies the same ten-character prefix rule as for materials, here to Geometry::. A name
        // that is null or empty after this falls back to the owning scene node's name.
        if (Strings.startsWith(name, "Geometry::")) {
            name = Strings.substring(name, 10);
        }

        if (Strings.isNullOrEmpty(name)) {
            name = meshNode.name;
        }

        // make a part for each geometry as an object to bind to nodes
        Part result = new Part(name, materialIndex);
        // The part is registered in the library first, so its index can be recorded both on the
        // node and in the geometry cache.
        int partIndex = getMaterialLibrary().addPart(result);

        // update node to part reference to build nodes tree
        meshNode.indices.addItem(partIndex);

        // add model to scene partial objects tree (a shared model can be used in multiple nodes)
        ItemList<Integer>[] childItemsRef = new ItemList[] { null };

        // The cache keeps a list per geometry id because a mesh split by material yields one part
        // per block. With two material blocks the list ends with two part indices, which
        // processChildren copies to every later node using this geometry.
        boolean childFound = getChildIndices().tryGetValue(mesh.getId(), childItemsRef);

        ItemList<Integer> childItems = childItemsRef[0];
        if (childFound) {
            childItems.addItem(partIndex);
        }
        else {
            ItemList<Integer> items = new ItemList<Integer>(1);
            items.addItem(partIndex);
            getChildIndices().addItem(mesh.getId(), items);
        }

        return result;
    }

    private void buildMeshPolygons(Mesh2 mesh, Model model, IntVector3[] currentFaceBlock, SceneNode meshNode, SceneNode scene, Matrix4[] toParentTransform) {
        // Streams are sized from the control-point count, although positions are unrolled per
        // emitted polygon corner, so the final size can differ either way.
        int capacity = mesh.getVertices().length;

        int materialIndex = resolveMaterialIndex(model, currentFaceBlock);

        // make a part for each geometry as an object to bind to nodes
        Part result = createGeometry(mesh, meshNode, materialIndex);
        result.positions.setCapacity(capacity);

        // prepare the face list for this block
        result.attributes.reserve(currentFaceBlock[0].y);

        // Normals go into points and colors into segments, one entry per emitted position, so
        // these lists stay index-aligned with positions when present.
        boolean newNormals = false;
        if (mesh.getNormals() != null) {
            result.points.setCapacity(capacity);
            newNormals = true;
        }

        boolean newColors = false;
        if (mesh.getColors() != null) {
            result.segments.setCapacity(capacity);
            newColors = true;
        }

        // build geometry from mesh indices buffers
        int currentFace = 0;
        // vertexIndex counts the corners of the polygon being read. currentFace counts every
        // polygon in the mesh, emitted or not, so it stays the index into the per-face material
        // list and into the normal and color layers.
        int vertexIndex = 0;

        for (int positionIndex = 0; positionIndex < mesh.getPolygonVertexIndices().length; positionIndex++) {
            vertexIndex++;
            // a negative polygon vertex index marks the last vertex of a polygon
            if (FbxArrayUtils.isNegative(mesh.getPolygonVertexIndices()[positionIndex])) {
                // Faces are always kept in modes 0 and 1. In mode 2 a face is kept only when its
                // material slot equals the block's slot x. With a block x = 1, z = 2, a face whose
                // entry in getMaterials is 0 is skipped but still counted.
                if ((currentFaceBlock[0].z == 0) || (currentFaceBlock[0].z == 1) || ((currentFaceBlock[0].z == 2) && (currentFaceBlock[0].x == mesh.getMaterials()[currentFace]))) {
                    IndexBuffer face = new IndexBuffer(vertexIndex);
                    int faceVertexCount = vertexIndex;

                    // The bound reduces to positionIndex + 1, so the loop walks back over exactly
                    // this polygon's corners. For a triangle closing at positionIndex 5 with
                    // vertexIndex 3, faceVertex runs 3, 4, 5.
                    for (int faceVertex = positionIndex - faceVertexCount + 1; faceVertex < faceVertexCount + positionIndex - faceVertexCount + 1; faceVertex++) {
                        // toPositive recovers the control-point index from the negative end
                        // marker; every entry passes through it, and any result outside the vertex
                        // array aborts the load.
                        int vertex = FbxArrayUtils.toPositive(mesh.getPolygonVertexIndices()[faceVertex]);
                        if ((vertex < 0) || (vertex >= mesh.getVertices().length)) {
                            throw new FbxImageException("polygon vertex index out of range");
                        }

                        // Positions are unrolled per polygon corner, with no sharing between
                        // faces. The new position's index is the face index. faceVertex is passed
                        // to the normal and color layers as the polygon-vertex index.
                        int vertexAddIndex = result.positions.size();

                        result.positions.addItem(mesh.getVertices()[vertex].copy());
                        face.indices.addItem(vertexAddIndex);

                        if (newNormals) {
                            result.points.addItem(((Vector3) mesh.getNormals().getElement(vertex, currentFace, faceVertex)).copy());
                        }

                        if (newColors) {
                            result.segments.addItem(((Color2) mesh.getColors().getElement(vertex, currentFace, faceVertex)).copy());
                        }
                    }

                    result.attributes.add(face);
                }

                // Both counters advance only at a polygon end, so entries after the last negative
                // index form no face.
                currentFace++;
                vertexIndex = 0;
            }
        }
    }

    private void buildMesh(Mesh2 mesh, Model model, SceneNode meshNode, SceneNode scene, Matrix4[] inverseTransform) {
        // A mesh with no control points or no polygons adds no part and no geometry cache entry.
        if ((mesh.getVertices().length == 0) || (mesh.getPolygonCount() == 0)) {
            return;
        }

        // add the mesh to meshes hierarchy
        if (mesh.getMaterialCounts().size() > 0) {
            // make a sub-part of mesh for each material and set which facets belong to it
            Iterator iterator = mesh.getMaterialCounts().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 element = (KeyValuePair2) iterator.next();
                    // Each entry maps a material slot to its face count. With several entries,
                    // mode 2 filters faces by slot; a single entry uses mode 1 and keeps every
                    // face. For example, entries 0→10 and 1→5 give blocks (0, 10, 2) and (1, 5,
                    // 2), hence two parts.
                    IntVector3 count = new IntVector3(((Integer) element.getKey()).intValue(), ((Integer) element.getValue()).intValue(), mesh.getMaterialCounts().size() > 1 ? 2 : 1);
                    IntVector3 currentFaceBlock = count;
                    IntVector3[] currentFaceBlockRef = new IntVector3[] { currentFaceBlock };
                    // The block is passed in a one-element array so the callee could replace it;
                    // its final value is copied back into count.
                    buildMeshPolygons(mesh, model, currentFaceBlockRef, meshNode, scene, inverseTransform);
                    currentFaceBlock = currentFaceBlockRef[0];
                    currentFaceBlock.copyTo(count);
                }
            } finally {
                if (TypeExtensions.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else {
            // don't make any sub-parts, treat all geometry as a single part
            IntVector3 count = new IntVector3(-1, mesh.getPolygonCount(), 0);
            IntVector3 currentFaceBlock = count;
            IntVector3[] currentFaceBlockRef = new IntVector3[] { currentFaceBlock };
            buildMeshPolygons(mesh, model, currentFaceBlockRef, meshNode, scene, inverseTransform);
            currentFaceBlock = currentFaceBlockRef[0];
            currentFaceBlock.copyTo(count);
        }
    }

    /*
     * adds the part indices of the model's geometries to the node
     */
    private void processChildren(Model model, SceneNode meshNode, SceneNode scene, Matrix4[] inverseTransform) {

        // process attached geometries a make collection of their parts to bind them to nodes that use 'model' as a parent
        Iterator iterator = model.getGeometries().iterator();
        try {
            while (iterator.hasNext()) {
                DeformableGeometry mesh = (DeformableGeometry) iterator.next();
                // check if we already processed the geometry, which can have multiple instances in different models
                ItemList<Integer>[] partItemsRef = new ItemList[] { null };

                // A geometry already built for an earlier model is instanced: its cached part
                // indices are added to this node and no new parts are made.
                boolean partFound = getChildIndices().tryGetValue(mesh.getId(), partItemsRef);

                ItemList<Integer> partItems = partItemsRef[0];
                if (partFound) {
                    // add existing part index to this node's tree hierarchy
                    meshNode.indices.addRange(partItems);
                    continue;
                }
                // Only Mesh2 geometries produce parts; other DeformableGeometry kinds are passed
                // over.
                if (TypeExtensions.isType(mesh, Mesh2.class)) {
                    // add a new mesh to mesh hierarchy
                    buildMesh((Mesh2) mesh, model, meshNode, scene, inverseTransform);
                }
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void processModel(FbxObject2 modelNode, SceneNode currentNode, SceneNode scene) {
        // get all models that belong to this hierarchy of models
        ItemList<FbxObject2> children = modelNode.getProperties().getChildren().findAll(new FuncDelegate<FbxObject2>() {
            @Override
            public boolean invoke(FbxObject2 item) {
                // Only Model children that have a handler are taken, because the handler is cast
                // to Model below.
                return "Model".equals(item.getTypeName()) && (item.getHandler() != null);
            }
        });

        // create nodes tree hierarchy by building a linear chain of child-parent nodes for each item of the hierarchy
        ItemList<SceneNode> modelNodesChain = new ItemList<SceneNode>();
        ItemList<SceneNode> rotOrderModelNodesChain = new ItemList<SceneNode>();

        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                FbxObject2 child = (FbxObject2) iterator.next();
                modelNodesChain.clear();
                rotOrderModelNodesChain.clear();

                Model model = (Model) child.getHandler();

                // copy the current node transform for the geometry builder
                Matrix4 toParentTransform = currentNode.transform.copy();

                // get model name to use it to set in new nodes in the chain
                String modelName = qualifyModelName(model.getName());

                // get transform matrix chain to split model transformations to each node of the chain and update transform hierarchy
                if (collectTransforms(model.getProperties(), model.getRotationOrder(), modelName, modelNodesChain, rotOrderModelNodesChain)) {
                    modelNodesChain.addItem(new SceneNode(modelName));
                }

                SceneNode lastNode = currentNode;
                Iterator chainIterator = modelNodesChain.iterator();
                try {
                    while (chainIterator.hasNext()) {
                        SceneNode currentModelNode = (SceneNode) chainIterator.next();

                        // The first chain node only gets its parent set here and joins
                        // currentNode.children at the end of the iteration. Each later node is
                        // added to the previous node's children.
                        if (lastNode != currentNode) {
                            (lastNode.children).addItem(currentModelNode);
                        }

                        currentModelNode.parent = lastNode;
                        lastNode = currentModelNode;
                    }
                } finally {
                    if (TypeExtensions.canCast(chainIterator, Disposable.class)) {
                        ((Disposable) chainIterator).dispose();
                    }
                }

                // set geometry as a deepest child
                Matrix4[] toParentTransformRef = new Matrix4[] { toParentTransform };
                // Geometry parts attach to the last node of the main chain, which needs the chain
                // to be non-empty, as does the final attach below. The transform travels through a
                // one-element array and is copied back afterwards.
                processChildren(model, modelNodesChain.get_Item(modelNodesChain.size() - 1), scene, toParentTransformRef);
                toParentTransformRef[0].copyTo(toParentTransform);

                // go deeper in hierarchy if there are more deep models
                if (model.getObjectTable().getChildren().find(new FuncDelegate<FbxObject2>() {
                    @Override
                    public boolean invoke(FbxObject2 item) {
                        return "Model".equals(item.getTypeName());
                    }
                }) != null) {
                    Iterator rotOrderIterator = rotOrderModelNodesChain.iterator();
                    try {
                        while (rotOrderIterator.hasNext()) {
                            SceneNode currentRotOrderModelNode = (SceneNode) rotOrderIterator.next();

                            if (lastNode != currentNode) {
                                (lastNode.children).addItem(currentRotOrderModelNode);
                            }

                            currentRotOrderModelNode.parent = lastNode;
                            lastNode = currentRotOrderModelNode;
                        }
                    } finally {
                        if (TypeExtensions.canCast(rotOrderIterator, Disposable.class)) {
                            ((Disposable) rotOrderIterator).dispose();
                        }
                    }
                }

                // descend only into models that are not already on the current hierarchy path
                if (modelsInProgress.add(child)) {
                    try {
                        processModel(child, lastNode, scene);
                    } finally {
                        modelsInProgress.remove(child);
                    }
                }

                // add top parent node in chain as a child of the current node
                (currentNode.children).addItem(modelNodesChain.get_Item(0));
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void processDocuments(ItemList<FbxObject2> documents) {
        Iterator iterator = documents.iterator();
        try {
            while (iterator.hasNext()) {
                FbxObject2 document = (FbxObject2) iterator.next();
                // create a root scene node for the document
                SceneNode root = new SceneNode(document.getMetadata().name);

                getMaterialLibrary().rootNodes.addItem(root);

                // add as many nodes as there are models in the hierarchy
                processModel(document, root, root);
            }
        } finally {
            if (TypeExtensions.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void load(Dictionary2<String, PropertyNode> header) {
        // The order is required: properties and global settings first, then Objects, which creates
        // the node dictionary, then Documents, which add to it, then Connections, which need ids
        // from both to resolve, and finally the tree walk over the linked objects.
        readProperties(header);
        readGlobalSettings(header);
        readObjects(header);
        ItemList<FbxObject2> documents = readDocuments(header);
        readConnections(documents, header);

        processDocuments(documents);
    }
}
