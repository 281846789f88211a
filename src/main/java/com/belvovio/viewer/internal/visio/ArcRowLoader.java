package com.belvovio.viewer.internal.visio;

class ArcRowLoader extends RowsSerializer {
    private ArcTo shape;

    /**
     * Initializes a new instance of the {@link ArcRowLoader} class.
     *
     * @param shape  The shape.
     * @param reader The reader.
     */
    public ArcRowLoader(ArcTo shape, ReadContext reader) {
        super(shape.getNode(), reader);
        this.shape = shape;
    }

    /**
     * The parsing of the content.
     */
    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 type = new ValueHolder4();
        type.setValue("");
        // Reads child elements until the enclosing Row ends. Only X, Y and A are applied, and
        // other names are ignored.
        while (this.reader.readNextElement(type, "Row")) {
            if ("X".equals(type.getValue())) {
                this.readX();
            } else if ("Y".equals(type.getValue())) {
                this.readY();
            } else if ("A".equals(type.getValue())) {
                this.readA();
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
    }

    /**
     * Called before parsing.
     */
    @Override
    protected void beforeParse() {
        // Absent IX or Del attributes keep the values already on the row.
        this.shape.setIX(this.getAttributes().getInt("IX", this.shape.getIX()));
        this.shape.setDel(this.getAttributes().getBoolean("Del", this.shape.getDel()));
    }

    /**
     * Reads the X cell.
     */
    public void readX() {
        // Applies the current element's measure to X. readY and readA differ only in the target
        // cell.
        this.applyMeasure(this.shape.getX());
    }

    /**
     * Reads the Y cell.
     */
    public void readY() {
        this.applyMeasure(this.shape.getY());
    }

    /**
     * Reads the A cell.
     */
    public void readA() {
        this.applyMeasure(this.shape.getA());
    }
}
