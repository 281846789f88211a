/*
 * Writes a document's tracked revisions into ODF content as a text:tracked-changes block. It also
 * supplies change markers to the document exporter while that exporter walks the body.
 * exportRevisions moves an index through the revision collection, skipping structural types 2 to 4
 * and revisions that isExportable excludes. Each remaining revision becomes a text:changed-region
 * holding an insertion or a deletion, and exportRemainingFrom folds following revisions into it,
 * returning the advanced index. Deleted content is emitted again through the exporter while its
 * page-break flag is set. Revision ids combine the exporter's element index with a nesting-level
 * counter held in the exporter; startChangeRegion and endChangeRegion push and pop these ids on
 * the exporter's visited-name stack, so their calls must pair.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/// <summary>
/// exports document revisions to odt format.
/// </summary>
final class RevisionsExporter {

    // origin documentExporter.
    private OdtDocumentExporter context;
    // the paragraph sink.
    private NameGenerator paragraphSink;

    /// <summary>
    /// Initializes a new instance of the <see cref="RevisionsExporter"/> class.
    /// </summary>
    /// <param name="documentExporter">the document exporter.</param>
    RevisionsExporter(OdtDocumentExporter documentExporter, NameGenerator paragraphSink) {
        // The exporter whose writer, flags, counters and name stack every method here reads or
        // changes.
        this.context = documentExporter;
        // Its region count is reset before each deleted paragraph or pending deletion is visited.
        this.paragraphSink = paragraphSink;
    }

    /// <summary>
    /// Exports the document revisions.
    /// </summary>
    /// <param name="exportRoot">The export root.</param>
    final void exportRevisions(ContainerNode2 exportRoot) throws Exception {
        // check if document contains revisions that we don't support for odt.
        checkRevisionSupport();

        // start export.
        if (!shouldExport(exportRoot)) {
            // When nothing qualifies, not even the tracked-changes element is written.
            return;
        }

        // reset nesting level.
        context.setNestingLevel(0);

        // start exporting revisions.
        OdfXmlWriter xmlTextWriter = context.getContentWriter();
        // Every changed region written below is nested inside this element.
        xmlTextWriter.beginElement("text:tracked-changes");
        xmlTextWriter.writeAttribute("text:track-changes", context.getSourceDocument().getTrackSettings().trackChanges ? "true" : "false");

        // Each pass consumes at least one revision. exportChangedRegion returns the index of the
        // last revision it folded in, and the increment that follows moves past it.
        int index = 0;
        RevisionCollection revisionCollection = context.getSourceDocument().getPageCollection();
        // The merge check runs again for every index, so a run of revisions sharing one node is
        // walked one step per pass.
        while (index < revisionCollection.getCount()) {
            // revision in collection;
            if (canMergeWithNext(revisionCollection, index)) {
                // If this revision and the next share a parent node and neither is structural, the
                // next one stands for both. Example: revisions 3 and 4 share a node, so index
                // becomes 4 and revision 3 gets no region of its own.
                index++;
            }

            Revision2 revision = revisionCollection.getRevision(index);
            // Structural revisions are skipped here; checkRevisionSupport has already reported
            // them.
            if (isStructuralRevision(revision)) {
                index++;
                continue;
            }

            // get export root for the current revision.
            CompositeNode revisionExportRoot = this.getNodeChangeContext(revision);

            // A true result from isExportable means the revision is left out of the output, not
            // that it is written.
            if (isExportable(revision, revisionExportRoot, exportRoot)) {
                index++;
                continue;
            }

            // The returned index can be well past the current one when later revisions were folded
            // into this region.
            index = exportChangedRegion(exportRoot, revision, index, revisionExportRoot);

            index++;
        }

        // complete
        xmlTextWriter.endElement("text:tracked-changes");
        // The nesting-level counter goes back to zero, so ids formatted later start counting
        // again.
        context.setNestingLevel(0);
    }

    // Revision types 2, 3 and 4 are not exported to ODT.
    private static boolean isStructuralRevision(Revision2 revision) {
        // Types 2, 3 and 4 are the only ones that count as structural.
        switch (revision.getType()) {
            case 2:
            case 4:
            case 3:
                return true;
        }

        return false;
    }

    /**
     * Runs before any output and only reports; export carries on, one warning per structural
     * revision, with the type name formatted into the message.
     */
    private void checkRevisionSupport() {
        for (Revision2 revision : context.getSourceDocument().getPageCollection()) {
            if (isStructuralRevision(revision)) {
                context.reportWarning(1,
                        StringUtil.format("RevisionType.{0} export is not supported for ODT format by Aspose.Words.",
                                StyleFormatter.formatType(revision.getType())),
                        true);
            }
        }
    }

    /// <summary>
    /// Exports changed region.
    /// </summary>
    /// <param name="exportRoot">The export root.</param>
    /// <param name="revision">The revision.</param>
    /// <param name="index">The index.</param>
    /// <param name="revisionExportRoot">The revision export root.</param>
    /// <returns> The new revison index.</returns>
    private int exportChangedRegion(ContainerNode2 exportRoot, Revision2 revision, int index, CompositeNode revisionExportRoot) throws Exception {
        // The same id is written as both xml:id and text:id. A type other than 0 or 1 yields an
        // empty region and leaves the index unchanged.
        OdfXmlWriter xmlTextWriter = context.getContentWriter();
        // Taking an id increments the shared nesting level, so every region gets a new number.
        String revisionName = nextRevisionId();

        xmlTextWriter.beginElement("text:changed-region");
        xmlTextWriter.writeAttribute("xml:id", revisionName);
        xmlTextWriter.writeAttribute("text:id", revisionName);
        if (revision.getType() == 1) {
            index = exportDeletion(revision, revisionExportRoot, index, exportRoot);
        } else if (revision.getType() == 0) {
            index = exportInsertion(revision, index, exportRoot);
        }

        xmlTextWriter.endElement("text:changed-region");

        return index;
    }

    /// <summary>
    /// Determines if revisions for given index and next can be merged.
    /// </summary>
    /// <param name="revisionColl">The revision coll.</param>
    /// <param name="revisionIndex">Index of the revision.</param>
    /// <returns>
    /// <c>true</c> if revisions can be merged; otherwise, <c>false</c>.
    /// </returns>
    private static boolean canMergeWithNext(RevisionCollection revisionColl, int revisionIndex) {
        // The last index has no successor, which also keeps revisionIndex + 1 in range for the
        // lookups below.
        if (revisionIndex >= revisionColl.getCount() - 1) {
            return false;
        }

        // Parent nodes are compared by reference, so the two revisions must sit on the very same
        // node.
        return revisionColl.getRevision(revisionIndex + 1).getParentNode() == revisionColl.getRevision(revisionIndex).getParentNode() &&
                !isStructuralRevision(revisionColl.getRevision(revisionIndex + 1)) &&
                !isStructuralRevision(revisionColl.getRevision(revisionIndex));
    }

    /// <summary>
    /// Determines if revisions in the current export root should be exported.
    /// </summary>
    /// <param name="exportRoot">The export root.</param>
    /// <returns>
    /// <c>true</c> if [should export]; otherwise, <c>false</c>.
    /// </returns>
    private boolean shouldExport(ContainerNode2 exportRoot) {
        // The condition reduces to "track changes is off and nothing needs export". Example: track
        // changes on with zero exportable revisions still writes an empty tracked-changes element.
        Document2 revisedDocument = context.getSourceDocument();
        // get only non empty revisions.
        boolean hasRevisions = hasChangeNeedingExport(exportRoot);

        if (!revisedDocument.getTrackSettings().trackChanges &&
                (!revisedDocument.getTrackSettings().isTrackingActive() || !hasRevisions) &&
                !hasRevisions) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first revision that isExportable does not exclude and that cannot merge
     * with its successor. A mergeable revision defers to the next one, which the loop then checks
     * itself.
     */
    private boolean hasChangeNeedingExport(ContainerNode2 exportRoot) {
        RevisionCollection revisionColl = context.getSourceDocument().getPageCollection();
        for (int revisionIndex = 0; revisionIndex < revisionColl.getCount(); revisionIndex++) {
            Revision2 revision = revisionColl.getRevision(revisionIndex);

            // get export root for the current revision.
            CompositeNode revisionExportRoot = this.getNodeChangeContext(revision);

            if (!isExportable(revision, revisionExportRoot, exportRoot) && !canMergeWithNext(revisionColl, revisionIndex)) {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Exports the insertion.
    /// </summary>
    /// <param name="revision">The revision.</param>
    /// <param name="index">The index.</param>
    /// <param name="exportRoot">The export root.</param>
    /// <returns>The index of the revision.</returns>
    private int exportInsertion(Revision2 revision, int index, ContainerNode2 exportRoot) throws Exception {
        // start insertion.
        context.getContentWriter().beginElement("text:insertion");
        // The insertion element holds only author and date; the inserted content itself is not
        // written here.
        writeChangeInfo(revision);
        context.getContentWriter().endElement("text:insertion");

        // Following revisions are folded into the same region, and the index of the last one is
        // returned.
        return exportRemainingFrom(revision, index, exportRoot);
    }

    /// <summary>
    /// Exports the deletion and returns the index of the revision.
    /// </summary>
    /// <param name="revision">The revision.</param>
    /// <param name="revisionExportRoot">The revision export root.</param>
    /// <param name="index">The index.</param>
    /// <param name="exportRoot">The export root.</param>
    /// <returns>The index of the revision.</returns>
    private int exportDeletion(Revision2 revision, CompositeNode revisionExportRoot, int index,
                               ContainerNode2 exportRoot) throws Exception {
        // start deletion.
        OdfXmlWriter xmlTextWriter = context.getContentWriter();
        // Inside the deletion element, the change info comes first, followed by the deleted
        // content.
        xmlTextWriter.beginElement("text:deletion");
        writeChangeInfo(revision);

        // The current export mode is saved and restored around the body. While the deleted content
        // is written, mode 1 is used in main-story mode and mode 4 otherwise.
        int exportMode = context.getExportMode();
        context.setExportMode(context.isMainStoryMode() ? 1 : 4);
        index = exportDeletionBody(revision, revisionExportRoot, index, exportRoot, xmlTextWriter);
        context.setExportMode(exportMode);

        xmlTextWriter.endElement("text:deletion");
        return index;
    }

    /// <summary>
    /// Exports the <text:deletion> body.
    /// </summary>
    /// <param name="revision">The revision.</param>
    /// <param name="revisionExportRoot">The revision export root.</param>
    /// <param name="index">The index.</param>
    /// <param name="exportRoot">The export root.</param>
    /// <param name="xmlTextWriter">The XML text writer.</param>
    /// <returns>The index of the revision.</returns>
    private int exportDeletionBody(Revision2 revision, CompositeNode revisionExportRoot, int index,
                                   ContainerNode2 exportRoot, OdfXmlWriter xmlTextWriter) throws Exception {
        String revisionName;
        // The page-break flag stays on while deleted content is visited; exportChangeMarker and
        // skipChange read it to change their output.
        context.setPageBreak(true);
        // When the revision's container is a paragraph, the exporter's own tag for that paragraph
        // wraps the content; any other container gets a plain text:p element.
        Paragraph2 paragraph = ArchiveUtil.tryCast(revisionExportRoot, Paragraph2.class);
        if (paragraph != null) {
            // Resets the paragraph sink's region count before the paragraph tag opens.
            this.paragraphSink.resetRegionCount();
            revisionName = context.getParagraphTag(paragraph);
            context.beginParagraphTag(paragraph, revisionName);
        } else {
            revisionName = "text:p";
            xmlTextWriter.beginElement(revisionName);
        }

        // export deleted content.
        if (!isDeletionMark(revision)) {
            // Deletions of a paragraph mark add no content, so only the wrapping element is
            // written.
            revision.getParentNode().accept(context);
        }

        // The flag is cleared before folding because exportRemainingFrom turns it on again for
        // each deletion it emits.
        context.setPageBreak(false);

        // complete.
        index = exportRemainingFrom(revision, index, exportRoot);
        // Closes whichever tag was opened above: the paragraph's own tag or text:p.
        xmlTextWriter.endElement(revisionName);
        return index;
    }

    /// <summary>
    /// Exports the revision sequence and return the resulting revision index.
    /// </summary>
    /// <param name="revision">The revision.</param>
    /// <param name="revisionIndex">Index of the revision.</param>
    /// <param name="exportRoot">The export root.</param>
    /// <returns>The index of the revision.</returns>
    private int exportRemainingFrom(Revision2 revision, int revisionIndex,
                                    ContainerNode2 exportRoot) throws Exception {
        // Walks forward from revisionIndex and stops once canExtendRange returns true. For each
        // consumed revision that is a deletion and not a paragraph mark, its node is visited with
        // the page-break flag on. Example: from 5, if 6 and 7 join and 8 stops, the method returns
        // 7 and the caller moves on to 8.
        RevisionCollection revisionColl = context.getSourceDocument().getPageCollection();
        Revision2 lastRevision = revision;
        // Tracks the container of the most recently consumed revision; it is passed to
        // canExtendRange next to the starting revision.
        CompositeNode prevRevisionExportRoot = getNodeChangeContext(revision);

        // This bound keeps revisionIndex + 1 inside the collection.
        while (revisionIndex < revisionColl.getCount() - 1) {
            // If the next revision can merge with the one after it, it is stepped over unvisited.
            // canMergeWithNext only returns true when index + 2 exists, so the lookup below stays
            // in range.
            if (canMergeWithNext(revisionColl, revisionIndex + 1)) {
                revisionIndex++;
            }

            Revision2 nextRevision = revisionColl.getRevision(revisionIndex + 1);

            // get next export root for the current revision.
            CompositeNode nextNodeChange = this.getNodeChangeContext(nextRevision);

            // check if exclude next revision from concatenation.
            // in current export root.
            if (canExtendRange(revision, prevRevisionExportRoot, nextRevision, nextNodeChange,
                    lastRevision, exportRoot)) {
                // A true result ends the run; the next revision is left for the caller's loop to
                // handle.
                break;
            }

            // Only deletions get their content written here; a consumed insertion adds nothing,
            // because its content remains in the body.
            if (hasChangeOfType(nextRevision.getParentNode(), 1) &&
                    !isDeletionMark(nextRevision)) {
                context.setPageBreak(true);
                nextRevision.getParentNode().accept(context);
                context.setPageBreak(false);
            }

            // The revision just consumed becomes the reference for the next preceding-change
            // check.
            lastRevision = nextRevision;
            prevRevisionExportRoot = nextNodeChange;
            revisionIndex++;
        }

        // Returns the index of the last revision consumed, not the one after it.
        return revisionIndex;
    }

    // A deletion whose node is a paragraph mark or a similar boundary marker.
    private static boolean isDeletionMark(Revision2 revision) {
        // Only deletions (type 1) can count as marks.
        if (revision.getType() == 1 && isParagraphMarkRemoval(revision.getParentNode())) {
            return true;
        }

        return false;
    }

    private static boolean isDeletionMarkNode(Node2 revisionParent, CloneableEntry leftBorder) {
        // Uses the same node test as isDeletionMark, but takes the deletion from the entry's index
        // 1 instead of the revision type.
        if (leftBorder.getIndex() == 1 && isParagraphMarkRemoval(revisionParent)) {
            return true;
        }

        return false;
    }

    private static boolean isParagraphMarkRemoval(Node2 revisionParent) {
        // True when the neighbor found by findNeighbor is a FieldSeparatorNode whose code
        // NodePredicate accepts, when the node is a FieldPart, when its node type is 25, or when
        // the neighbor's node type is 22.
        int revisionParentNodeType = revisionParent.getNodeType();
        Node2 lastFormatNode = findNeighbor(revisionParent, false);
        if (lastFormatNode instanceof FieldSeparatorNode && NodePredicate.matches(ArchiveUtil.tryCast(lastFormatNode, FieldSeparatorNode.class).getCode())) {
            return true;
        }

        // A null neighbor can still qualify through the FieldPart or type-25 test.
        if (!(revisionParent instanceof FieldPart) && revisionParentNodeType != 25 &&
                (lastFormatNode == null || lastFormatNode.getNodeType() != 22)) {
            return false;
        }

        return true;
    }

    /**
     * Each step returns false when data is missing: a node that is not Formattable, no attribute
     * map, or no left-border entry.
     */
    static boolean isRemovalMarked(Node2 revisionParent) {
        Formattable formattable = ArchiveUtil.tryCast(revisionParent, Formattable.class);
        if (formattable == null) {
            return false;
        }

        AttributeMap ca = formattable.getAttributes();
        if (ca == null) {
            return false;
        }

        CloneableEntry author = ca.getLeftBorder();
        if (author == null) {
            return false;
        }

        return isDeletionMarkNode(revisionParent, author);
    }

    /**
     * True only when node is an insertion (type 0), both nodes have attribute maps with
     * right-border entries that sameFormatting finds equal, neither is a ShapeNode5, and a has no
     * left-border entry.
     */
    private static boolean isSameStyleBoundary(Node2 a, Node2 node) {
        if (!hasChangeOfType(node, 0)) {
            return false;
        }

        Formattable formattable = ArchiveUtil.tryCast(a, Formattable.class);
        if (formattable == null) {
            return false;
        }

        Formattable nextFormattable = ArchiveUtil.tryCast(node, Formattable.class);
        if (nextFormattable == null) {
            return false;
        }

        AttributeMap ca = formattable.getAttributes();
        if (ca == null) {
            return false;
        }

        AttributeMap nextAttributes = nextFormattable.getAttributes();
        if (nextAttributes == null) {
            return false;
        }

        CloneableEntry rightBorder = ca.getRightBorder();
        if (rightBorder == null) {
            return false;
        }

        CloneableEntry nextRightBorder = nextAttributes.getRightBorder();
        if (nextRightBorder == null) {
            return false;
        }

        if (sameFormatting(rightBorder, nextRightBorder) &&
                neitherIsFieldChar(a, node) &&
                ca.getLeftBorder() == null) {
            return true;
        }

        return false;
    }

    /**
     * The mirror of isSameStyleBoundary for deletions. a must be a deletion, both left-border
     * entries must match, both or neither must be paragraph-mark deletions, neither node may be
     * blank text, and the exporter's empty-paragraph flag must be off.
     */
    private boolean isFormatChangePair(Node2 a, Node2 node) {
        if (!hasChangeOfType(a, 1)) {
            return false;
        }

        Formattable formattable = ArchiveUtil.tryCast(a, Formattable.class);
        if (formattable == null) {
            return false;
        }

        Formattable nextFormattable = ArchiveUtil.tryCast(node, Formattable.class);
        if (nextFormattable == null) {
            return false;
        }

        AttributeMap ca = formattable.getAttributes();
        if (ca == null) {
            return false;
        }

        AttributeMap nextAttributes = nextFormattable.getAttributes();
        if (nextAttributes == null) {
            return false;
        }

        CloneableEntry leftBorder = ca.getLeftBorder();
        if (leftBorder == null) {
            return false;
        }

        CloneableEntry nextLeftBorder = nextAttributes.getLeftBorder();
        if (nextLeftBorder == null) {
            return false;
        }

        if (sameFormatting(leftBorder, nextLeftBorder) &&
                (isDeletionMarkNode(a, leftBorder) == isDeletionMarkNode(node, nextLeftBorder)) &&
                !involvesBlankText(a, node) &&
                !context.isEmptyParagraphFlag()) {
            return true;
        }

        return false;
    }

    private static boolean involvesBlankText(Node2 a, Node2 node) {
        if (isBlankTextNode(a) || isBlankTextNode(node)) {
            return true;
        }

        return false;
    }

    /**
     * Entries match only when style name, kind and index are all equal; kind uses FixedDecimal
     * equality.
     */
    private static boolean sameFormatting(CloneableEntry leftBorder,
                                          CloneableEntry nextLeftBorder) {
        if (StringUtil.equals(leftBorder.getStyleName(), nextLeftBorder.getStyleName()) &&
                FixedDecimal.equals(leftBorder.getKind(), nextLeftBorder.getKind()) &&
                leftBorder.getIndex() == nextLeftBorder.getIndex()) {
            return true;
        }

        return false;
    }

    private static boolean neitherIsFieldChar(Node2 a, Node2 node) {
        // Returns false as soon as either node is a ShapeNode5.
        if (!(a instanceof ShapeNode5) && !(node instanceof ShapeNode5)) {
            return true;
        }

        return false;
    }

    /// <summary>
    /// Gets the composite node that holds the revision's node.
    /// </summary>
    /// <param name="revision">The revision.</param>
    /// <returns>The revision's node if it is composite; otherwise, its parent.</returns>
    private static CompositeNode getNodeChangeContext(Revision2 revision) {
        // If the revision's node is not composite, its parent is used as the container.
        CompositeNode revisionParent = ArchiveUtil.tryCast(revision.getParentNode(), CompositeNode.class);
        if (revisionParent == null) {
            revisionParent = revision.getParentNode().getParentNode();
        }

        return revisionParent;
    }

    private boolean isExportable(Revision2 revision, CompositeNode revisionParent,
                                 ContainerNode2 exportRoot) {
        // get revision node.
        Node2 node = revision.getParentNode();

        // Revisions whose container is not visible in the current export root are excluded.
        if (!isVisibleIn(revisionParent, exportRoot)) {
            return true;
        }

        // A ToggleNode is excluded unless a neighbor on one side or the other forms a same-style
        // insertion boundary with it.
        if (node instanceof ToggleNode &&
                !isSameStyleBoundary(node, node.getNextSibling()) &&
                !isSameStyleBoundary(node, node.getPreviousSibling())) {
            return true;
        }

        // Only a non-structural, non-blank, non-mark, non-ShapeNode5 revision that carries a
        // revision mark returns false and so gets written.
        if (!isStructuralRevision(revision) &&
                !isBlankTextNode(node) &&
                !isDeletionMark(revision) &&
                !(node instanceof ShapeNode5) &&
                revision.hasRevisionMark()) {
            return false;
        }

        return true;
    }

    /// <summary>
    /// Determines whether the specified revision export root is visible in the current export root.
    /// </summary>
    /// <param name="revisionExportRoot">The revision export root.</param>
    /// <param name="exportRoot">The export root.</param>
    /// <returns>
    /// <c>true</c> if the specified revision export root is visible in the export root; otherwise, <c>false</c>.
    /// </returns>
    private boolean isVisibleIn(CompositeNode revisionExportRoot, ContainerNode2 exportRoot) {
        // Hidden when the export root is a ShapeNode4 that is not the revision's format node, or
        // when the first-column test disagrees with main-story mode. Example: main-story mode on
        // and not a first-column node gives XOR true, so the revision is hidden.
        boolean isFirstColumn = OdtDocumentExporter.isFirstColumnNode(revisionExportRoot);
        // A null container skips the mode comparison and is judged only by the ShapeNode4 test.
        return !((OdtDocumentExporter.findFormatNode(revisionExportRoot) != exportRoot &&
                exportRoot instanceof ShapeNode4) || (revisionExportRoot != null && differsFromDocFlag(isFirstColumn)));
    }

    private boolean differsFromDocFlag(boolean f) {
        return f ^ context.isMainStoryMode();
    }

    /// <summary>
    /// Writes the change information.
    /// </summary>
    /// <param name="revision">The revision.</param>
    private void writeChangeInfo(Revision2 revision) {
        // Writes the change-info element with the author and the formatted revision date, which
        // both region types use.
        OdfXmlWriter xmlTextWriter = context.getContentWriter();

        xmlTextWriter.beginElement("office:change-info");
        xmlTextWriter.writeElement("dc:creator", revision.getAuthor());
        xmlTextWriter.writeElement("dc:date", IntFormatter.formatDate(revision.getRevisionDate()));
        xmlTextWriter.endElement("office:change-info");
    }

    /**
     * Called during body export. It returns false and writes nothing unless the node is a
     * deletion, the page-break flag is off and the node is not blank text. It returns true without
     * writing when the next sibling pairs with this node; otherwise it writes a text:change marker
     * with a fresh id.
     */
    final boolean exportChangeMarker(Node2 node) {
        boolean hasRevisionMark = hasChangeOfType(node, 1);
        if (!hasRevisionMark || context.isPageBreak() || isBlankTextNode(node)) {
            return false;
        }

        // The next sibling is passed first, so it is the one that must be a deletion with a
        // matching left-border entry.
        if (isFormatChangePair(node.getNextSibling(), node)) {
            return true;
        }

        context.getContentWriter().startElement("text:change");
        context.getContentWriter().writeEmptyTagAttribute("text:change-id", nextRevisionId());
        return true;
    }

    private static boolean isBlankTextNode(Node2 node) {
        // Blank means a paragraph node of text length 1 whose text is a plain space or a
        // non-breaking space.
        ParagraphNode2 paragraph = ArchiveUtil.tryCast(node, ParagraphNode2.class);
        if (paragraph != null && paragraph.getTextLength() == 1 && isSpaceText(paragraph)) {
            return true;
        }

        return false;
    }

    private static boolean isSpaceText(ParagraphNode2 paragraph) {
        if (!StringUtil.equals(paragraph.getText(), Defaults.SPACE) &&
                !StringUtil.equals(paragraph.getText(), Defaults.NON_BREAKING_SPACE)) {
            return false;
        }

        return true;
    }

    // Revision type 1: the node is marked deleted; 0: marked inserted and not deleted.
    private static boolean hasChangeOfType(Node2 paragraph, int revisionType) {
        Formattable revisionFormattable = ArchiveUtil.tryCast(paragraph, Formattable.class);
        if (revisionFormattable == null) {
            return false;
        }

        AttributeMap ca = revisionFormattable.getAttributes();
        if (ca == null) {
            return false;
        }

        // Any revisionType other than 0 or 1 yields false.
        if (revisionType == 1) {
            if (ca.getLeftBorder() == null) {
                return false;
            }

            return true;
        } else if (revisionType == 0) {
            // A node carrying both entries counts as a deletion, not an insertion.
            if (ca.getRightBorder() == null || ca.getLeftBorder() != null) {
                return false;
            }

            return true;
        }

        return false;
    }

    final void startChangeRegion(Node2 node) {
        // Writes nothing for skipped nodes, or when the next sibling and this node form a
        // same-style insertion boundary.
        if (skipChange(node) || isSameStyleBoundary(node.getNextSibling(), node)) {
            return;
        }

        // A ToggleNode opens a region only when it continues a same-style boundary with its
        // previous sibling.
        if (node instanceof ToggleNode && !isSameStyleBoundary(node, node.getPreviousSibling())) {
            return;
        }

        // The pushed id is popped later by endChangeRegion, so each start written here must be
        // matched by one end written there.
        String revisionName = nextRevisionId();
        context.getVisitedNames().push(revisionName);
        context.getContentWriter().startElement("text:change-start");
        context.getContentWriter().writeEmptyTagAttribute("text:change-id", revisionName);
    }

    final void endChangeRegion(Node2 node) {
        // Uses the mirror-image boundary tests of startChangeRegion so that start and end markers
        // stay paired.
        if (skipChange(node) || isSameStyleBoundary(node, node.getPreviousSibling())) {
            return;
        }

        if (node instanceof ToggleNode && !isSameStyleBoundary(node.getNextSibling(), node)) {
            return;
        }

        context.getContentWriter().startElement("text:change-end");
        // Pops the id pushed by the matching start, so both markers carry the same text:change-id.
        context.getContentWriter().writeEmptyTagAttribute("text:change-id", (String) context.getVisitedNames().pop());
    }

    private static Node2 findNeighbor(Node2 node, boolean next) {
        // Looks only at getNeighbor(false). If there is none, and the parent is not its parent's
        // last child and has a paragraph neighbor, the last child of that paragraph is used when
        // it is Formattable.
        Node2 neighbor = node.getNeighbor(false);
        if (neighbor == null) {
            CompositeNode parent = node.getParentNode();
            CompositeNode parentNext = ArchiveUtil.tryCast(
                    parent.getNeighbor(false), CompositeNode.class);
            Node2 lastChild;
            // The instanceof checks in bothAreTextRanges reject a null neighbor, so getLastChild
            // runs only on a real paragraph.
            if (matchesSide(parent, false) && bothAreTextRanges(parent, parentNext) &&
                    (lastChild = parentNext.getLastChild()) instanceof Formattable) {
                neighbor = lastChild;
            }
        }

        return neighbor;
    }

    private static boolean bothAreTextRanges(Node2 parent, Node2 nextParent) {
        return parent instanceof Paragraph2 && nextParent instanceof Paragraph2;
    }

    private static boolean matchesSide(Node2 node, boolean next) {
        // With next false, a last child fails; with next true, a first child fails.
        if ((node.isLastChildOfParent() && !next) || (node.isFirstChildOfParent() && next)) {
            return false;
        }

        return true;
    }

    /// <summary>
    /// Determines whether the range started by the revision ends before the next revision.
    /// </summary>
    private boolean canExtendRange(Revision2 revision, CompositeNode revisionExportRoot, Revision2 nextRevision,
                                   CompositeNode nextRevisionExportRoot, Revision2 lastRevision,
                                   ContainerNode2 exportRoot) {
        // A true result ends folding. Folding continues only when the starting revision is
        // writable, none of the preceded, trailing-field or followed checks apply, the next node's
        // following sibling carries a revision mark, and isSameChangeRun reports a match.
        if (!isExportable(revision, revisionExportRoot, exportRoot) &&
                !isPrecededByChange(lastRevision.getParentNode()) &&
                !isTrailingField(nextRevision.getParentNode()) &&
                !isFollowedByChange(nextRevision.getParentNode())) {
            // Example: two deletions in the same paragraph with the same author and date, followed
            // by another marked sibling, give false here, so the second one is folded in.
            if (hasRevisionMark(nextRevision.getParentNode().getNextSibling()) &&
                    !isSameChangeRun(revision, revisionExportRoot, nextRevision, nextRevisionExportRoot)) {
                return false;
            }

            return true;
        }

        return true;
    }

    private static boolean isSameChangeRun(Revision2 revision, CompositeNode revisionExportRoot, Revision2 nextRevision, CompositeNode nextRevisionExportRoot) {
        // A structural next revision never counts as the same run.
        if (isStructuralRevision(nextRevision)) {
            return false;
        }

        boolean insertion = hasChangeOfType(revision.getParentNode(), 0) &&
                hasChangeOfType(nextRevision.getParentNode(), 0);
        boolean deletion = hasChangeOfType(revision.getParentNode(), 1) &&
                hasChangeOfType(nextRevision.getParentNode(), 1);

        // Revisions differ when either the author or the revision date differs.
        boolean differentRevisions = !StringUtil.equals(nextRevision.getAuthor(), revision.getAuthor()) ||
                !FixedDecimal.equals(nextRevision.getRevisionDate(), revision.getRevisionDate());
        // Same container and same type count as one run when author and date agree, or when the
        // pair is neither two insertions nor two deletions.
        if (nextRevisionExportRoot == revisionExportRoot &&
                nextRevision.getType() == revision.getType() &&
                (!differentRevisions || !insertion && !deletion)) {
            return false;
        }

        return true;
    }

    /**
     * Either border entry counts as a mark, so both insertions and deletions pass.
     */
    private static boolean hasRevisionMark(Node2 node) {
        Formattable paragraphFormattable = ArchiveUtil.tryCast(node, Formattable.class);
        if ((paragraphFormattable != null) && (paragraphFormattable.getAttributes() != null) &&
                ((paragraphFormattable.getAttributes().getRightBorder() != null) ||
                        (paragraphFormattable.getAttributes().getLeftBorder() != null))) {
            return true;
        }

        return false;
    }

    private static boolean isPrecededByChange(Node2 node) {
        // Requires a StartNode just before the node, with both nodes marked deleted.
        if ((node.getPreviousSibling() instanceof StartNode) &&
                hasChangeOfType(node, 1) &&
                hasChangeOfType(node.getPreviousSibling(), 1)) {
            return true;
        }

        return false;
    }

    private static boolean isFollowedByChange(Node2 node) {
        // Requires a ToggleNode just after the node, with both nodes marked deleted.
        if ((node.getNextSibling() instanceof ToggleNode) &&
                hasChangeOfType(node, 1) &&
                hasChangeOfType(node.getNextSibling(), 1)) {
            return true;
        }

        return false;
    }

    private static boolean isTrailingField(Node2 node) {
        Node2 nextNode = node.getNextSibling();
        // Requires a FieldSeparatorNode just after the node whose code NodePredicate accepts, with
        // both nodes marked deleted.
        FieldSeparatorNode fieldCharNext = ArchiveUtil.tryCast(nextNode, FieldSeparatorNode.class);
        if (fieldCharNext != null &&
                NodePredicate.matches(fieldCharNext.getCode()) &&
                hasChangeOfType(node, 1) &&
                hasChangeOfType(nextNode, 1)) {
            return true;
        }

        return false;
    }

    private boolean skipChange(Node2 node) {
        // Non-insertions are always skipped. With the page-break flag off an insertion is never
        // skipped; with it on, it is skipped only when it is both inline and block. The casts run
        // only when the flag is on, because of short-circuit evaluation.
        if (hasChangeOfType(node, 0) &&
                (!context.isPageBreak() || !((ParagraphNode2) node).isInlineNode() || !((ParagraphNode2) node).isBlockNode())) {
            return false;
        }

        return true;
    }

    private String nextRevisionId() {
        // The counter is incremented before formatting. Example: element index 3 and nesting level
        // 4 give "R_3_5".
        context.setNestingLevel(context.getNestingLevel() + 1);
        return formatRevisionId();
    }

    /// <summary>
    /// Formats the revision identifier.
    /// </summary>
    /// <returns>Revision Id</returns>
    private String formatRevisionId() {
        return StringUtil.format("R_{0}_{1}", context.getElementIndex(), context.getNestingLevel());
    }

    /// <summary>
    /// Export pending deleted revisions.
    /// </summary>
    final void exportPendingChanges() throws Exception {
        // Handles only deletions (type 1) that isExportable does not exclude, each judged against
        // its own format node rather than a caller's export root.
        RevisionCollection revisionColl = context.getSourceDocument().getPageCollection();
        int revisionIndex = 0;
        while (revisionIndex < revisionColl.getCount()) {
            // revision in collection;
            if (canMergeWithNext(revisionColl, revisionIndex)) {
                // Applies the same merge step as exportRevisions, so a shared node is handled
                // once.
                revisionIndex++;
            }

            Revision2 revision = revisionColl.getRevision(revisionIndex);
            CompositeNode revisionExportRoot = this.getNodeChangeContext(revision);
            ContainerNode2 formatTree = OdtDocumentExporter.findFormatNode(revisionExportRoot);
            if (isExportable(revision, revisionExportRoot, formatTree) ||
                    (revision.getType() != 1)) {
                revisionIndex++;
                continue;
            }

            // The current run is set to the container's ancestor of type 2 before visiting begins.
            context.setCurrentRun((ColumnNode2) revisionExportRoot.getAncestorByType(2));
            this.paragraphSink.resetRegionCount();
            context.setPageBreak(true);
            // The container's visit is opened before the deleted node, so its content is written
            // inside it with the page-break flag on.
            revisionExportRoot.beginVisit(context);
            revision.getParentNode().accept(context);
            context.setPageBreak(false);
            // Revisions folded into this one are consumed, and the loop resumes after the last of
            // them.
            revisionIndex = this.exportRemainingFrom(revision, revisionIndex, formatTree);
            revisionIndex++;
        }
    }
}
