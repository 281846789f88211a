package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.g.fbxscene.FbxSceneBuilder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/// <summary>
/// Contains information about a specific node from the FBX file as well as its
/// children and connected nodes.
/// </summary>
public class SceneNode {
    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    private String name;

    public final PropertyNode getData() {
        return data;
    }

    private void setData(PropertyNode value) {
        data = value;
    }

    private PropertyNode data;

    public final FbxSceneBuilder getContext() {
        return context;
    }

    private void setContext(FbxSceneBuilder value) {
        context = value;
    }

    private FbxSceneBuilder context;

    public final NodeLists getChildren() {
        return children;
    }

    private void setChildren(NodeLists value) {
        children = value;
    }

    private NodeLists children;

    public final ConnectionLists getConnections() {
        return connections;
    }

    private void setConnections(ConnectionLists value) {
        connections = value;
    }

    private ConnectionLists connections;

    /// <summary>
    /// Gets the type of the stored data.
    /// </summary>
    public final String getType() {
        return getData().name;
    }

    public final String getLabel() {
        return label;
    }

    private void setLabel(String value) {
        label = value;
    }

    private String label;

    public final SceneObject getObject() {
        if (!this.objectCreated) {
            this.objectCreated = true;
            this.sceneObject = createObject();
        }

        return this.sceneObject;
    }

    private boolean objectCreated;

    private SceneObject sceneObject;

    public SceneNode(String name, PropertyNode data, FbxSceneBuilder context) {
        this(name, data, context, false);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="SceneNode"/> class.
    /// </summary>
    /// <param name="name">
    /// The name of the node.
    /// </param>
    /// <param name="data">
    /// The data used to create a scene node object.
    /// </param>
    /// <param name="context">
    /// The context of the file.
    /// </param>
    /// <param name="isObjectNode">
    /// When false, the label is read from the second property of the data.
    /// </param>
    public SceneNode(String name, PropertyNode data, FbxSceneBuilder context, boolean isObjectNode) {
        setName(name);
        setData(data);
        setContext(context);
        if (!isObjectNode) {
            setLabel(getData().properties.getValue(1));
        }

        setChildren(new NodeLists());
        setConnections(new ConnectionLists());
    }

    /// <summary>
    /// Creates a class representing the information for the type of data.
    /// </summary>
    /// <returns>A class representing the information for the type of data.</returns>
    private SceneObject createObject() {
        switch (TYPE_NAMES.indexOf(getType())) {
            case 0: // Model
                switch (TYPE_NAMES.indexOf(getLabel())) {
                    case 2: // IKEffector
                    case 3: // FKEffector
                        break;
                    case 4: // Mesh
                        return new MeshGeometry(this, getName());
                    default:
                        return new ModelNode(this, getName());
                }

                break;
            case 1: // Material
                return new SurfaceMaterial(this, getName());
            default:
                break;
        }

        return null;
    }

    private static final StringIndexMap TYPE_NAMES = new StringIndexMap("Model", "Material",
            "IKEffector", "FKEffector", "Mesh");
}
