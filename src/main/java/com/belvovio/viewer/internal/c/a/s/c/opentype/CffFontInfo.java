/*
 * Holds the dictionary produced by DictParser and exposes the operand list stored under key 1230,
 * which DictParser builds from escape byte 12 followed by byte 30.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;

public class CffFontInfo {
    private Dictionary2 dictionary = new Dictionary2();

    public CffFontInfo(Dictionary2 dictionary) {
        this.dictionary = dictionary;
    }

    public final ItemList<Double> getFontMatrixEntry() {
        return (ItemList) dictionary.get_Item(1230);
    }
}
