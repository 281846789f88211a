/*
 * Group source that can also hand out a typed enumerator.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.collections.GroupSource;

public interface IEnumerable2<T> extends GroupSource<T> {
    IEnumerator2<T> getEnumerator();
}
