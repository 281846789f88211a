// Stand-in for an absent class of the bundled engine: the iterator of the engine's collections (the JDK's Iterator).
package com.belvovio.viewer.internal.hashtable;

import java.util.Iterator;

/**
 * Iterator of an engine collection.
 *
 * @param <T> the element type
 */
public interface h<T> extends Iterator<T> {
}
