/*
 * Predicate that returns true when the given element data is accepted.
 */
package com.belvovio.viewer.internal.layout6;

public interface Filter<T> {

    boolean accept(final T elementData);

}
