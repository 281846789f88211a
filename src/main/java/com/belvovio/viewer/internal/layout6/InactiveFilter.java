/*
 * Counterpart to the convertible filter: it accepts Cell5 objects whose workbook matches the
 * stored LayoutNode's identity and that are not convertible. The identity check runs first.
 */
package com.belvovio.viewer.internal.layout6;

class InactiveFilter implements Filter
{
    private final LayoutNode predicate;

    public InactiveFilter(LayoutNode layout)
    {
        predicate = layout;
    }

    public final boolean acceptInactive(Cell5 cell)
    {
        return predicate.sameIdentity(cell.getWorkbook()) && !cell.isConvertible();
    }

    @Override
    public boolean accept(Object o) {
        return acceptInactive((Cell5) o);
    }
}
