/*
 * A list typed on Paragraph that can return a single Paragraph for a String argument and accepts
 * two kinds of element visitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface ParagraphList extends IndexedTermList<Paragraph> {

    boolean isEnabled();

    void accept(ElementVisitor visitor);

    Paragraph findParagraph(String name);

    void accept(ElementVisitorBase visitor);
}
