package com.belvovio.viewer.internal.visio;

/**
 * Loads the cells of an elliptical arc row.
 */
class EllipticalArcToLoader extends RowsSerializer {
    private EllipticalArcTo arc;

    /**
     * Initializes a new instance of the {@link EllipticalArcToLoader} class.
     *
     * @param arc    The elliptical arc.
     * @param reader The reader.
     */
    public EllipticalArcToLoader(EllipticalArcTo arc, ReadContext reader) {
        super(arc.getNode(), reader);
        this.arc = arc;
    }

    /**
     * The parsing of the content.
     */
    @Override
    protected void parseContent() throws Exception {
        // Holds the name of the current child element; each readNextElement call refills it.
        ValueHolder4 type = new ValueHolder4();
        type.setValue("");

        // Reads child elements until the enclosing Row ends. Names other than X, Y, A, B, C and D
        // match no branch and are ignored here.
        while (this.reader.readNextElement(type, "Row")) {
            if ("X".equals(type.getValue())) {
                this.readX();
            } else if ("Y".equals(type.getValue())) {
                this.readY();
            } else if ("A".equals(type.getValue())) {
                this.readA();
            } else if ("B".equals(type.getValue())) {
                this.readB();
            } else if ("C".equals(type.getValue())) {
                this.readC();
            } else if ("D".equals(type.getValue())) {
                this.readD();
            }
        }
    }

    /**
     * Registers this handlers.
     */
    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().add("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        this.getHandlers().add("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        this.getHandlers().add("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        this.getHandlers().add("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        this.getHandlers().add("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        this.getHandlers().add("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    /**
     * Called before parsing.
     */
    @Override
    protected void beforeParse() {
        // Absent IX or Del attributes leave the arc's current values in place.
        this.arc.setIX(this.getAttributes().getInt("IX", this.arc.getIX()));
        this.arc.setDel(this.getAttributes().getBoolean("Del", this.arc.getDel()));
    }

    /**
     * Reads the X cell.
     */
    public void readX() {
        // Applies the current element's measure to the arc's X cell. The other read methods differ
        // only in the target cell.
        this.applyMeasure(this.arc.getX());
    }

    /**
     * Reads the Y cell.
     */
    public void readY() {
        this.applyMeasure(this.arc.getY());
    }

    /**
     * Reads the A cell.
     */
    public void readA() {
        this.applyMeasure(this.arc.getA());
    }

    /**
     * Reads the B cell.
     */
    public void readB() {
        this.applyMeasure(this.arc.getB());
    }

    /**
     * Reads the C cell.
     */
    public void readC() {
        this.applyMeasure(this.arc.getC());
    }

    /**
     * Reads the D cell.
     */
    public void readD() {
        this.applyMeasure(this.arc.getD());
    }
}
