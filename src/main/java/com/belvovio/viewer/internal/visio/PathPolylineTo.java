package com.belvovio.viewer.internal.visio;

/**
 * Represents a PolylineTo row of a geometry path.
 */
public class PathPolylineTo extends Coordinate {
    
    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    private NamedNode node;
    private MeasureValue x = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue y = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private StrValue z = new StrValue("");

    /**
     * Initializes a new instance of the {@link PathPolylineTo} class.
     */
    public PathPolylineTo() {
        
        
        // With no parent, the node stays unattached until PathSegmentCollection.add assigns one.
        this.node = this.new PolylineNode(this);
    }

    PathPolylineTo(final NamedNode parent) {
        this.node = this.new PolylineNode(this, parent);
    }

    /**
     * Double dispatch: the builder's formulaTo receives this row.
     */
    @Override
    void accept(final PathGeometryBuilder geometryBuilder)
         throws Exception {
        geometryBuilder.formulaTo(this);
    }

    /**
     * True when any of x, y or z has formula text that is neither empty nor "Inh". Because &&
     * binds tighter than ||, each coordinate is tested on its own. For example, x "" with y "Inh"
     * gives false, while y "Width*0.5" gives true.
     */
    boolean hasOverrides() {
        return x.getUfe().getText().length() > 0 && !"Inh".equals(x.getUfe().getText()) || y.getUfe().getText().length() > 0 && !"Inh".equals(y.getUfe().getText()) || z.getUfe().getText().length() > 0 && !"Inh".equals(z.getUfe().getText());
    }

    /**
     * Gets the node of this element.
     */
    @Override
    NamedNode getNode() {
        return node;
    }

    /**
     * Gets type Name
     * <returns>String with type name.</returns>
     */
    String getTypeName() {
        return "PolylineTo";
    }

    /**
     * Default only when del is 0, IX is unset, x and y report default and z holds an empty value.
     */
    boolean isDefault() {
        return del == 0 && ix == Integer.MIN_VALUE && x.isDefault() && y.isDefault() && z.isEmptyValue();
    }

    /**
     * Gets an integer identifier.
     */
    @Override
    public int getIX() {
        return ix;
    }

    /**
     * Sets an integer identifier.
     */
    @Override
    public void setIX(final int ix) {
        this.ix = ix;
    }

    /**
     * Gets a boolean value specifying whether a row or cell has been marked for deletion.
     */
    @Override
    public int getDel() {
        return del;
    }

    /**
     * Sets a boolean value specifying whether a row or cell has been marked for deletion.
     */
    @Override
    public void setDel(final int del) {
        this.del = del;
    }

    /**
     * Gets the x coordinate.
     */
    public MeasureValue getX() {
        return x;
    }

    /**
     * Sets the x coordinate.
     */
    public void setX(final MeasureValue x) {
        this.x = x;
    }

    /**
     * Gets the y coordinate.
     */
    public MeasureValue getY() {
        return y;
    }

    /**
     * Sets the y coordinate.
     */
    public void setY(final MeasureValue y) {
        this.y = y;
    }

    public StrValue getZ() {
        return z;
    }

    public void setZ(final StrValue z) {
        this.z = z;
    }

    /**
     * Tree node that takes its default state and display name from the owning row. The
     * one-argument form passes a null parent.
     */
    class PolylineNode extends NamedNode {
        
        private PathPolylineTo owner;

        PolylineNode(final PathPolylineTo owner) {
            this(owner, null);
        }

        PolylineNode(final PathPolylineTo owner, final NamedNode parent) {
            super(owner.getTypeName(), parent);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // The display name is the base name followed by the IX in square brackets.
            return super.getDisplayName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(owner.getIX())});
        }
    }
}
