/*
 * Maps the names spellStart, spellEnd, gramStart and gramEnd to their indexes in a StringIndex
 * built with base 1. parse returns 0 for an unknown name, and format turns an index back into its
 * name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ProofErrorMap {
    private final static StringIndex PROOF_ERROR_INDEX = new StringIndex(1,
            new String[]{
            "spellStart",
            "spellEnd",
            "gramStart",
            "gramEnd"});

    public static int parse(String name) {
        return PROOF_ERROR_INDEX.contains(name) ? PROOF_ERROR_INDEX.indexOf(name) : 0;
    }

    public static String format(int index) {
        return PROOF_ERROR_INDEX.nameAt(index);
    }
}
