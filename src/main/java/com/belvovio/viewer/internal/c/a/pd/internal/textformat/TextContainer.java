/*
 * Holds a text body's paragraphs, body style and list style, each created empty on first access.
 * addParagraph points the paragraph back at this container before appending it, and makes no
 * duplicate check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TextContainer {

    private GenericList<TextParagraph> paragraphs;
    private TextStyle bodyFormat;
    private ListStyle listStyle;

    public void addParagraph(TextParagraph paragraph) {
        // The layout is set first, so the paragraph already refers to this container when it
        // enters the list.
        paragraph.setLayout(this);
        getParagraphs().addItem(paragraph);
    }

    public ListStyle getListStyle() {
        if (listStyle == null) {
            listStyle = new ListStyle();
        }
        return listStyle;
    }

    public TextStyle getBodyFormat() {
        if (bodyFormat == null) {
            bodyFormat = new TextStyle();
        }
        return bodyFormat;
    }

    public GenericList<TextParagraph> getParagraphs() {
        if (paragraphs == null) {
            paragraphs = new GenericList<TextParagraph>();
        }
        return paragraphs;
    }

}
