package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

/**
 Collects relevant XML nodes information from the specified nodes.
*/
public class NodeInfoCollection extends WriteRequest {
    private NodeInfo[] items;
    private boolean ordered;

    NodeInfoCollection() {
    }

    /**
     * No defaults and unordered.
     */
    NodeInfoCollection(NodeInfo[] items) {
        this("", null, false, false, items);
    }

    /**
     * Ordered, with the given defaults passed to WriteRequest.
     */
    NodeInfoCollection(String defaultPrefix, String defaultNamespaceUri, NodeInfo[] items) {
        this(defaultPrefix, defaultNamespaceUri, true, false, items);
    }

    NodeInfoCollection(String defaultPrefix, String defaultNamespaceUri, boolean ordered,
                       boolean isEncryptedWriter, NodeInfo[] items) {
        super(defaultPrefix, defaultNamespaceUri);
        this.ordered = ordered;
        this.items = items;
        Countable countable = new Countable();
        countable.setEncrypted(isEncryptedWriter);

        // Each item's source node goes into the Countable in item order. The items array and every
        // element must be non-null.
        for (int i = 0; i < items.length; i++)
            countable.add(items[i].getSource());

        setNodes(countable);
    }

    /**
     Gets node count.
    */
    public int getItemCount() {
        return this.items.length;
    }

    /**
     Gets the specified item.

     @param index Item index.
     @return Specified item.
    */
    public NodeInfo getItem(int index) {
        return this.items[index];
    }

    /**
     * Returns null whatever defaults were passed to the constructor.
     */
    @ByteSink

    /**
     Gets the default prefix.

     @return Always null.
    */
    public String getDefaultPrefix() {
        return null;
    }

    @ByteSink

    /**
     Gets the default namespace URI.

     @return Always null.
    */
    public String getDefaultNamespace() {
        return null;
    }

    boolean isOrdered() {
        return this.ordered;
    }
}
