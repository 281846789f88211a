/*
 * Enumerator contract joining Task and BaseIterator, declaring nothing of its own.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections.BaseIterator;

public interface IEnumerator2<T> extends Task, BaseIterator<T> {
}
