/*
 * Callbacks for start, item and end events, each given an element and an order number.
 */
package com.belvovio.viewer.internal.layout6;

public interface ElementVisitor<T> {

    void onStart(final T element, final int order);

    void onItem(final T element, final int order);

    void onEnd(final T element, final int order);

}
