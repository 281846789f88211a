/*
 * Node of type 6 that passes property 1 and property 0 to the context as row and column: getFirst
 * returns that cell and getSecond returns the row. Property 33 controls borders: the left border
 * is absent for values 2 and 3, and the right border is present only for 1, 2 and 5.
 */
package com.belvovio.viewer.internal.layout7;

final class TableCellProps extends MathNode2 implements ChannelPair {
  @Override
  final int nodeType() {
    return 6;
  }
  
  private int getColumnSpan() {
    return ((Integer)getProperties().getProperty(0)).intValue();
  }
  
  private int getRowIndex() {
    return ((Integer)getProperties().getProperty(1)).intValue();
  }
  
  @Override
  public final ChartElement getFirst() {
    return getContext().cellAt(getRowIndex(), getColumnSpan());
  }
  
  @Override
  public final ChartElement getSecond() {
    return getContext().rowAt(getRowIndex());
  }
  
  private int getBorderType() {
    return ((Integer)getProperties().getProperty(33)).intValue();
  }
  
  final boolean hasLeftBorder() {
    switch (getBorderType()) {
      case 2:
      case 3:
        return false;
    } 
    return true;
  }
  
  final boolean hasRightBorder() {
    switch (getBorderType()) {
      case 1:
      case 2:
      case 5:
        return true;
    } 
    return false;
  }
}
