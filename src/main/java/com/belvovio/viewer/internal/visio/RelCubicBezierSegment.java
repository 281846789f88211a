/*
 * Holds a path segment of type "RelCubBezTo": six measures x, y, a, b, c and d, a row index and a
 * deletion flag. A RelCubicBezierNode tied to the segment places it in the node tree. That node
 * reports default state from the fields and names itself by type plus index. accept hands the
 * segment to the geometry builder, and hasFormula tells whether any of the six cells carries
 * formula text.
 */
package com.belvovio.viewer.internal.visio;

public class RelCubicBezierSegment extends Coordinate {
    private NamedNode node = null;

    private int del = 0;
    private int ix = Integer.MIN_VALUE;
    /**
     * Each measure is created from -Double.MAX_VALUE and Integer.MIN_VALUE, and isDefault defers
     * to each measure's own check.
     */
    private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue a = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue b = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue c = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue d = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    /**
     * The public constructor leaves the node without a parent; addSegment in a collection sets the
     * parent later.
     */
    public RelCubicBezierSegment()
    {
        this.node = new RelCubicBezierNode(this);
    }

    RelCubicBezierSegment(NamedNode parent)
    {
        this.node = new RelCubicBezierNode(this, parent);
    }


    @Override
    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "RelCubBezTo";
    }


    /**
     * The index counts toward the result, so calling setIX, even with 0, makes the segment
     * non-default.
     */
    boolean isDefault()
    {
        return this.del == 0
                && this.ix == Integer.MIN_VALUE
                && this.x.isDefault()
                && this.y.isDefault()
                && this.a.isDefault()
                && this.b.isDefault()
                && this.c.isDefault()
                && this.d.isDefault();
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

    /**
     * Setters replace the whole MeasureValue, so a reference taken earlier from a getter no longer
     * belongs to the segment.
     */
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

    public MeasureValue getA()
    {
        return this.a;
    }

    public void setA(MeasureValue value)
    {
        this.a = value;
    }

    public MeasureValue getB()
    {
        return this.b;
    }

    public void setB(MeasureValue value)
    {
        this.b = value;
    }

    public MeasureValue getC()
    {
        return this.c;
    }

    public void setC(MeasureValue value)
    {
        this.c = value;
    }

    public MeasureValue getD()
    {
        return this.d;
    }

    public void setD(MeasureValue value)
    {
        this.d = value;
    }


    /**
     * Visitor step: the builder's bezierTo receives this segment.
     */
    @Override
    void accept(PathGeometryBuilder geomBuilder)
    {
        geomBuilder.bezierTo(this);
    }

    /**
     * A cell counts when its formula text is non-empty and not "Inh", and && binds before ||, so
     * each cell is tested as a pair. For example, x with "" and y with "Inh" both fail, but any
     * non-empty c other than "Inh" makes the result true.
     */
    boolean hasFormula()
    {
        return this.x.getUfe().getText().length() > 0 && !"Inh".equals(this.x.getUfe().getText())
                || this.y.getUfe().getText().length() > 0 && !"Inh".equals(this.y.getUfe().getText())
                || this.a.getUfe().getText().length() > 0 && !"Inh".equals(this.a.getUfe().getText())
                || this.b.getUfe().getText().length() > 0 && !"Inh".equals(this.b.getUfe().getText())
                || this.c.getUfe().getText().length() > 0 && !"Inh".equals(this.c.getUfe().getText())
                || this.d.getUfe().getText().length() > 0 && !"Inh".equals(this.d.getUfe().getText());
    }


    class RelCubicBezierNode extends NamedNode
    {
        private RelCubicBezierSegment segment;

        /**
         * Chains to the two-argument constructor with a null parent, matching the parentless
         * public constructor.
         */
        RelCubicBezierNode(RelCubicBezierSegment segment) { this(segment, null); }
        RelCubicBezierNode(RelCubicBezierSegment segment, NamedNode parent)
        {
            super(segment.getTypeName(), parent);
            this.segment = segment;
        }

        @Override boolean isDefault() { return segment.isDefault(); }

        @Override
        protected String getElementName()
        {
            // The index suffix keeps the names of sibling segments apart as long as their IX
            // values differ.
            return super.getElementName() + com.belvovio.viewer.internal.visio.common.system.MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(segment.getIX())});
        }
    }
}
