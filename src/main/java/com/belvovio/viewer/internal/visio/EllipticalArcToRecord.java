/*
 * Loads one elliptical-arc row's six cells from a fixed 56-byte binary record. loadCells links
 * each cell's formula to the matching cell of the master shape's row, found by geometry IX and
 * then row IX, using a flag byte with one bit per cell. loadBody then reads each cell from its own
 * 9-byte slot, at offsets 0, 9, 18, 27, 36 and 45. In each slot, setCellUnit takes the slot start
 * and setCellRef takes the next offset. For example, D uses 45 and 46, and its slot ends just
 * before the flag byte at 55.
 */
package com.belvovio.viewer.internal.visio;

class EllipticalArcToRecord extends ShapeCellLoader
{
    private EllipticalArcTo arcTo;
    private Geometry2 geometry;
    private byte[] data19;

    public EllipticalArcToRecord(VisioDocumentLoader document, Geometry2 geometry, EllipticalArcTo arcTo,
                                 byte[] data19)
    {
        super(document, data19, arcTo.getNode(), 56);
        this.geometry = geometry;
        this.data19 = data19;
        this.arcTo = arcTo;
    }

    @Override
    protected void loadCells() throws Exception
    {
        // byte 55 carries one flag bit per cell (X, Y, A, B, C, D)
        int info = data19[55] & 0xFF;
        // With no master shape, or no master geometry with the same IX, the master row is null, so
        // every applyCellFormula call below gets a null master formula.
        Geometry2 masterGeometry2 = getMasterShape2() == null ? null : getMasterShape2().getGeoms()
                .findByIX(geometry.getIX());
        EllipticalArcTo masterArcTo = (masterGeometry2 == null) ? null : masterGeometry2.getCoordinates().getEllipticalArcToCol().findByIX(arcTo.getIX());
        // The third argument is the cell's position from 0 to 5, and the fifth is its bit in the
        // flag byte, 1 shifted left by that position. For example, D is position 5 with mask 32.
        applyCellFormula(arcTo.getX().getUfe(), masterArcTo == null ? null : masterArcTo.getX().getUfe(), 0, info,
                1);
        applyCellFormula(arcTo.getY().getUfe(), masterArcTo == null ? null : masterArcTo.getY().getUfe(), 1, info,
                2);
        applyCellFormula(arcTo.getA().getUfe(), masterArcTo == null ? null : masterArcTo.getA().getUfe(), 2, info,
                4);
        applyCellFormula(arcTo.getB().getUfe(), masterArcTo == null ? null : masterArcTo.getB().getUfe(), 3, info,
                8);
        applyCellFormula(arcTo.getC().getUfe(), masterArcTo == null ? null : masterArcTo.getC().getUfe(), 4, info,
                16);
        applyCellFormula(arcTo.getD().getUfe(), masterArcTo == null ? null : masterArcTo.getD().getUfe(), 5, info,
                32);
    }

    @Override
    protected void loadBody() throws Exception
    {
        // The six calls read consecutive slots in X, Y, A, B, C, D order. Each method reads only
        // its own fixed offsets, so the order does not change the offsets.
        initEvaluator();
        initContext();
        readA();
        readB();
        readC();
        readD();
    }

    private void initEvaluator() throws Exception
    {
        setCellUnit(arcTo.getX().getUfe(), 0);
        setCellRef(arcTo.getX(), 1);
    }

    private void initContext() throws Exception
    {
        setCellUnit(arcTo.getY().getUfe(), 9);
        setCellRef(arcTo.getY(), 10);
    }

    private void readA() throws Exception
    {
        setCellUnit(arcTo.getA().getUfe(), 18);
        setCellRef(arcTo.getA(), 19);
    }

    private void readB() throws Exception
    {
        setCellUnit(arcTo.getB().getUfe(), 27);
        setCellRef(arcTo.getB(), 28);
    }

    private void readC() throws Exception
    {
        setCellUnit(arcTo.getC().getUfe(), 36);
        setCellRef(arcTo.getC(), 37);
    }

    private void readD() throws Exception
    {
        setCellUnit(arcTo.getD().getUfe(), 45);
        setCellRef(arcTo.getD(), 46);
    }
}
