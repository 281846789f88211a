/*
 * Adds to PairOperands a method returning a typed ItemEnumerator.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.core.dotnet.system.lib.collections.PairOperands;

public interface ItemCollection<T> extends PairOperands<T> {

    ItemEnumerator<T> getEnumerator();

}
