/*
 * Wraps a ValueSheet so that it reports a fixed count, while bounds queries pass straight through
 * to the wrapped sheet.
 */
package com.belvovio.viewer.internal.shapes;

class SizedDelegate extends AbstractDelegatingWrapper
{
    private final int count;

    public SizedDelegate(int length, ValueSheet path) {
        super(path);

        this.count = length;
    }

    @Override
    protected ValueSheet wrapSheet(ValueSheet sheet) {
        // Any sheet this wrapper wraps again keeps the same count, so derived sheets report it
        // too.
        return new SizedDelegate(this.count, sheet);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Expression getDefaultBounds() {
        return this.wrapped.getDefaultBounds();
    }

    @Override
    public Expression getBoundsAt(int row, int column) {
        return this.wrapped.getBoundsAt(row, column);
    }
}
