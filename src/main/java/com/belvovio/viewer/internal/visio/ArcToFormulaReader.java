/*
 * Loads an ArcTo geometry row's X, Y and A cells from a binary chunk, pairing each with the same
 * row in the master shape's geometry. loadCells applies the three formulas with a template id
 * taken from the chunk; loadBody then sets each cell's unit and reference in X, Y, A order.
 */
package com.belvovio.viewer.internal.visio;

class ArcToFormulaReader extends ShapeCellLoader {
    private ArcTo shape3;
    private Geometry2 parentShape;
    private byte[] formulaData;

    public ArcToFormulaReader(VisioDocumentLoader context, Geometry2 parentShape, ArcTo shape3, ChunkReader reader) {
        super(context, reader.getData(), shape3.getNode(), 29);
        this.parentShape = parentShape;
        this.shape3 = shape3;
        formulaData = reader.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // Byte 28 of the chunk is read unsigned, so values 128 to 255 stay positive; it is passed
        // with all three formulas.
        int templateId = formulaData[28] & 0xff;
        // With no master shape, or no geometry at the parent's IX, geometry and arcto stay null
        // and each call below gets a null master formula.
        Geometry2 geometry = ((getMasterShape2() == null) ? null : getMasterShape2().getGeoms().getGeomAt(parentShape.getIX()));
        ArcTo arcto = ((geometry == null) ? null : geometry.getCoordinates().getArcToCol().getArcToAt(shape3.getIX()));
        applyCellFormulaHardOnly(shape3.getX().getFormula(), (arcto == null) ? null : arcto.getX().getFormula(), 0, templateId, 1);
        applyCellFormulaHardOnly(shape3.getY().getFormula(), (arcto == null) ? null : arcto.getY().getFormula(), 1, templateId, 2);
        applyCellFormulaHardOnly(shape3.getA().getFormula(), (arcto == null) ? null : arcto.getA().getFormula(), 2, templateId, 4);
    }

    @Override
    protected void loadBody() throws Exception {
        initEvaluator();
        initContext();
        applyARefs();
    }

    private void initEvaluator() throws Exception {
        // X uses offsets 0 and 1; Y and A follow nine apart, at 9 and 10, then 18 and 19.
        setCellUnit(shape3.getX().getFormula(), 0);
        setCellRef(shape3.getX(), 1);
    }

    private void initContext() throws Exception {
        setCellUnit(shape3.getY().getFormula(), 9);
        setCellRef(shape3.getY(), 10);
    }

    private void applyARefs() throws Exception {
        setCellUnit(shape3.getA().getFormula(), 18);
        setCellRef(shape3.getA(), 19);
    }
}
