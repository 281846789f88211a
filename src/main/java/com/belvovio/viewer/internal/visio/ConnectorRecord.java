/*
 * Loads the X and Y cells of one LineTo row from a byte record, giving the base loader the row's
 * node and 20. loadCells reads the cell count from the record. It then finds the matching master
 * geometry by fromShape's IX and the matching master line by toShape's IX. Each coordinate gets
 * its own unit and its master's unit, or null if there is no master. loadBody sets the X unit and
 * reference in slots 0 and 1, then the Y pair in slots 9 and 10.
 */
package com.belvovio.viewer.internal.visio;

class ConnectorRecord extends ShapeCellLoader {
    private LineTo toShape;
    private Geometry2 fromShape;
    private byte[] data18;

    public ConnectorRecord(VisioDocumentLoader loader, Geometry2 fromShape, LineTo toShape, byte[] data18) {
        super(loader, data18, toShape.getNode(), 20);
        this.fromShape = fromShape;
        this.toShape = toShape;
        this.data18 = data18;
    }

    @Override
    protected void loadCells() throws Exception {
        // byte 19 of the record holds the cell count
        int cellCount = this.data18[19] & 255;
        // If there is no master shape or no geometry at that IX, masterLine stays null, and the X
        // and Y units are set with no master unit.
        Geometry2 masterGeometry = this.getMasterShape2() == null
                ? null
                : this.getMasterShape2().getGeoms().getGeometryByIX(this.fromShape.getIX());
        LineTo masterLine = masterGeometry == null ? null : masterGeometry.getCoordinates().getLineToCol().getLineToByIX(this.toShape.getIX());
        this.setCellUnit(
                this.toShape.getX().getUfe(),
                masterLine == null ? null : masterLine.getX().getUfe(),
                0,
                cellCount,
                1);
        this.setCellUnit(
                this.toShape.getY().getUfe(),
                masterLine == null ? null : masterLine.getY().getUfe(),
                1,
                cellCount,
                2);
    }

    @Override
    protected void loadBody() throws Exception {
        this.initEvaluator();
        this.initContext();
    }

    private void initEvaluator() throws Exception {
        this.setCellUnit(this.toShape.getX().getUfe(), 0);
        this.setCellRef(this.toShape.getX(), 1);
    }

    private void initContext() throws Exception {
        this.setCellUnit(this.toShape.getY().getUfe(), 9);
        this.setCellRef(this.toShape.getY(), 10);
    }
}
