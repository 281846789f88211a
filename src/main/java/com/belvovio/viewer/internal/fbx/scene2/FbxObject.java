package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.fbx.scene.FbxSceneBuilder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyTable;

/**
 Base class for fbx entities
 */
public abstract class FbxObject {
    /**
     Gets object unique identifier
     */
    public final long getId() {
        // The id, data node, serializer and both tables are all read from the scene object on
        // every call.
        return scene.getObjectId();
    }

    /**
     Gets object name
     */
    private String name;


    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }
    private final FbxObject2 scene;

    /**
     Gets data node
     */
    public final PropertyNode getDataNode() {
        return scene.getMetadata();
    }

    /**
     Gets scene builder
     */
    public final FbxSceneBuilder getSerializer() {
        return scene.getNodeType();
    }

    /**
     Gets Objects section owner
     */
    public final ObjectTable getObjectTable() {
        return scene.getProperties();
    }

    /**
     Gets Connections section owner
     */
    public final ConnectionTable getConnectionTable() {
        return scene.getConnections();
    }

    /**
     Gets object properties
     */
    private PropertyTable properties;


    public final PropertyTable getProperties() {
        return properties;
    }

    private void setProperties(PropertyTable value) {
        properties = value;
    }

    /**
     Create object class
     @param scene source FBX object
     @param dataNode object name
     */
    public FbxObject(FbxObject2 scene, String dataNode) {
        // This must be assigned before anything else, because every accessor delegates to scene.
        this.scene = scene;
        setName(dataNode);
    }

    /**
     Set object type
     @param type Type string
     */
    protected final void setType(String type) {
        // Properties stay null until a subclass calls this. Texture, LayeredTexture and the
        // deformers never do.
        setProperties(getSerializer().createProperties(type, getDataNode()));
    }
}
