/*
 * Stores Layer2 items beneath a node that its owner supplies, rather than one it creates.
 */
package com.belvovio.viewer.internal.visio;

public class LayerCollection extends Collection
{
    private NamedNode node = null;


    LayerCollection(NamedNode node)
    {
        this.node = node;
    }


    public int addLayer(Layer2 layer)
    {
        layer.getNode().setParent(this.node);
        // The layer's IX is set from getCount() before the add, so it reflects the count prior to
        // this layer.
        layer.setIX(this.getCount());
        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.addAndGetIndex(this.getItems(), layer);
    }


    public Layer2 getLayer(int index)
    {
        return (Layer2) getItems().get(index);
    }
}
