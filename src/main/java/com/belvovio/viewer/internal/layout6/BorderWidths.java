/*
 * Combines two iterables of one element type into a single ItemCollection by wrapping them in a
 * ConcatIterable, with the class argument passed along.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;

class BorderWidths
{
    public static <T> ItemCollection<T> concat(final Class<T> class1, final Iterable<T> source, final Iterable<T> second) {
        return new ConcatIterable<T>(class1, source, second);
    }
}
