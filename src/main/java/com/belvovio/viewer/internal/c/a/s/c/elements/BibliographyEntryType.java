/*
 * Translates bibliography entry type names to integer indexes and back through one shared static
 * StringIndex, so callers can store a type as an int and recover its name later.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// Represents the type of a bibliographic data field entry.
public class BibliographyEntryType {
    private static final StringIndex entryTypes = new StringIndex(1, new String[]{
            "article",
            "book",
            "booklet",
            "conference",
            "custom1",
            "custom2",
            "custom3",
            "custom4",
            "custom5",
            "email",
            "inbook",
            "incollection",
            "inproceedings",
            "journal",
            "manual",
            "mastersthesis",
            "misc",
            "phdthesis",
            "proceedings",
            "techreport",
            "unpublished",
            "www"});

    // Unknown names map to index 0.
    public static int indexOfType(String value) {
        // Membership is tested before the lookup, so indexOf is only ever asked about names in the
        // list.
        return entryTypes.contains(value) ? entryTypes.indexOf(value) : 0;
    }

    public static String typeName(int index) {
        return entryTypes.nameAt(index);
    }
}
