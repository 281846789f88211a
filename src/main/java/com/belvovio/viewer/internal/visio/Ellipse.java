/*
 * Describes one ellipse entry of a path geometry through an index, a del value and six measure
 * values: X, Y and A to D. An inner EllipseNode links the object into the node tree, reports it
 * default only while every field still holds its initial value, and shows the index in its display
 * name. accept hands the ellipse to PathGeometryBuilder.ellipse. hasOverrides tells whether any of
 * the six values carries Ufe text.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.lang.MessageFormatter;

public class Ellipse extends Coordinate {

    /**
     * Integer.MIN_VALUE marks an index that was never set; isDefault tests for it, so giving the
     * ellipse any real index makes it non-default.
     */
    private int ix = Integer.MIN_VALUE;

    private int del = 0;

    /**
     * Each of the six values starts with -Double.MAX_VALUE and Integer.MIN_VALUE. The setters
     * replace the whole object rather than changing these fields in place.
     */
    private MeasureValue x = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private MeasureValue y = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private MeasureValue paramA = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private MeasureValue paramB = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private MeasureValue paramC = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private MeasureValue paramD = new MeasureValue(-Double.MAX_VALUE, Integer.MIN_VALUE);

    private NamedNode node;

    /**
     * Inner node that reads the enclosing ellipse through its own field, so its default flag and
     * display name follow later changes to ix and the measure values.
     */
    class EllipseNode extends NamedNode {
        private Ellipse ellipse;

        EllipseNode(Ellipse ellipse, NamedNode parent)   {
            super(ellipse.getTypeName(), parent);
            this.ellipse = ellipse;
        }

        EllipseNode(Ellipse ellipse)  {
            this(ellipse, null);
        }

        @Override
        boolean isDefault()  {
            return ellipse.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // Appends the index in square brackets to the inherited display name, so several
            // ellipses of the same type can be told apart by ix.
            return super.getDisplayName() + MessageFormatter.format("[{0}]", new Object[]{ellipse.getIX()});
        }
    }

    public Ellipse()  {
        // The node starts with no parent; CoordinateCollection.add and EllipseCollection.add later
        // set it to their owner.
        node = new EllipseNode(this);
    }

    Ellipse(NamedNode parent)  {
        node = new EllipseNode(this, parent);
    }

    @Override
    NamedNode getNode()   {
        return node;
    }

    String getTypeName()   {
        return "Ellipse";
    }

    /**
     * True only while all eight fields are untouched: for example, del set to 1 or ix set to 0 is
     * enough to make the ellipse non-default.
     */
    boolean isDefault()   {
        return del == 0 && ix == Integer.MIN_VALUE && x.isDefault() && y.isDefault()
                && paramA.isDefault() && paramB.isDefault() && paramC.isDefault() && paramD.isDefault();
    }

    @Override
    public int getIX() {
        return ix;
    }

    @Override
    public void setIX(int ix)   {
        this.ix = ix;
    }

    @Override
    public int getDel() {
        return del;
    }

    @Override
    public void setDel(int del) {
        this.del = del;
    }

    public MeasureValue getX() {
        return x;
    }

    public void setX(MeasureValue x) {
        this.x = x;
    }

    public MeasureValue getY() {
        return y;
    }

    public void setY(MeasureValue y) {
        this.y = y;
    }

    public MeasureValue getA() {
        return paramA;
    }

    public void setA(MeasureValue paramA) {
        this.paramA = paramA;
    }

    public MeasureValue getB() {
        return paramB;
    }

    public void setB(MeasureValue paramB) {
        this.paramB = paramB;
    }

    public MeasureValue getC() {
        return paramC;
    }

    public void setC(MeasureValue paramC) {
        this.paramC = paramC;
    }

    public MeasureValue getD() {
        return paramD;
    }

    public void setD(MeasureValue paramD) {
        this.paramD = paramD;
    }

    @Override
    void accept(PathGeometryBuilder pathGeometryBuilder)  {
        pathGeometryBuilder.ellipse(this);
    }

    boolean hasOverrides()    {
        // Since && binds tighter than ||, each line is one test: the value's Ufe text is non-empty
        // and is not "Inh". For example, X with "Inh" and the rest empty gives false, while Y with
        // "5" gives true.
        return x.getUfe().getText().length() > 0 && !"Inh".equals(x.getUfe().getText()) ||
                y.getUfe().getText().length() > 0 && !"Inh".equals(y.getUfe().getText()) ||
                paramA.getUfe().getText().length() > 0 && !"Inh".equals(paramA.getUfe().getText()) ||
                paramB.getUfe().getText().length() > 0 && !"Inh".equals(paramB.getUfe().getText()) ||
                paramC.getUfe().getText().length() > 0 && !"Inh".equals(paramC.getUfe().getText()) ||
                paramD.getUfe().getText().length() > 0 && !"Inh".equals(paramD.getUfe().getText());
    }
}
