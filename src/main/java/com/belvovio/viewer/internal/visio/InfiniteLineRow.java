/*
 * Loads the cells of one infinite-line geometry row from a chunk. Each cell's formula is resolved
 * against the matching row in the master shape's geometry when such a row exists. loadCells takes
 * per-cell flag bits from byte 37 of the chunk. loadBody registers a unit and a reference for the
 * X, Y and A cells at fixed paired offsets.
 */
package com.belvovio.viewer.internal.visio;

class InfiniteLineRow extends ShapeCellLoader {
    private ArcToCoordinate infiniteLine;
    private byte[] rawData;
    private Geometry2 geometry;

    public InfiniteLineRow(VisioDocumentLoader loader, Geometry2 geometry, ArcToCoordinate infiniteLine, ChunkReader chunk) {
        super(loader, chunk.getData(), infiniteLine.getNode(), 38);
        this.geometry = geometry;
        this.infiniteLine = infiniteLine;
        this.rawData = chunk.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // byte 37 carries one flag bit per cell
        int flags = rawData[37] & 0xFF;
        // This finds the master geometry with the same index. It is null when there is no master
        // shape, and then coords is null as well.
        Geometry2 shape = getMasterShape2() == null ? null : getMasterShape2().getGeoms().findGeometry(geometry.getIX());

        ArcToCoordinate coords = shape == null ? null : shape.getCoordinates().getInfiniteLineCol().findInfiniteLine(infiniteLine.getIX());
        // Each cell passes its own formula, the master's formula or null, its cell index (0 to 3)
        // and a distinct mask (1, 2, 4 or 8) that selects its bit in flags.
        applyCellFormula(infiniteLine.getX().getUfe(),  coords == null ? null : coords.getX().getUfe(), 0,   flags, 1);
        applyCellFormula(infiniteLine.getY().getUfe(),  coords == null ? null : coords.getY().getUfe(), 1,   flags, 2);
        applyCellFormula(infiniteLine.getA().getUfe(),  coords == null ? null : coords.getA().getUfe(), 2,   flags, 4);
        applyCellFormula(infiniteLine.getB().getUfe(),  coords == null ? null : coords.getB().getUfe(), 3,   flags, 8);
    }

    @Override
    protected void loadBody() throws Exception {
        // The calls run in the order X, Y, A, B.
        initEvaluator();
        initContext();
        readACells();
        readBCells();
    }

    private void initEvaluator() throws Exception {
        // X uses offsets 0 and 1. Y uses 9 and 10, and A uses 17 and 18, so each pair sits eight
        // apart.
        this.setCellUnit(infiniteLine.getX().getUfe(), 0);
        this.setCellRef(infiniteLine.getX(), 1);
    }

    private void initContext() throws Exception {
        this.setCellUnit(infiniteLine.getY().getUfe(), 9);
        this.setCellRef(infiniteLine.getY(), 10);
    }

    private void readACells() throws Exception {
        this.setCellUnit(infiniteLine.getA().getUfe(), 17);
        this.setCellRef(infiniteLine.getA(), 18);
    }

    private void readBCells() {
    }
}
