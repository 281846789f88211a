/*
 * Builds empty string-keyed dictionaries whose key matching uses the comparer from
 * TextComparers.getOrdinalIgnoreCaseComparer() instead of plain key equality.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.graphics.runtime.arrays.TextComparers;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

public class DictionaryFactory {
    public static <TValue> Dictionary3<String, TValue> createStringKeyMap() {
        return new Dictionary2<String, TValue>(TextComparers.getOrdinalIgnoreCaseComparer());
    }
}
