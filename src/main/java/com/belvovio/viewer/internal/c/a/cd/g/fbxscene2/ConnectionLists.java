package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Stores data about the connections between various FBX nodes.
/// </summary>
public class ConnectionLists {
    public final ItemList<Connection> getConnections() {
        return connections;
    }

    private void setConnections(ItemList<Connection> value) {
        connections = value;
    }

    private ItemList<Connection> connections;

    public final ItemList<Connection> getRootConnections() {
        return rootConnections;
    }

    private void setRootConnections(ItemList<Connection> value) {
        rootConnections = value;
    }

    private ItemList<Connection> rootConnections;

    /// <summary>
    /// Initializes a new instance of the <see cref="ConnectionLists"/> class.
    /// </summary>
    public ConnectionLists() {
        setConnections(new ItemList(1));
        setRootConnections(new ItemList());
    }
}
