/*
 * Gives foreground and background OutputSinks, a ParagraphList through getMargin, and an enabled
 * flag, and accepts a DocumentWriter or a DocumentVisitor; it is a different type from the
 * property Style.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface Style {

    boolean isEnabled();

    OutputSink getForeground();

    OutputSink getBackground();

    ParagraphList getMargin();

    void accept(DocumentWriter writer);

    void accept(DocumentVisitor visitor);
}
