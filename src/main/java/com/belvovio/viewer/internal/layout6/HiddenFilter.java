/*
 * Filter that accepts Cell5 objects that are convertible and whose workbook has the same identity
 * as the stored LayoutNode. accept casts its argument, so a non-Cell5 object throws
 * ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

class HiddenFilter implements Filter
{
    private final LayoutNode predicate;

    public HiddenFilter(LayoutNode layout)
    {
        predicate = layout;
    }

    public final boolean acceptHidden(Cell5 cell)
    {
        return cell.isConvertible() && predicate.sameIdentity(cell.getWorkbook());
    }

    @Override
    public boolean accept(Object o) {
        return acceptHidden((Cell5) o);
    }
}
