package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides names and indexes for bibliography fields.
 */
public class BibliographyFields {
    /**
     * The order of this list fixes the index of each field, so indexOf and nameOf change meaning
     * if it is reordered.
     */
    private final static StringIndex fieldNames = new StringIndex(1, new String[]{"address", "annote", "author", "bibliography-type", "booktitle", "chapter", "custom1", "custom2", "custom3", "custom4", "custom5", "edition", "editor", "howpublished", "identifier", "institution", "isbn", "issn", "journal", "month", "note", "number", "organizations", "pages", "publisher", "report-type", "school", "series", "title", "url", "volume", "year"});

    /**
     * Returns the bibliography field index by name.
     * @param name Bibliography field name
     * @return Returns bibliography field index.
     */
    public static int indexOf(String name) {
        // contains is checked first so that an unknown name always yields 0 instead of whatever
        // StringIndex reports for a miss.
        return fieldNames.contains(name) ? fieldNames.indexOf(name) : 0;
    }

    /**
     * Returns the bibliography field value by index.
     * @param i Bibliography field index
     * @return Returns a bibliography field name.
     */
    public static String nameOf(int i) {
        return fieldNames.nameAt(i);
    }
}
