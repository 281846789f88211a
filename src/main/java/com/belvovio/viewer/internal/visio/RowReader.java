/*
 * Reads one relative elliptical arc row into a RelEllipticalArcSegment. beforeParse copies the
 * row's IX and Del attributes first, and parseContent then visits the row's children. It sends X,
 * Y, A, B, C and D cells through applyMeasure into the matching segment fields, and any other
 * child name is ignored.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents RowReader.
 */
class RowReader extends RowsSerializer {
    private RelEllipticalArcSegment row;

    /**
     * Initializes a new instance of the RowReader class.
     *
     * @param node    The node.
     * @param context The context.
     */
    public RowReader(RelEllipticalArcSegment node, ReadContext context) {
        // The base serializer reads from the segment's own node, while row keeps the typed segment
        // that the loaders write into.
        super(node.getNode(), context);
        this.row = node;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder name = new ValueHolder();
        name.setValue("");
        // Names other than the six cells fall through every branch and leave the segment
        // unchanged.
        while (reader.moveToNextElement(name, "Row")) {
            if ("X".equals(name.getValue()))
                loadX();
            else if ("Y".equals(name.getValue()))
                loadY();
            else if ("A".equals(name.getValue()))
                loadA();
            else if ("B".equals(name.getValue()))
                loadB();
            else if ("C".equals(name.getValue()))
                loadC();
            else if ("D".equals(name.getValue()))
                loadD();
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlers().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getHandlers().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        getHandlers().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        getHandlers().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    @Override
    protected void beforeParse() {
        // The segment's current values serve as defaults, so a row without IX or Del keeps them;
        // for example, an IX of 2 already on the segment stays 2.
        row.setIX(getAttributes().getInt("IX", row.getIX()));
        row.setDel(getAttributes().getBoolean("Del", row.getDel()));
    }

    /**
     * Loads x value.
     */
    public void loadX() {
        applyMeasure(row.getX());
    }

    /**
     * Loads y value.
     */
    public void loadY() {
        applyMeasure(row.getY());
    }

    /**
     * Loads a value.
     */
    public void loadA() {
        applyMeasure(row.getA());
    }

    /**
     * Loads b value.
     */
    public void loadB() {
        applyMeasure(row.getB());
    }

    /**
     * Loads c values.
     */
    public void loadC() {
        applyMeasure(row.getC());
    }

    /**
     * Loads d value.
     */
    public void loadD() {
        applyMeasure(row.getD());
    }
}
