/*
 * Maps bibliography field names to integer codes and back through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BibliographyFieldCodes {

    private static final StringIndex FIELD_NAMES = new StringIndex(1, new String[] {
        "address",
        "annote",
        "author",
        "bibliography-type",
        "booktitle",
        "chapter",
        "custom1",
        "custom2",
        "custom3",
        "custom4",
        "custom5",
        "edition",
        "editor",
        "howpublished",
        "identifier",
        "institution",
        "isbn",
        "issn",
        "journal",
        "month",
        "note",
        "number",
        "organizations",
        "pages",
        "publisher",
        "report-type",
        "school",
        "series",
        "title",
        "url",
        "volume",
        "year"
    });

    /**
     * Names missing from the table return 0 instead of going to indexOf, so codeOf("foo") yields
     * 0.
     */
    public static int codeOf(String fieldName) {
        if (FIELD_NAMES.contains(fieldName)) {
            return FIELD_NAMES.indexOf(fieldName);
        } else {
            return 0;
        }
    }

    /**
     * Hands the code straight to the table with no range check here, so any bounds handling is
     * left to StringIndex.
     */
    public static String nameOf(int fieldCode) {
        return FIELD_NAMES.nameAt(fieldCode);
    }

}
