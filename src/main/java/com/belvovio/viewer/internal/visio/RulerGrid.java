/*
 * Holds paired X and Y values plus an int del, each starting at a sentinel: Integer.MIN_VALUE, or
 * -Double.MAX_VALUE for the measures. The grid counts as default only while del is 0 and every
 * wrapper is still default or undefined. The grid joins the node tree through RulerGridNode, which
 * is named "RulerGrid" and hands its default check back to this grid.
 */
package com.belvovio.viewer.internal.visio;

public class RulerGrid {
    private int del;
    private NamedNode node;
    private IntValueWrapper originX;
    private IntValueWrapper originY;
    private MeasureValue spacingX;
    private MeasureValue spacingY;
    private TypedValue snapX;
    private TypedValue snapY;
    private MeasureValue gridStepX;
    private MeasureValue gridStepY;
    private MeasureValue scaleX;
    private MeasureValue scaleY;

    RulerGrid(final NamedNode parent) {
        this.del = 0;
        this.originX = new IntValueWrapper(Integer.MIN_VALUE);
        this.originY = new IntValueWrapper(Integer.MIN_VALUE);
        // -1.7976931348623157E308 is -Double.MAX_VALUE; together with Integer.MIN_VALUE it gives
        // each measure its starting, unset state.
        this.spacingX = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        this.spacingY = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        this.snapX = new TypedValue(Integer.MIN_VALUE);
        this.snapY = new TypedValue(Integer.MIN_VALUE);
        this.gridStepX = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        this.gridStepY = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        this.scaleX = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        this.scaleY = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
        // The node is created last and given this grid, so its isDefault reads the fields set
        // above.
        this.node = new RulerGridNode(this, parent);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "RulerGrid";
    }

    boolean isDefault() {
        // A single changed member, such as del set to 1, makes the whole grid non-default.
        return this.del == 0 && this.originX.isDefault() && this.originY.isDefault() && this.spacingX.isDefault() && this.spacingY.isDefault() && this.snapX.isUndefined() && this.snapY.isUndefined() && this.gridStepX.isDefault() && this.gridStepY.isDefault() && this.scaleX.isDefault() && this.scaleY.isDefault();
    }

    public int getDel() {
        return this.del;
    }

    public void setDel(final int del) {
        this.del = del;
    }

    /**
     * The getters return the live wrapper objects and these fields have no setters, so callers
     * change values through the returned wrappers.
     */
    public IntValueWrapper getOriginX() {
        return this.originX;
    }

    public IntValueWrapper getOriginY() {
        return this.originY;
    }

    public MeasureValue getSpacingX() {
        return this.spacingX;
    }

    public TypedValue getSnapX() {
        return this.snapX;
    }

    public TypedValue getSnapY() {
        return this.snapY;
    }

    public MeasureValue getGridStepX() {
        return this.gridStepX;
    }

    public MeasureValue getGridStepY() {
        return this.gridStepY;
    }

    public MeasureValue getScaleX() {
        return this.scaleX;
    }

    public MeasureValue getScaleY() {
        return this.scaleY;
    }

    public MeasureValue getSpacingY() {
        return this.spacingY;
    }

    class RulerGridNode extends NamedNode {
        private RulerGrid rulerGrid;

        RulerGridNode(final RulerGrid rulerGrid, final NamedNode parent) {
            super(rulerGrid.getTypeName(), parent);
            this.rulerGrid = rulerGrid;
        }

        /**
         * The node's default state always matches its grid's.
         */
        @Override
        boolean isDefault() {
            return this.rulerGrid.isDefault();
        }
    }
}
