/*
 * Represents a NURBS path row: an end point x and y, four further measures a to d, a formula
 * string, an IX index and a del flag. Its NURBSToElement node names itself by IX and delegates
 * isDefault back here. accept sends the row to PathGeometryBuilder.polyCurveFromText, and
 * hasFormula tells whether any of its cells carries formula text other than "Inh".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

public class NURBSTo extends Coordinate {
    private int del = 0;
    private int ix = -2147483648;
    private NamedNode element;
    private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue a = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue b = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue c = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue d = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * The text form starts empty with an Integer.MIN_VALUE second argument; hasFormula reads it,
     * but isDefault does not.
     */
    private StrValue formula = new StrValue("", Integer.MIN_VALUE);

    public NURBSTo() {
        // Leaves the node without a parent until NURBSTos.add assigns one.
        element = new NURBSToElement(this);
    }

    NURBSTo(NamedNode parent) {
        this.element = new NURBSToElement(this, parent);
    }

    @Override
    NamedNode getElement() {
        return this.element;
    }

    String getTypeName() {
        return "NURBSTo";
    }

    boolean isDefault() {
        // Default means del is 0, IX is still Integer.MIN_VALUE and all six measures report
        // default.
        return this.del == 0 && this.ix == -2147483648 && this.x.isDefault() && this.y.isDefault() && this.a.isDefault() && this.b.isDefault() && this.c.isDefault() && this.d.isDefault();
    }

    @Override
    public int getIX() {
        return this.ix;
    }

    @Override
    public void setIX(int value) {
        this.ix = value;
    }

    @Override
    public int getDel() {
        return this.del;
    }

    @Override
    public void setDel(int value) {
        this.del = value;
    }

    public MeasureValue getX() {
        return this.x;
    }

    public void setX(MeasureValue value) {
        this.x = value;
    }

    public MeasureValue getY() {
        return this.y;
    }

    public void setY(MeasureValue value) {
        this.y = value;
    }

    public MeasureValue getA() {
        return this.a;
    }

    public void setA(MeasureValue value) {
        this.a = value;
    }

    public MeasureValue getB() {
        return this.b;
    }

    public void setB(MeasureValue value) {
        this.b = value;
    }

    public MeasureValue getC() {
        return this.c;
    }

    public void setC(MeasureValue value) {
        this.c = value;
    }

    public MeasureValue getD() {
        return this.d;
    }

    public void setD(MeasureValue value) {
        this.d = value;
    }

    public StrValue getFormula() {
        return this.formula;
    }

    public void setFormula(StrValue value) {
        this.formula = value;
    }

    @Override
    void accept(PathGeometryBuilder pathGeometryBuilder) {
        // Double-dispatch hook that passes this whole row to the builder's polyCurveFromText.
        pathGeometryBuilder.polyCurveFromText(this);
    }

    boolean hasFormula() {
        // Checks the cells in the order x, y, a, b, c, d, formula and is true as soon as one has
        // text that is non-empty and not exactly "Inh"; with all six measures empty and formula
        // text "Inh" the result is false.
        return this.x.getUfe().getText().length() > 0 && !"Inh".equals(this.x.getUfe().getText()) || this.y.getUfe().getText().length() > 0 && !"Inh".equals(this.y.getUfe().getText()) || this.a.getUfe().getText().length() > 0 && !"Inh".equals(this.a.getUfe().getText()) || this.b.getUfe().getText().length() > 0 && !"Inh".equals(this.b.getUfe().getText()) || this.c.getUfe().getText().length() > 0 && !"Inh".equals(this.c.getUfe().getText()) || this.d.getUfe().getText().length() > 0 && !"Inh".equals(this.d.getUfe().getText()) || this.formula.getUfe().getText().length() > 0 && !"Inh".equals(this.formula.getUfe().getText());
    }

    class NURBSToElement extends NamedNode {
        private NURBSTo target;

        NURBSToElement(NURBSTo target) {
            this(target, (NamedNode) null);
        }

        NURBSToElement(NURBSTo target, NamedNode parent) {
            super(target.getTypeName(), parent);
            this.target = target;
        }

        @Override
        boolean isDefault() {
            return this.target.isDefault();
        }

        @Override
        protected String getNodeName() {
            // Appends IX through the "[{0}]" pattern, so rows in one collection are told apart by
            // index.
            return super.getNodeName() + MessageFormatter.format("[{0}]", new Object[]{this.target.getIX()});
        }
    }
}
