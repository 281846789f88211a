/*
 * Represents one FBX scene object by its id, its metadata node and a scene builder, and lazily
 * builds a typed handler for it. The handler kind is chosen from the metadata's type name and
 * sub-type. Geometry becomes Mesh2 or PointGeometry, models become Model unless they are
 * effectors, and materials become Material2. The property and connection tables are created empty
 * in the constructor for callers to fill.
 */
package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.scene.FbxSceneBuilder;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class FbxObject2 {

    private boolean initialized;
    private FbxObject handler;

    private long objectId;

    public final long getObjectId() {
        return objectId;
    }

    private void setObjectId(long value) {
        objectId = value;
    }

    private PropertyNode metadata;

    public final PropertyNode getMetadata() {
        return metadata;
    }

    private void setMetadata(PropertyNode value) {
        metadata = value;
    }

    private FbxSceneBuilder nodeType;

    public final FbxSceneBuilder getNodeType() {
        return nodeType;
    }

    private void setNodeType(FbxSceneBuilder value) {
        nodeType = value;
    }

    private ObjectTable properties;

    public final ObjectTable getProperties() {
        return properties;
    }

    private void setProperties(ObjectTable value) {
        properties = value;
    }

    private ConnectionTable connections;

    public final ConnectionTable getConnections() {
        return connections;
    }

    private void setConnections(ConnectionTable value) {
        connections = value;
    }

    public final String getTypeName() {
        return getMetadata().name;
    }

    private String subType;

    public final String getSubType() {
        return subType;
    }

    private void setSubType(String value) {
        subType = value;
    }

    /**
     * The flag is set before createHandler runs, so the handler is built at most once per object
     * and a null result is kept rather than retried.
     */
    public final FbxObject getHandler()
    {
        if (!initialized) {
            initialized = true;
            handler = createHandler();
        }

        return handler;
    }

    public FbxObject2(long objectId, PropertyNode metadata, FbxSceneBuilder nodeType) {
        this(objectId, metadata, nodeType, false);
    }

    public FbxObject2(long objectId, PropertyNode metadata, FbxSceneBuilder nodeType,
                      boolean parseSubType) {
        setObjectId(objectId);
        setMetadata(metadata);
        setNodeType(nodeType);
        // When parseSubType is false, the sub-type is taken from metadata property 2; when it is
        // true, the sub-type stays null.
        if (!parseSubType) {
            setSubType(getMetadata().properties.getString(2));
        }

        setProperties(new ObjectTable());
        setConnections(new ConnectionTable());
    }

    private FbxObject createHandler() {
        String fbxId = getMetadata().properties.getString(1);
        // The type name and sub-type are both looked up in objectTypeNames. Index 0 (Geometry)
        // with a Mesh or Line sub-type, 3 (Model) unless the sub-type is IKEffector or FKEffector,
        // and 4 (Material) produce handlers; every other result gives null. Metadata property 1 is
        // passed as the handler's id.
        switch (objectTypeNames.indexOf(getTypeName())) {
            case 0:
                switch (objectTypeNames.indexOf(getSubType())) {
                    case 5: 
                        return new Mesh2(this, fbxId);
                    case 6: 
                        return new PointGeometry(this, fbxId);
                    default: 
                        return null;
                }
            case 3: 
                switch (objectTypeNames.indexOf(getSubType())) {
                    case 7: 
                    case 8: 
                        return null;
                    default: 
                        return new Model(this, fbxId);
                }
            case 4: 
                return new Material2(this, fbxId);
            default: 
                return null;
        }
    }

    private static final StringIndexMap objectTypeNames = new StringIndexMap("Geometry", "NodeAttribute", "Deformer", "Model", "Material", "Mesh", "Line", "IKEffector", "FKEffector");
}
