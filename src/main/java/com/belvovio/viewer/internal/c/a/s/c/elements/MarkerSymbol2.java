/*
 * Translates the nine marker symbol names, such as circle, dash or x, to integer codes and back
 * through a StringIndex; parseSymbol gives 0 for any name not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class MarkerSymbol2 {
    private static final StringIndex symbolValues = new StringIndex(1, new String[]{
            "circle",
            "dash",
            "diamond",
            "dot",
            "plus",
            "square",
            "star",
            "triangle",
            "x",
    });

    public static int parseSymbol(String name) {
        return symbolValues.contains(name) ? symbolValues.indexOf(name) : 0;
    }

    public static String symbolName(int index) {
        return symbolValues.nameAt(index);
    }

}
