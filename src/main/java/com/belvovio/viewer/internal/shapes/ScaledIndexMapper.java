/*
 * Exposes column widths from a ColumnWidthIndex built over the grid from startCol, in three forms.
 * One is raw integer units, one is doubles through a ScaledValueConverter set up from the grid's
 * base width and unit scale, and one is raw units divided by the UnitConverter DPI. Single-column
 * methods use widthAt, range methods use rangeWidth, and fill delegates to locate.
 */
package com.belvovio.viewer.internal.shapes;

class ScaledIndexMapper implements IndexedNumbers {
    /**
     * Read once per instance, so a DPI change later does not affect an existing mapper.
     */
    private final double scaleFactor = UnitConverter.getDpi();
    private final ColumnWidthIndex indexSource;
    private final ScaledValueConverter valueConverter;

    ScaledIndexMapper(CellGrid cd, int startCol) {
        valueConverter = new ScaledValueConverter(cd.getBaseWidth(),
                cd.settings.getUnitScale());
        indexSource = new ColumnWidthIndex(cd, startCol,
                valueConverter);
    }

    @Override
    public double getValue(int index) {
        return valueConverter.toDouble(indexSource.widthAt(index));
    }

    @Override
    public int getIndex(int index) {
        return indexSource.widthAt(index);
    }

    @Override
    public double getWeight(int index) {
        return indexSource.widthAt(index) / scaleFactor;
    }

    @Override
    public double getValueAt(int start, int end) {
        return valueConverter.toDouble(indexSource.rangeWidth(start, end));
    }

    @Override
    public int getIndexAt(int start, int end) {
        return indexSource.rangeWidth(start, end);
    }

    @Override
    public double getDerivative(int start, int end) {
        return indexSource.rangeWidth(start, end) / scaleFactor;
    }

    @Override
    public void fill(int[] values) {
        indexSource.locate(values);
    }
}
