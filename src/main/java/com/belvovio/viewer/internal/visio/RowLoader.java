/*
 * Loads one Row element into an arc-to coordinate. beforeParse first copies the IX and Del
 * attributes onto the coordinate. parseContent then walks the Row's child elements and applies X,
 * Y, A and B as measures to the matching coordinate values. The same four names are also
 * registered as element handlers.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Load Row element
 */
class RowLoader extends RowsSerializer {
    private ArcToCoordinate coordinate;

    public RowLoader(ArcToCoordinate coordinate, ReadContext context) {
        super(coordinate.getNode(), context);
        this.coordinate = coordinate;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 name = new ValueHolder4();
        name.setValue("");
        // The loop runs until the scanner finds no further child element inside Row, and child
        // names other than X, Y, A and B are skipped.
        while (scanner.hasNextElement(name, "Row")) {
            if ("X".equals(name.getValue())) {
                loadX();
            } else if ("Y".equals(name.getValue())) {
                loadY();
            } else if ("A".equals(name.getValue())) {
                loadA();
            } else if ("B".equals(name.getValue())) {
                loadB();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().put("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlers().put("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlers().put("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getHandlers().put("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
    }

    @Override
    protected void beforeParse() {
        // Each read is given the coordinate's current value as its second argument, so that value
        // serves when the attribute is absent.
        coordinate.setIX(getAttributes().readInt("IX", coordinate.getIX()));
        coordinate.setDel(getAttributes().readBoolean("Del", coordinate.getDel()));
    }

    public void loadX() {
        applyMeasure(coordinate.getX());
    }

    public void loadY() {
        applyMeasure(coordinate.getY());
    }

    public void loadA() {
        applyMeasure(coordinate.getA());
    }

    public void loadB() {
        applyMeasure(coordinate.getB());
    }
}
