package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.g.fbxscene.FbxSceneBuilder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyTable;

/// <summary>
/// Stores information about a specific object.
/// </summary>
public abstract class SceneObject {
    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    private String name;

    private final SceneNode sceneNode;

    public final PropertyNode getNodeData() {
        return this.sceneNode.getData();
    }

    public final FbxSceneBuilder getContext() {
        return this.sceneNode.getContext();
    }

    public final NodeLists getChildren() {
        return this.sceneNode.getChildren();
    }

    /// <summary>
    /// Gets the properties for this object.
    /// </summary>
    public final PropertyTable getProperties() {
        return this.properties;
    }

    private void setProperties(PropertyTable value) {
        this.properties = value;
    }

    private PropertyTable properties;

    /// <summary>
    /// Initializes a new instance of the <see cref="SceneObject"/> class.
    /// </summary>
    /// <param name="sceneNode">
    /// The <see cref="SceneNode"/> this object is attached to.
    /// </param>
    /// <param name="name">
    /// The name of the object.
    /// </param>
    public SceneObject(SceneNode sceneNode, String name) {
        this.sceneNode = sceneNode;
        setName(name);
    }

    /// <summary>
    /// Loads properties from a template.
    /// </summary>
    /// <param name="templateName">
    /// The name of the template.
    /// </param>
    protected final void loadProperties(String templateName) {
        setProperties(getContext().buildPropertyTable(templateName, getNodeData()));
    }
}
