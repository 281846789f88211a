/*
 * Keeps an append-only table that maps each normalized part name to the name it was first seen
 * with, and hands out indexes that stay valid because entries are never removed. getOrAddIndex
 * finds an existing entry or appends one, and getPart reads an entry back by index.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.StringExtensions;

class PartNameTable {
    private KeyValuePair2[] entries = new KeyValuePair2[0];

    public final KeyValuePair2 getPart(int index){
        return entries[index];
    }

    final int getOrAddIndex(NamedPart namedPart){
        // Matching uses the normalized name, so two spellings that normalize to the same value
        // share one index and keep the first original name.
        String name = PathUtils2.normalize(namedPart.getPartName());
        for (int i = 0; i < entries.length; i++) {
            if (StringExtensions.equals(entries[i].getKey(), name))
                return i;
        }
        // Growing the array by exactly one copies every existing entry, but the earlier indexes do
        // not move.
        KeyValuePair2[] tmp = new KeyValuePair2[entries.length + 1];
        for (int i = 0; i < entries.length; i++) {
            tmp[i] = entries[i];
        }
        tmp[tmp.length - 1] = new KeyValuePair2(name, namedPart.getPartName());
        entries = tmp;
        return entries.length - 1;
    }
}
