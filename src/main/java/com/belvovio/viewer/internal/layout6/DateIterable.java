/*
 * Exposes a TextShape's path values as an Iterable of Date: the constructor fetches the shape's
 * DateValue collection once, and each iterator() call walks that collection, converting each
 * element through DateValue.toDate. The iterator is read-only.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.ItemCollection;

import java.util.Date;
import java.util.Iterator;

class DateIterable implements Iterable<Date> {
    private final ItemCollection<DateValue> points;
    final TextShape shape;

    DateIterable(TextShape shape) {
        this.shape = shape;
        this.points = this.shape.getPathValues();
    }

    @Override
    public Iterator<Date> iterator() {
        return new Iterator() {
            // Each iterator gets its own enumerator, so separate iterations over the same
            // DateIterable do not share position.
            private final Iterator<DateValue> values = points.getEnumerator();

            @Override
            public boolean hasNext() {
                return values.hasNext();
            }

            public Date nextDate() {
                return DateValue.toDate(values.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException(EncodedStrings.decode(new byte[]{}));
            }

            @Override
            public Object next() {
                return nextDate();
            }
        };
    }
}
