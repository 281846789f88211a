package com.belvovio.viewer.internal.visio;

/**
 * Defines a properties for current layer
 */
public class Layer2
{
    /**
     * Owns a node named "Layer" whose element name carries the index.
     */
    private NamedNode node = null;

    private int del = 0;
    /**
     * Integer.MIN_VALUE marks "not set". The value is also shown in the node's element name, so
     * -2147483648 appears there for an unindexed layer.
     */
    private int ix = Integer.MIN_VALUE;
    private Str2Value name = new Str2Value("");
    private ColorValue color = new ColorValue("", Integer.MIN_VALUE);
    private ThemableIntValue visible = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue print = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue active = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue glue = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue snap1D = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue vertexHandles = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue snap2D = new ThemableIntValue(0, Integer.MIN_VALUE);
    private Str2Value status = new Str2Value("");
    /**
     * The sentinel -1.7976931348623157E308 is -Double.MAX_VALUE and marks an unset transparency.
     */
    private MeasureValue colorTrans = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * Creates a layer with a parentless node. LayerCollection.addLayer later attaches it.
     */
    public Layer2()
    {
        this(null);
    }

    Layer2(NamedNode parent)
    {
        this.node = new LayerNode(this, parent);
    }


    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "Layer";
    }


    /**
     * True only when every cell is still at its unset sentinel and del is 0. A single assigned
     * cell makes the layer non-default.
     */
    boolean isDefault()
    {
        return this.del == 0
                && this.ix == Integer.MIN_VALUE
                && this.name.isEmptyValue()
                && this.color.isDefault()
                && this.visible.isDefault()
                && this.print.isDefault()
                && this.active.isDefault()
                && this.glue.isDefault()
                && this.snap1D.isDefault()
                && this.vertexHandles.isDefault()
                && this.snap2D.isDefault()
                && this.status.isEmptyValue()
                && this.colorTrans.isDefault();
    }


    /** Gets index of the layer */
    public int getIX()
    {
        return this.ix;
    }

    /** sets index of the layer */
    public void setIX(int value)
    {
        this.ix = value;
    }

    public int getDel()
    {
        return this.del;
    }

    public void setDel(int value)
    {
        this.del = value;
    }

    /** Gets name of layer */
    public Str2Value getName()
    {
        return this.name;
    }

    /** Gets color of layer */
    public ColorValue getColor()
    {
        return this.color;
    }

    /** Gets turn on flag of the layer */
    public ThemableIntValue getVisible()
    {
        return this.visible;
    }

    /** Gets print flag of the shape that is on the layer */
    public ThemableIntValue getPrint()
    {
        return this.print;
    }

    /** Gets the active states of hyperlink, which is on the layer */
    public ThemableIntValue getActive()
    {
        return this.active;
    }

    /** Gets the glue flag of the connection point on the layer */
    public ThemableIntValue getGlue()
    {
        return this.glue;
    }

    /** Gets the snapping of 1D fixed geometry to the current page grid for shapes on the layer */
    public ThemableIntValue getSnap1D()
    {
        return this.snap1D;
    }

    /** Gets active state of vertex handles on the layer */
    public ThemableIntValue getVertexHandles()
    {
        return this.vertexHandles;
    }

    /** Gets the snapping of 2D fixed geometry to the current page grid for shapes on the layer */
    public ThemableIntValue getSnap2D()
    {
        return this.snap2D;
    }

    /** Gets the status flags used by the layer */
    public Str2Value getStatus()
    {
        return this.status;
    }

    /** Gets the color transparency */
    public MeasureValue getColorTrans()
    {
        return this.colorTrans;
    }


    /**
     * Copies cell values into this layer's own wrapper objects instead of sharing them, so later
     * edits to the source do not leak into this layer. The status cell is not part of this copy.
     */
    void copyFrom(Layer2 layer)
    {
        this.getGlue().setValue(layer.getGlue().getValue());
        this.getColor().setValue(layer.getColor().getValue());
        this.getColorTrans().setValue(layer.getColorTrans().getValue());
        this.setDel(layer.getDel());
        this.getSnap2D().setValue(layer.getSnap2D().getValue());
        // The copied IX may be overwritten again if this layer is later added to a
        // LayerCollection.
        this.setIX(layer.getIX());
        this.getSnap1D().setValue(layer.getSnap1D().getValue());
        this.getName().setValue(layer.getName().getValue());
        this.getActive().setValue(layer.getActive().getValue());
        this.getVertexHandles().setValue(layer.getVertexHandles().getValue());
        this.getVisible().setValue(layer.getVisible().getValue());
        this.getPrint().setValue(layer.getPrint().getValue());
    }


    class LayerNode extends NamedNode
    {
        private Layer2 layer;
        LayerNode(Layer2 layer, NamedNode parent)
        {
            super(layer.getTypeName(), parent);
            this.layer = layer;
        }

        /**
         * The node reports default exactly when the layer does.
         */
        @Override boolean isDefault() { return this.layer.isDefault(); }

        @Override
        protected String getElementName()
        {
            // Adds the layer index in brackets, for example "Layer[2]" when the base name is
            // "Layer" and IX is 2.
            return super.getElementName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.layer.getIX())});
        }
    }
}
