/*
 * Maps date-part names to the integer indices 0..9 that DatePartFunction switches on, using a
 * table built once when the class initializes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class FunctionIndex {
    private static final Dictionary3<String, Integer> functionIndex = buildFunctionIndex();

    public static int getFunctionIndex(String name) {
        // The name is uppercased with invariant rules before lookup; if get_Item yields null,
        // unboxing to int throws NullPointerException.
        return functionIndex.get_Item(StringHelper.toUpperInvariant(name));
    }

    private static Dictionary3<String, Integer> buildFunctionIndex() {
        Dictionary3<String, Integer> index = new Dictionary2<String, Integer>();
        // Each index here selects the matching DatePartFunction case, for example 5 for quarter
        // and 9 for day of year.
        index.addItem(StringDecoder.decode(new byte[] {}), 0);
        index.addItem(StringDecoder.decode(new byte[] {}), 1);
        index.addItem(StringDecoder.decode(new byte[] {}), 2);
        index.addItem(StringDecoder.decode(new byte[] {}), 3);
        index.addItem(StringDecoder.decode(new byte[] {}), 4);
        index.addItem(StringDecoder.decode(new byte[] {}), 5);
        index.addItem(StringDecoder.decode(new byte[] {}), 6);
        index.addItem(StringDecoder.decode(new byte[] {}), 7);
        index.addItem(StringDecoder.decode(new byte[] {}), 8);
        index.addItem(StringDecoder.decode(new byte[] {}), 9);
        return index;
    }
}
