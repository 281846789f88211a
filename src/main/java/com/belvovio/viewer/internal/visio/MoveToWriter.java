package com.belvovio.viewer.internal.visio;

class MoveToWriter extends ShapeCellLoader {
    private MoveTo destShape;
    private Geometry2 sourceGeom;
    private byte[] data;

    /**
     * Initializes a new instance of the {@link MoveToWriter} class.
     *
     * @param reader      The reader.
     * @param sourceGeom  The source geom.
     * @param destGeom    The dest geom.
     * @param columnsData The columns data.
     */
    public MoveToWriter(VisioDocumentLoader reader, Geometry2 sourceGeom, MoveTo destGeom, byte[] columnsData) {
        super(reader, columnsData, destGeom.getNode(), 20);
        this.sourceGeom = sourceGeom;
        this.destShape = destGeom;
        this.data = columnsData;
    }

    /**
     * Loads the shape cells.
     */
    @Override
    protected void loadCells() throws Exception {
        // Byte 19 is the inheritance mask: bit 1 governs X and bit 2 governs Y.
        int mask = this.data[19] & 0xFF;
        // The master row is found by the geometry's IX, then by the row's IX. A missing master
        // shape, geometry or row leaves null as the inherited formula.
        Geometry2 masterGeom = (this.getMasterShape2() == null) ? null
                : this.getMasterShape2().getGeoms().getByIX(this.sourceGeom.getIX());
        MoveTo masterMove = (masterGeom == null) ? null : masterGeom.getCoordinates().getMoveToCol().getByIX(this.destShape.getIX());
        loadInheritedFormula(this.destShape.getX().getUfe(), masterMove == null ? null : masterMove.getX().getUfe(), 0, mask, 1);
        loadInheritedFormula(this.destShape.getY().getUfe(), masterMove == null ? null : masterMove.getY().getUfe(), 1, mask, 2);
    }

    /**
     * Loads the shape body.
     */
    @Override
    protected void loadBody() throws Exception {
        this.initEvaluator();
        this.initContext();
    }

    /**
     * Reads the X cell.
     */
    private void initEvaluator() throws Exception {
        // X takes a unit byte at 0 and an eight-byte value from 1, so Y starts at 9.
        readUnit(this.destShape.getX().getUfe(), 0);
        readValue(this.destShape.getX(), 1);
    }

    /**
     * Reads the Y cell.
     */
    private void initContext() throws Exception {
        readUnit(this.destShape.getY().getUfe(), 9);
        readValue(this.destShape.getY(), 10);
    }
}
