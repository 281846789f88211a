/*
 * A PointText built with the constant 35 that owns one CellBlock. Copying replaces that block with
 * a fresh copy registered with the host's page breaks.
 */
package com.belvovio.viewer.internal.shapes;

class SharedCellBlockHolder extends PointText {

    private CellBlock cellBlock;

    SharedCellBlockHolder(FlyThroughFill shapes, CellBlock cellBlock) {
        super(shapes, 35, shapes);
        this.cellBlock = cellBlock;
    }

    CellBlock getCellBlock() {
        return cellBlock;
    }

    void copyFrom(SharedCellBlockHolder source, CopyContext context) throws Exception {
        // A null source, or one without a block, returns before anything is copied, including the
        // base state.
        if (source == null || source.getCellBlock() == null) {
            return;
        }
        super.copyFrom(source, context);

        SheetData sheetData = getHost().getSheetData();
        CellBlock copy = new CellBlock(sheetData.getPageBreaks(), this);
        copy.copyFrom(source.getCellBlock(), context);
        cellBlock = copy;
        getHost().getSheetData().getPageBreaks().register(cellBlock);
    }
}
