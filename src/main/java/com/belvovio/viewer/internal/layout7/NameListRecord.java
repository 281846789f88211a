/*
 * Holds a start, a count and a collection of names as a drawable item that takes part in visitor
 * dispatch and reports a size of 0. Start and count are set independently of the names collection.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.NameCollection;

final class NameListRecord extends Drawable {
    private int start;
    private int count;
    private NameCollection<String> names = new NameCollection<>();

    NameListRecord() {
    }

    @Override // com.belvovio.viewer.internal.layout7.Drawable
    final void applyTo(ChartVisitor visitor) {
        // The visit overload is chosen by the static type NameListRecord.
        visitor.visit(this);
    }

    @Override // com.belvovio.viewer.internal.layout7.Drawable
    final int getSize() {
        return 0;
    }

    final int getStart() {
        return this.start;
    }

    final void setStart(int value) {
        this.start = value;
    }

    final int getCount() {
        return this.count;
    }

    final void setCount(int value) {
        this.count = value;
    }

    final NameCollection<String> getNames() {
        return this.names;
    }
}
