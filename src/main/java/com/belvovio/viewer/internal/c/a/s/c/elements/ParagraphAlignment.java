package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// Represents the text alignment within a paragraph.
public class ParagraphAlignment {
    /**
     * Index order follows this list, so reordering names changes stored alignment indexes.
     */
    private static final StringIndex alignmentNames = new StringIndex(1, new String[]{
        "start",
        "center",
        "justify"});

    // Unknown names map to index 0.
    public static int indexOfAlignment(String value) {
        return alignmentNames.contains(value) ? alignmentNames.indexOf(value) : 0;
    }

    public static String alignmentName(int index) {
        return alignmentNames.nameAt(index);
    }
}
