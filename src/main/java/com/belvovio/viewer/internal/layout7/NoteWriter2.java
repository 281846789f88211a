/*
 * Writes footnotes and endnotes as ODF text:note elements. writeNote and endNote must be called as
 * a pair around a note's content, and both use the same skip check so the output stays balanced.
 * Outside section mode, writeNote opens span, note, citation and body, and endNote closes them in
 * reverse order. In section mode, writeNote detaches the runs holding a custom mark and hands the
 * note to the fallback resolver. pendingNodes and nodesSplit carry that state until endNote puts
 * the runs back.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class NoteWriter2 {
    /**
     * Runs taken out by splitTextForNote, popped in reverse order by restoreNodes.
     */
    private NodeStack<Run> pendingNodes = new NodeStack<Run>();
    /**
     * True when the last run was cut and a whole clone was saved. restoreNodes then removes the
     * cut run before reinserting.
     */
    private boolean nodesSplit;

    private NameGenerator styleSource;
    private OdtDocumentExporter writer;
    private PageNameResolver fallbackWriter;

    NoteWriter2(OdtDocumentExporter writer, NameGenerator tableGenerator, PageNameResolver fallbackWriter) {
        this.writer = writer;
        this.styleSource = tableGenerator;
        this.fallbackWriter = fallbackWriter;
        nodesSplit = false;
    }

    /**
     * The writer flags are set before the skip check, so they are set even for skipped notes. This
     * always returns 0.
     */
    final int writeNote(Footnote footnote) {

        if (footnote.getFootnoteType() == 1) {
            writer.markBreakingRules(true);
        }

        if (footnote.getFootnoteType() == 0) {
            writer.markTabLeaderSet(true);
        }

        if (isSkipped(footnote)) return 0;

        if (writer.isSectionMode()) writeNoteBody(footnote);
        else writeNoteStart(footnote);

        return 0;

    }

    private void writeNoteStart(Footnote node) {
        final OdfXmlWriter writer = this.writer.getContentWriter();

        String noteClass = "footnote";
        if (node.getFootnoteType() == 1) noteClass = "endnote";

        writer.startElement("text:span");
        // Each note's span takes the next generated name.
        String styleName = this.styleSource.nextTableName();
        writer.writeOpenTagAttribute("text:style-name", styleName);
        writer.openElement("text:note");
        writer.writeAttribute("text:note-class", noteClass);

        writeCitation(node);

        writer.openElement("text:note-body");
    }

    private void writeCitation(Footnote node) {
        final OdfXmlWriter writer = this.writer.getContentWriter();

        writer.openElement("text:note-citation");
        // An auto-numbered note gets an empty citation; a custom mark is written both as the label
        // and as text.
        if (!node.isAuto()) {
            writer.writeAttribute("text:label", node.getCustomMark());
            writer.writeText(node.getCustomMark());
        }
        writer.closeElement("text:note-citation");
    }

    private void writeNoteBody(Footnote node) {

        // A custom mark is taken out of the preceding runs before the note is resolved.
        if (!node.isAuto()) splitTextForNote(node);

        PageBreakBox attrs = node.getNodeProperties().getAttributes();
        // The fallback resolver is used only when the note's attributes lack key 1330.
        if (!attrs.contains(1330)) {
            this.fallbackWriter.resolveNote(node);
        }
    }

    private boolean isSkipped(Footnote node) {
        // Skipped in export modes 5 and 6, and in main story mode unless the paragraph is the
        // first list paragraph.
        return (!node.getNodeProperties().isFirstListParagraph()
                && this.writer.isMainStoryMode()) || this.writer.getExportMode() == 5 || this.writer.getExportMode() == 6;
    }

    final int endNote(Footnote node) {

        if (isSkipped(node)) return 0;

        if (writer.isSectionMode()) {
            // Put the removed runs back in
            restoreNodes(node);
            return 0;
        }

        OdfXmlWriter writer = this.writer.getContentWriter();

        writer.closeElement("text:note-body");
        writer.closeElement("text:note");
        writer.endElement("text:span");

        // Put the removed runs back in
        restoreNodes(node);

        return 0;
    }

    /**
     * Walks backward from the paragraph's drawing node, removing whole runs while their text fits
     * in the remaining mark length. It stops when the mark is used up, no sibling remains, or the
     * sibling is not node type 21. Example: mark "ab" with last run "x" removes "x" and leaves 1.
     * A preceding run "hello" is then cloned and cut.
     */
    private void splitTextForNote(Footnote node) {
        int splitLength = node.getCustomMark().length();

        Node2 sibling = node.getParagraph().getDrawingNode();

        while (sibling.getTextLength() <= splitLength) {
            Node2 nextSibling = sibling.getPreviousSibling();
            pendingNodes.push((Run) sibling);
            sibling.remove();
            splitLength -= sibling.getTextLength();
            sibling = nextSibling;

            if (splitLength <= 0 || sibling == null || sibling.getNodeType() != 21) return;
        }

        nodesSplit = true;
        pendingNodes.push((Run) sibling.deepClone(false));
        ((Run) sibling).cutRange(splitLength, sibling.getTextLength() - splitLength, false);
    }

    /**
     * Each popped run goes right after the paragraph's first child, so runs come back in the
     * reverse of their removal order.
     */
    private void restoreNodes(Footnote node) {
        Paragraph2 paragraph = node.getParagraph();

        if (nodesSplit) {
            paragraph.getDrawingNode().remove();
            nodesSplit = false;
        }

        while (pendingNodes.size() > 0) {
            paragraph.insertAfter(pendingNodes.pop(), paragraph.getFirstChild());
        }
    }
}
