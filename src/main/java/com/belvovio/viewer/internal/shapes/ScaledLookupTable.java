/*
 * Serves IndexedNumbers queries from two ColumnWidthIndex views of the same grid and index:
 * rawLookup, built with a ScaledValueConverter, supplies integer widths, and scaledLookup, built
 * with ScaleConverter2(100.0), supplies values the same scaler turns back into doubles.
 */
package com.belvovio.viewer.internal.shapes;

class ScaledLookupTable implements IndexedNumbers {
  private final RenderContext2 table;
  private final double scaleDivisor;
  private final ColumnWidthIndex rawLookup;
  private final ColumnWidthIndex scaledLookup;
  private final ScaleConverter2 scaler;

  ScaledLookupTable(CellGrid grid, int index) {
    table = grid.getRenderContext();
    scaleDivisor = DisplayMetrics.getDpi();
    rawLookup = new ColumnWidthIndex(grid, index, new ScaledValueConverter(table, grid.settings.getDefaults()));
    scaler = new ScaleConverter2(100.0);
    scaledLookup = new ColumnWidthIndex(grid, index, scaler);
  }

  @Override
  public double getValue(int index) {
    return scaler.toDouble(scaledLookup.widthAt(index));
  }

  @Override
  public int getIndex(int index) {
    return rawLookup.widthAt(index);
  }

  /**
   * Raw width divided by the DPI read once at construction, so 192 at 96 gives 2.0.
   */
  @Override
  public double getWeight(int index) {
    return getIndex(index) / scaleDivisor;
  }

  @Override
  public double getValueAt(int first, int last) {
    return scaler.toDouble(scaledLookup.rangeWidth(first, last));
  }

  @Override
  public int getIndexAt(int first, int last) {
    return rawLookup.rangeWidth(first, last);
  }

  @Override
  public double getDerivative(int first, int last) {
    return getIndexAt(first, last) / scaleDivisor;
  }

  @Override
  public void fill(int[] values) {
    rawLookup.locate(values);
  }
}
