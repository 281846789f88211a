/*
 * Holds a "RelLineTo" path segment made of two measures x and y, plus a row index and a deletion
 * flag. A RelLineSegmentNode ties it into the node tree, reports default state and names itself by
 * type plus index. accept sends the segment to the builder's relLineTo, and hasFormula reports
 * whether x or y has formula text.
 */
package com.belvovio.viewer.internal.visio;

public class RelLineSegment extends Coordinate {

    private NamedNode node = null;

    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    /**
     * Both measures start from -Double.MAX_VALUE and Integer.MIN_VALUE, and isDefault defers to
     * their own checks.
     */
    private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    public RelLineSegment()
    {
        this.node = new RelLineSegmentNode(this);
    }

    RelLineSegment(NamedNode parent)
    {
        this.node = new RelLineSegmentNode(this, parent);
    }


    @Override
    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "RelLineTo";
    }


    /**
     * Requires del 0, IX still Integer.MIN_VALUE and both measures default; any single change
     * makes it false.
     */
    boolean isDefault()
    {
        return this.del == 0
                && this.ix == Integer.MIN_VALUE
                && this.x.isDefault()
                && this.y.isDefault();
    }


    @Override
    public int getIX()
    {
        return this.ix;
    }

    @Override
    public void setIX(int value)
    {
        this.ix = value;
    }

    @Override
    public int getDel()
    {
        return this.del;
    }

    @Override
    public void setDel(int value)
    {
        this.del = value;
    }

    public MeasureValue getX()
    {
        return this.x;
    }

    public void setX(MeasureValue value)
    {
        this.x = value;
    }

    public MeasureValue getY()
    {
        return this.y;
    }

    public void setY(MeasureValue value)
    {
        this.y = value;
    }


    /**
     * Visitor step that calls the builder's relLineTo with this segment.
     */
    @Override
    void accept(PathGeometryBuilder geomBuilder)
    {
        geomBuilder.relLineTo(this);
    }

    /**
     * For example, x "Inh" with y "" gives false, while y holding any other non-empty text gives
     * true.
     */
    boolean hasFormula()
    {
        return this.x.getUfe().getText().length() > 0 && !"Inh".equals(this.x.getUfe().getText())
                || this.y.getUfe().getText().length() > 0 && !"Inh".equals(this.y.getUfe().getText());
    }


    class RelLineSegmentNode extends NamedNode
    {
        private RelLineSegment segment;
        RelLineSegmentNode(RelLineSegment segment) { this(segment, null); }
        RelLineSegmentNode(RelLineSegment segment, NamedNode parent)
        {
            super(segment.getTypeName(), parent);
            this.segment = segment;
        }

        @Override boolean isDefault() { return this.segment.isDefault(); }

        @Override
        protected String getElementName()
        {
            // The IX suffix is read each time the name is requested, so it stays current after
            // setIX.
            return super.getElementName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.segment.getIX())});
        }
    }
}
