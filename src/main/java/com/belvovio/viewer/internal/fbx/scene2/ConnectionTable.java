/*
 * Holds an object's two lists of Connection entries, input links and output links, each created
 * empty in the constructor. Their setters are private and called only there, so callers keep the
 * same list instances and read or add entries through the getters; Material2, for example, scans
 * the output links for texture connections.
 */
package com.belvovio.viewer.internal.fbx.scene2;

/**
 Represents a connection table in Fbx
 */
public class ConnectionTable {
    /**
     Input links
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> inputLinks;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> getInputLinks() {
        return inputLinks;
    }

    private void setInputLinks(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> value) {
        inputLinks = value;
    }

    /**
     Output links
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> outputLinks;


    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> getOutputLinks() {
        return outputLinks;
    }

    private void setOutputLinks(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection> value) {
        outputLinks = value;
    }

    /**
     Initialize data
     */
    public ConnectionTable() {
        setInputLinks(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection>(1));
        setOutputLinks(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Connection>());
    }

}
