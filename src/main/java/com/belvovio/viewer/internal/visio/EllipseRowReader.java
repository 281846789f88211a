/*
 * Reads one ellipse geometry row into an Ellipse. readAttributes takes the IX index and the Del
 * flag. readElements walks the cells of the row and passes the X, Y, A, B, C and D cells to
 * applyMeasure, using the measure objects the ellipse already owns. Cells with any other name fall
 * through the if-chain and are left unread.
 */
package com.belvovio.viewer.internal.visio;

class EllipseRowReader extends Transformable {
    private Ellipse ellipse;

    public EllipseRowReader(Ellipse owner, ReadContext context) {
        super(owner.getNode(), context);
        this.ellipse = owner;
    }

    @Override
    protected void readElements() throws Exception {
        ValueHolder4 valueHolder4 = new ValueHolder4();
        valueHolder4.setValue("");
        // nextCell puts each cell name under Row into the holder; because equals is called on the
        // string literal, a null holder value simply matches nothing.
        while (attributes.nextCell(valueHolder4, "Row")) {
            if ("X".equals(valueHolder4.getValue()))
                loadX();
            else if ("Y".equals(valueHolder4.getValue()))
                loadY();
            else if ("A".equals(valueHolder4.getValue()))
                loadValueA();
            else if ("B".equals(valueHolder4.getValue()))
                loadValueB();
            else if ("C".equals(valueHolder4.getValue()))
                loadValueC();
            else if ("D".equals(valueHolder4.getValue()))
                loadValueD();
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Registers a string-named handler for each of the six cells that readElements reads.
        getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlers().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getHandlers().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        getHandlers().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        getHandlers().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    @Override
    protected void readAttributes() {
        // The current values act as defaults, so a row without IX or Del keeps the ellipse's
        // existing index and deletion flag.
        ellipse.setIX(getAttributes().readInt("IX", ellipse.getIX()));
        ellipse.setDel(getAttributes().readBoolean("Del", ellipse.getDel()));
    }

    public void loadX() {
        // Writes into the ellipse's own X measure object rather than replacing it; the other five
        // loaders follow the same pattern.
        this.applyMeasure(ellipse.getX());
    }

    public void loadY() {
        this.applyMeasure(ellipse.getY());
    }

    public void loadValueA() {
        this.applyMeasure(ellipse.getA());
    }

    public void loadValueB() {
        this.applyMeasure(ellipse.getB());
    }

    public void loadValueC() {
        this.applyMeasure(ellipse.getC());
    }

    public void loadValueD() {
        this.applyMeasure(ellipse.getD());
    }
}
