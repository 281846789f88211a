/*
 * Converts the footnote and endnote keywords to integer codes and back through one shared
 * StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NoteTypeCodec {
    private static final StringIndex NOTE_TYPE_KEYS = new StringIndex(1, new String[]{"footnote", "endnote"});

    public static int codeOf(String name) {
        // A name the table does not contain yields 0 rather than the index lookup.
        return NOTE_TYPE_KEYS.contains(name)
                ? NOTE_TYPE_KEYS.indexOf(name) : 0;
    }

    public static String nameOf(int code) {
        return NOTE_TYPE_KEYS.nameAt(code);
    }
}
