package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents a relative quadratic Bezier (&lt;RelQuadBezTo&gt;) curve in Visio document.
 */
public class RelQuadBezTo extends Coordinate {
    /**
     * Integer.MIN_VALUE and -Double.MAX_VALUE mark a value as unset, and isDefault compares
     * against them. All four measures, including A and B, start unset.
     */
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node = null;
    private MeasureValue xValue = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private MeasureValue yValue = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private MeasureValue control1 = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private MeasureValue control2 = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * Initializes a new instance of the RelQuadBezTo class.
     */
    public RelQuadBezTo() {
        // The node starts with no parent. RelQuadBezToCollection.addItem attaches it later.
        this.node = new RelQuadBezToNode(this);
    }

    /**
     * Initializes a new instance of the RelQuadBezTo class.
     *
     * @param parentNode
     *            Parent node of an element
     */
    RelQuadBezTo(NamedNode parentNode) {
        this.node = new RelQuadBezToNode(this, parentNode);
    }

    /**
     * Gets the VisioDocument node.
     */
    @Override
    NamedNode getNode() {
        return this.node;
    }

    /**
     * Gets the name of the node.
     */
    String getTypeName() {
        return "RelQuadBezTo";
    }

    /**
     * Check values of fields for default values.
     */
    boolean isDefault() {
        // Default only when del, ix, both endpoint values and both A and B values still hold their
        // initial values. Setting any one of them makes the element non-default.
        return this.del == 0 && this.ix == Integer.MIN_VALUE && this.xValue.isDefault() && this.yValue.isDefault() && this.control1.isDefault()
                && this.control2.isDefault();
    }

    /**
     * Gets the unique identification number of this element.
     */
    @Override
    public int getIX() {
        return this.ix;
    }

    /**
     * Sets the unique identification number of this element.
     */
    @Override
    public void setIX(int ix) {
        this.ix = ix;
    }

    /**
     * Gets a value indicating whether the parent shape of this element has been deleted.
     */
    @Override
    public int getDel() {
        return this.del;
    }

    /**
     * Sets a value indicating whether the parent shape of this element has been deleted.
     */
    @Override
    public void setDel(int del) {
        this.del = del;
    }

    /**
     * Gets a value that specifies the endpoint of this element.
     */
    public MeasureValue getX() {
        return this.xValue;
    }

    /**
     * Sets a value that specifies the endpoint of this element.
     */
    public void setX(MeasureValue value) {
        this.xValue = value;
    }

    /**
     * Gets a value that specifies the endpoint of this element.
     */
    public MeasureValue getY() {
        return this.yValue;
    }

    /**
     * Sets a value that specifies the endpoint of this element.
     */
    public void setY(MeasureValue value) {
        this.yValue = value;
    }

    /**
     * Gets the A value of this element.
     */
    public MeasureValue getA() {
        // A is kept in the control1 field.
        return this.control1;
    }

    /**
     * Sets the A value of this element.
     */
    public void setA(MeasureValue value) {
        this.control1 = value;
    }

    /**
     * Gets the B value of this element.
     */
    public MeasureValue getB() {
        // B is kept in the control2 field.
        return this.control2;
    }

    /**
     * Sets the B value of this element.
     */
    public void setB(MeasureValue value) {
        this.control2 = value;
    }

    @Override
    void accept(PathGeometryBuilder builder) {
        // This element is handed to the builder's curveTo handler, not to a dedicated relative
        // handler.
        builder.curveTo(this);
    }

    boolean hasFormula() {
        // True if any of X, Y, A or B has formula text other than "Inh". Empty text and "Inh"
        // count as no formula, so only B = "2*X" still gives true.
        return xValue.getUfe().getText().length() > 0 && !"Inh".equals(xValue.getUfe().getText())
                || yValue.getUfe().getText().length() > 0 && !"Inh".equals(yValue.getUfe().getText())
                || control1.getUfe().getText().length() > 0 && !"Inh".equals(control1.getUfe().getText())
                || control2.getUfe().getText().length() > 0 && !"Inh".equals(control2.getUfe().getText());
    }

    class RelQuadBezToNode extends NamedNode {
        private RelQuadBezTo owner;

        RelQuadBezToNode(RelQuadBezTo owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // The path is the parent path plus "[IX]", e.g. "[5]". An unset IX shows as
            // Integer.MIN_VALUE.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getIX()});
        }

        RelQuadBezToNode(RelQuadBezTo owner) {
            this(owner, null);
        }
    }

}
