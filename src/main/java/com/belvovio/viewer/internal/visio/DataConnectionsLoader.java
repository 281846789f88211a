/*
 * Reads a data-connections element into a DataConnections. readAttributes picks up the NextID
 * counter. afterRead then steps through the child elements, and for each DataConnection child it
 * builds a connection, lets DataConnectionSerializer fill it from the current element, and appends
 * it.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionsLoader extends ElementSectionBase {
    private DataConnections connections;

    public DataConnectionsLoader(DataConnections connections, WriteContext context) throws Exception {
        super(connections.getNode(), context);
        this.connections = connections;
    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder<String> valueHolder = new ValueHolder<String>();
        // Children with any other name are passed over.
        while (getElement().readNext(valueHolder)) {
            String name = valueHolder.getValue();
            if ("DataConnection".equals(name))
                readDataConnection();
        }
    }

    @Override
    protected void readAttributes() {
        // If NextID is absent, the collection's current id is kept as the default.
        connections.setId(getElement().getLong("NextID", connections.getId()));
    }

    public void readDataConnection() throws Exception {
        // Each new connection is created on the same node as the collection that owns it.
        DataConnection dataConnection = new DataConnection(connections.getNode());
        new DataConnectionSerializer(dataConnection, getElement()).execute();
        connections.add(dataConnection);
    }
}
