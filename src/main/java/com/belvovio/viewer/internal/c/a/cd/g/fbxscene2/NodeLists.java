package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Stores information about which scene nodes are associated with each another.
/// </summary>
public class NodeLists {
    public final ItemList<SceneNode> getSceneNodes() {
        return sceneNodes;
    }

    private void setSceneNodes(ItemList<SceneNode> value) {
        sceneNodes = value;
    }

    /// <summary>
    /// Gets a list containing the <see cref="SceneNode"/> instances in the hierarchy.
    /// </summary>
    private ItemList<SceneNode> sceneNodes;

    public final ItemList<SceneNode> getRootNodes() {
        return rootNodes;
    }

    private void setRootNodes(ItemList<SceneNode> value) {
        rootNodes = value;
    }

    private ItemList<SceneNode> rootNodes;

    /// <summary>
    /// Initializes a new instance of the <see cref="NodeLists"/> class.
    /// </summary>
    public NodeLists() {
        setSceneNodes(new ItemList(1));
        setRootNodes(new ItemList());
    }
}
