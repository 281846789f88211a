/*
 * An element with a name, a caption and a role that reports visibility, holds a settable
 * OutputSink fill and integer indent and level values, and accepts two kinds of element visitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.MimeProperty;
import com.belvovio.viewer.internal.document.property.RoleProperty;

public interface Paragraph extends BookmarkResourceData, MimeProperty, RoleProperty {

    /**
     * Of the layout types here, only Paragraph reports isVisible in place of isEnabled.
     */
    boolean isVisible();

    OutputSink getFill();

    void setFill(OutputSink fill);

    int getIndent();

    int getLevel();

    /**
     * Which accept overload runs is chosen at compile time from the argument's static type.
     */
    void accept(ElementVisitorBase visitor);

    void accept(ElementVisitor visitor);
}
