/*
 * Exposes a Cell as an EntryItem by forwarding reads, writes and formatting to a WorksheetCell
 * created against the source worksheet's XML node. Some accessors map onto differently named
 * WorksheetCell methods, such as isVisible onto isEmpty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

class ShapeDelegate implements EntryItem
{
    private Cell source;
    private WorksheetCell delegate; //cellData

    public ShapeDelegate(Cell source)
    {
        // The source must not be null, because the delegate built below reaches it through
        // getContext.
        Diagnostics.assertTrue(source != null);
        this.source = source;
        // The source is assigned before this line because getContext dereferences it.
        this.delegate = new WorksheetCell(this.getContext());
    }


    @Override public final int getColumn() {return this.getDelegate().getColumn();}
    @Override public final int getRow() {return this.getDelegate().getRow();}
    @Override public final byte getKind() {return this.delegate.getKind();}
    public final boolean isVisible() {return this.delegate.isEmpty();}
    @Override public final Boolean getBooleanValue() {return this.delegate.getBooleanValue();}
    @Override public final Double getDoubleValue() {return this.delegate.getDoubleValue();}
    @Override public final String getText() {return this.delegate.getText();}
    public final boolean isLocked() {return this.delegate.hasSharedCells();}
    public final boolean isHidden() {return this.delegate.hasSource();}
    @Override public final Object getValue() {return this.delegate.getValue();}
    public final void setValue(Object value) {this.delegate.setValue(value);}
    public final WorksheetCell getDelegate() {return delegate;}

    public final void setPosition(int column, int row)
    {
        // Both values are stored one higher: setPosition(0, 0) gives column 1 and row 1.
        this.getDelegate().setColumn(column + 1);
        this.getDelegate().setRow(row + 1);
    }


    /**
     * Looked up from the source on every call rather than stored.
     */
    @Override public final CellRangeSource getContext() {return source.getWorksheet().getXmlNode();}


    @Override public final String getCellName(int resultType) {return this.getDelegate().getCellName(resultType); }
    @Override public final String formatCell(int value, boolean enforceScale) {return this.getDelegate().formatCell(value, enforceScale);}
    @Override public final CellAddress getStyle() {return this.getDelegate().getStyle(); }
    public final String getFormula() {return this.delegate.getRangeText(); }

}
