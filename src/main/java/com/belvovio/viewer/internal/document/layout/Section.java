/*
 * A section with an alias, a title and a tag that gives its font-style holder, its Border, its
 * layout Style and its text, and accepts writers, visitors and holders.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.TitleProperty;

public interface Section extends Labelled, TitleProperty, Tagged {

    boolean isEnabled();

    TextRunHolder getFontStyle();

    Border getBorder();

    /**
     * This Style is this package's own Style, with colours and a ParagraphList margin, not the
     * property Style that Border extends.
     */
    Style getStyle();

    String getText();

    void accept(DocumentWriter writer);

    void accept(DocumentVisitor visitor);

    /**
     * Takes a TextRunHolder, the same type getFontStyle returns, rather than a visitor.
     */
    void accept(TextRunHolder holder);

    void accept(ViewWriter writer);
}
