/*
 * Loads one polyline-to row of a geometry section from a binary chunk. loadBody sets the unit and
 * reference of the X, Y and Z cells from fixed positions, and loadCells then applies formulas to
 * each cell, paired with the same cell of the master shape's row found by the same geometry and
 * row IX. A flags byte at position 28 goes into every formula call together with a per-cell mask.
 */
package com.belvovio.viewer.internal.visio;

class GeometryPolylineSection extends SwitchFill {
    private PathPolylineTo polyline;
    private byte[] data;
    private Geometry2 geometry;

    public GeometryPolylineSection(VisioDocumentLoader loader, Geometry2 geometry, PathPolylineTo polyline, ChunkReader chunk) {
        // 29 is passed to SwitchFill along with the chunk bytes and the row's node.
        super(loader, chunk.getData(), polyline.getNode(), 29);
        this.geometry = geometry;
        this.polyline = polyline;
        this.data = chunk.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // Masked with 255 so the byte reads as 0 to 255.
        int flags = this.data[28] & 255;
        // With no master shape, or no geometry or row at the same index, the master argument
        // becomes null for all three cells.
        Geometry2 masterGeometry = this.getMasterShape2() == null ? null : this.getMasterShape2().getGeoms().getByIndex(this.geometry.getIX());
        PathPolylineTo masterPolyline = masterGeometry == null ? null : masterGeometry.getCoordinates().getPolylineToCol().getByIndex(this.polyline.getIX());
        // Each cell passes a distinct power-of-two mask, so flags 5 (binary 101) has the X and Z
        // bits set and not the Y bit.
        this.applyCellFormula(this.polyline.getX().getUfe(), masterPolyline == null ? null : masterPolyline.getX().getUfe(), 0, flags, 1);
        this.applyCellFormula(this.polyline.getY().getUfe(), masterPolyline == null ? null : masterPolyline.getY().getUfe(), 1, flags, 2);
        this.applyCellFormula(this.polyline.getZ().getUfe(), masterPolyline == null ? null : masterPolyline.getZ().getUfe(), 2, flags, 4);
    }

    @Override
    protected void loadBody() throws Exception {
        this.loadX();
        this.loadY();
        this.loadZ();
    }

    private void loadX() throws Exception {
        this.setCellUnit(this.polyline.getX().getUfe(), 0);
        this.setCellRef(this.polyline.getX(), 1);
    }

    private void loadY() throws Exception {
        // Y's unit and reference come from positions 9 and 10, after X's at 0 and 1.
        this.setCellUnit(this.polyline.getY().getUfe(), 9);
        this.setCellRef(this.polyline.getY(), 10);
    }

    private void loadZ() throws Exception {
        // Any exception while loading Z is dropped, so X and Y stay loaded and loadBody still
        // completes.
        try {
            this.setCellUnit(this.polyline.getZ().getUfe(), 79);
            this.setCellRef(this.polyline.getZ(), 80);
            // Copies Z's value into its formula only after its unit and reference are set.
            this.polyline.getZ().getUfe().setFormula(this.polyline.getZ().getValue());
        } catch (Exception e) {
        }

    }
}
