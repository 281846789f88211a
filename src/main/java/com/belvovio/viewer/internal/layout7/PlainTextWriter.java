/*
 * Converts a document model to plain text by visiting nodes and appending their text to a
 * StringBuilder chosen as the current output. resolve processes each top-level section, writing
 * body text into a main buffer and, depending on the options version, header and footer text
 * either inline or into a separate trailer buffer. It then encodes the main text followed by the
 * trailer. convertNode runs the same traversal for a single node and returns only the current
 * output. Every entry point calls init first, which resets the buffers and points output at the
 * main buffer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.TextEncodingWriter;

abstract class PlainTextWriter extends NodeVisitor3 implements NodeResolver
{
    private PageContext context;
    /**
     * Header and footer types are visited in this fixed order, 0 through 5.
     */
    private static int[] sectionOrder = new int[] { 0, 1, 2, 3, 4, 5 };
    private SaveOptionsBase options;
    private DocumentModel document;
    private StringBuilder output;
    private StringBuilder mainBuffer;
    private StringBuilder trailerBuffer;

    @Override
    public final MimeType2 resolve(final PageContext context) throws Exception {
        this.context = context;
        this.init(context.sourceDocument, (SaveOptionsBase)context.saveOptions);
        // Every top-level child is cast to ColumnNode2, so any other child type fails here.
        Node2 node = this.document.getFirstChild();
        while (node != null) {
            this.processElement((ColumnNode2)node);
            node = node.getNextSibling();
        }
        this.document.acceptEnd(this);
        final TextEncodingWriter textEncodingWriter = new TextEncodingWriter(context.resourceSet, this.options.getEncoding());
        // The trailer is written after the main text, so collected header and footer text ends up
        // after all body text.
        textEncodingWriter.write(this.output.toString());
        textEncodingWriter.write(this.trailerBuffer.toString());
        textEncodingWriter.flush();
        return new MimeType2("text/plain");
    }

    final String convertNode(final Node2 node, final SaveOptionsBase options) throws Exception {
        final Document2 document2;
        // Only a Document2 is prepared by CodeMapper before traversal; other nodes are visited as
        // they are.
        if ((document2 = ArchiveUtil.asType(node, Document2.class)) != null) {
            CodeMapper.prepare(document2);
        }
        this.init(node.getDocument(), options);
        // For node type 29, the structured content is visited before the marker node itself.
        if (node.getNodeType() == 29) {
            ((SdtStartMarker)node).acceptSdtContent(this);
        }
        node.accept(this);
        // Only the current output is returned; any trailer text collected during this call is
        // dropped.
        return this.output.toString();
    }

    static String getNodeText(final Run run) {
        String s = run.getText();
        // When attribute 885 is present, its described text replaces the run's own text.
        if (run.getAttributes().containsKey(885)) {
            s = ((TextRunPair2)run.getAttributes().get(885)).describe();
        }
        // Upper-casing applies if either the run's font or its cell's default style marks all
        // caps.
        if (run.getFont().isAllCaps() || isCapsStyle(run)) {
            s = s.toUpperCase();
        }
        return s;
    }

    // Header and footer text is collected into the trailer buffer.
    protected void writeSections(final ColumnNode2 columnNode2) throws Exception {
        final StringBuilder trailerBuffer = this.trailerBuffer;
        // Output is redirected so that every visitor write during this loop lands in the trailer;
        // if a section throws, output stays redirected.
        this.output = trailerBuffer;
        for (final int n : PlainTextWriter.sectionOrder) {
            this.writeSection(columnNode2, n);
            if (columnNode2.getHeaderFooters().getByType(n) != null) {
                // The label follows only sections that exist, so three present sections give three
                // labels.
                ArchiveUtil.append(this.output, this.options.getLabel());
            }
        }
        this.output = this.mainBuffer;
    }

    private void writeSection(final ColumnNode2 columnNode2, final int n) throws Exception {
        final ContainerNode2 part;
        if ((part = columnNode2.getHeaderFooters().getByType(n)) != null) {
            part.accept(this);
        }
    }

    private void processElement(final ColumnNode2 columnNode2) throws Exception {
        // Version 2 gathers all six section types into the trailer; version 1 writes type 1 before
        // the body and type 3 after it, straight into the main text; other versions write only the
        // body.
        if (this.options.getVersion() == 2) {
            this.writeSections(columnNode2);
        }
        if (this.options.getVersion() == 1) {
            this.writeSection(columnNode2, 1);
        }
        if (columnNode2.getBody() != null) {
            columnNode2.getBody().accept(this);
        }
        if (this.options.getVersion() == 1) {
            this.writeSection(columnNode2, 3);
        }
    }

    private static boolean isCapsStyle(final Run run) {
        final Cell cell = run.getCell();
        return cell != null && cell.getDefaultStyle() != null && cell.getDefaultStyle().getLayoutCache() != null && cell.getDefaultStyle().getLayoutCache().isAllCaps();
    }

    private void init(final DocumentModel document, final SaveOptionsBase options) {
        this.document = document;
        this.options = options;
        // Fresh buffers on each call keep text from an earlier conversion out of a reused writer.
        this.mainBuffer = new StringBuilder();
        this.trailerBuffer = new StringBuilder();
        this.output = this.mainBuffer;
    }

    final DocumentModel getDocument() {
        return this.document;
    }

    final StringBuilder getOutput() {
        return this.output;
    }

    protected final StringBuilder getTrailerBuffer() {
        return this.trailerBuffer;
    }

    protected final SaveOptionsBase getOptions() {
        return this.options;
    }

    protected final PageContext getContext() {
        return this.context;
    }
}
