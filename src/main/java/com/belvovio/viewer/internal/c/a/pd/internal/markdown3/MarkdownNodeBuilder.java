/*
 * Makes writers for Markdown output by wrapping the base factory's writer in a MarkdownWriter that
 * uses the stored SaveOptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown3;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.HtmlWriterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;

public class MarkdownNodeBuilder extends MarkupWriterFactory {
    private final SaveOptions options;

    public MarkdownNodeBuilder(SaveOptions options) {
        this.options = options;
    }

    @Override
    public HtmlWriterBase createNode(Node node, SerializationSettings settings, TextWriter writer) {
        // The MarkdownWriter must exist first, because the base writer is built with it as its
        // output. It is then set as the inner writer and returned, so what the base writer writes
        // is sent to the MarkdownWriter.
        MarkdownWriter markdownWriter = new MarkdownWriter(options, writer);
        markdownWriter.setBaseWriter(super.createNode(node, settings, markdownWriter));
        return markdownWriter;
    }
}
