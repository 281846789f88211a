/*
 * Represents a path move-to row with x and y measures, an IX index and a del flag; its
 * MoveToElement node names itself by IX and delegates the default check back here. accept is the
 * double-dispatch hook that hands this row to PathGeometryBuilder.moveTo.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

public class MoveTo extends Coordinate {
    private int del = 0;
    private int ix = -2147483648;
    private NamedNode element;
    private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * Leaves the node without a parent until MoveTos.add assigns one.
     */
    public MoveTo() {
        this.element = new MoveToElement(this);
    }

    MoveTo(NamedNode parent) {
        this.element = new MoveToElement(this, parent);
    }

    @Override
    void accept(PathGeometryBuilder pathGeometryBuilder) {
        pathGeometryBuilder.moveTo(this);
    }

    boolean hasFormula() {
        // True when either coordinate has formula text that is neither empty nor exactly "Inh"; &&
        // binds tighter than ||, so each coordinate is tested as its own pair. With x text "Inh"
        // and y text "Width*0.5" the result is true.
        return this.x.getUfe().getText().length() > 0 && !"Inh".equals(this.x.getUfe().getText()) || this.y.getUfe().getText().length() > 0 && !"Inh".equals(this.y.getUfe().getText());
    }

    @Override
    NamedNode getElement() {
        return element;
    }

    String getTypeName() {
        return "MoveTo";
    }

    boolean isDefault() {
        return this.del == 0 && this.ix == -2147483648 && this.x.isDefault() && this.y.isDefault();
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

    class MoveToElement extends NamedNode {
        private MoveTo target;

        MoveToElement(MoveTo target) {
            this(target, (NamedNode) null);
        }

        MoveToElement(MoveTo target, NamedNode parent) {
            super(target.getTypeName(), parent);
            this.target = target;
        }

        @Override
        boolean isDefault() {
            return this.target.isDefault();
        }

        @Override
        protected String getNodeName() {
            return super.getNodeName() + MessageFormatter.format("[{0}]", new Object[]{this.target.getIX()});
        }
    }
}
