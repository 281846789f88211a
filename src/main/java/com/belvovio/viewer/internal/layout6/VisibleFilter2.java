/*
 * Filter that accepts Cell5 objects that have a workbook and no range and whose workbook matches
 * the stored LayoutNode's identity. hasWorkbookAndNoRange runs first, so the identity check is
 * made only for such cells.
 */
package com.belvovio.viewer.internal.layout6;

class VisibleFilter2 implements Filter
{
    private final LayoutNode predicate;

    public VisibleFilter2(LayoutNode layout)
    {
        predicate = layout;
    }

    public final boolean acceptVisible(Cell5 cell)
    {
        return cell.hasWorkbookAndNoRange() && predicate.sameIdentity(cell.getWorkbook());
    }

    @Override
    public boolean accept(Object o) {
        return acceptVisible((Cell5) o);
    }
}
