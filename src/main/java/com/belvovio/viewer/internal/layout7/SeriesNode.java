/*
 * Drawable node that passes itself to ChartVisitor.visit, reports a fixed size of 8 and owns one
 * IteratorAttributes set.
 */
package com.belvovio.viewer.internal.layout7;

final class SeriesNode extends Drawable {
    private IteratorAttributes entries = new IteratorAttributes();

    @Override
    final void applyTo(ChartVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    final int getSize() {
        return 8;
    }

    final IteratorAttributes getEntries() {
        return this.entries;
    }
}
