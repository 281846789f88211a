/*
 * Holds a deletion flag and a name for a layer member. Its LayerMemNode reports it as default
 * while del is 0 and the name is empty.
 */
package com.belvovio.viewer.internal.visio;

public class LayerMem
{
    private NamedNode node = null;

    private int del = 0;
    private Str2Value name = new Str2Value("");

    LayerMem(NamedNode parent)
    {
        this.node = new LayerMemNode(this, parent);
    }

    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "LayerMem";
    }

    boolean isDefault()
    {
        return this.del == 0
                && this.name.isEmptyValue();
    }

    public int getDel()
    {
        return this.del;
    }

    public void setDel(int value)
    {
        this.del = value;
    }

    public Str2Value getName()
    {
        return this.name;
    }


    /**
     * This node does not override getElementName, so it keeps the base name, unlike the indexed
     * nodes of layers and segments.
     */
    class LayerMemNode extends NamedNode
    {
        private LayerMem layerMem;
        LayerMemNode(LayerMem layerMem, NamedNode parent)
        {
            super(layerMem.getTypeName(), parent);
            this.layerMem = layerMem;
        }

        @Override boolean isDefault() { return this.layerMem.isDefault(); }
    }
}
