package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * The &lt;RelMoveTo&gt; element of a shape geometry.
 */
public class RelMoveTo extends Coordinate {
    /**
     * Integer.MIN_VALUE and -Double.MAX_VALUE mark a value as unset, and isDefault tests for
     * exactly these starting values. Changing an initial value here also changes what counts as
     * default.
     */
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node = null;
    private MeasureValue xValue = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private MeasureValue yValue = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * Constructs new instance of RelMoveTo class.
     */
    public RelMoveTo() {
        // The node starts with no parent. RelMoveToCollection.addItem attaches it later.
        this.node = new RelMoveToNode(this);
    }

    /**
     * Constructs new instance of RelMoveTo class.
     * 
     * @param parentNode
     *            Parent node for this instance
     */
    RelMoveTo(NamedNode parentNode) {
        this.node = new RelMoveToNode(this, parentNode);
    }

    @Override
    void accept(PathGeometryBuilder builder) {
        // Sends this element to the builder's relMoveTo handler rather than a generic move.
        builder.relMoveTo(this);
    }

    /**
     * True when X or Y has formula text other than "Inh". Empty text and "Inh" both count as no
     * formula, so X "Inh" with Y "" gives false.
     */
    boolean hasFormula() {
        return xValue.getUfe().getText().length() > 0 && !"Inh".equals(xValue.getUfe().getText())
                || yValue.getUfe().getText().length() > 0 && !"Inh".equals(yValue.getUfe().getText());
    }

    @Override
    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "RelMoveTo";
    }

    /**
     * Gets the index of this element among other RelMoveTo elements.
     */
    @Override
    public int getIX() {
        return this.ix;
    }

    /**
     * Sets the index of this element among other RelMoveTo elements.
     */
    @Override
    public void setIX(int ix) {
        this.ix = ix;
    }

    @Override
    public int getDel() {
        return this.del;
    }

    @Override
    public void setDel(int del) {
        this.del = del;
    }

    /**
     * Gets value specifying the endpoint of this element.
     */
    public MeasureValue getX() {
        return this.xValue;
    }

    /**
     * Sets value specifying the endpoint of this element.
     */
    public void setX(MeasureValue value) {
        this.xValue = value;
    }

    /**
     * Gets value specifying the endpoint of this element.
     */
    public MeasureValue getY() {
        return this.yValue;
    }

    /**
     * Sets value specifying the endpoint of this element.
     */
    public void setY(MeasureValue value) {
        this.yValue = value;
    }

    /**
     * Default only while every field still holds its initial value.
     */
    boolean isDefault() {
        return this.del == 0 && this.ix == Integer.MIN_VALUE && this.xValue.isDefault() && this.yValue.isDefault();
    }

    class RelMoveToNode extends NamedNode {
        private RelMoveTo owner;

        RelMoveToNode(RelMoveTo owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is the parent path plus the index in brackets, e.g. "[2]" for IX 2. An
            // unset IX shows as Integer.MIN_VALUE.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getIX()});
        }

        RelMoveToNode(RelMoveTo owner) {
            this(owner, null);
        }
    }

}
