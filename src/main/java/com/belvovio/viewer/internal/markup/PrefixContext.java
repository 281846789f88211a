/*
 * Pairs a CellType context with a Dictionary2 that maps strings to HexEscapes; the constructor
 * creates the dictionary empty.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class PrefixContext {
    private CellType context;
    private Dictionary2<String, HexEscapes> entries;

    public PrefixContext(CellType context) {
        entries = new Dictionary2<>();
        this.context = context;
    }

}
