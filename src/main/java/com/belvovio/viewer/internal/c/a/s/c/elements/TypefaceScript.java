/*
 * Converts typeface script names ("default", "eastAsia", "cs") to indices and back through one
 * static string index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TypefaceScript {
    private static final StringIndex typefaceScripts = new StringIndex(1,
            new String[]{"default", "eastAsia", "cs"});

    public static int toIndex(String name) {
        // Unknown names, or names that differ in form from the entries (for example "latin"), map
        // to 0 because of the contains check.
        return typefaceScripts.contains(name) ? typefaceScripts.indexOf(name) : 0;
    }

    public static String toName(int index) {
        return typefaceScripts.nameAt(index);
    }
}
