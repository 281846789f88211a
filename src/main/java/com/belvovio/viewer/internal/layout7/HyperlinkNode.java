/*
 * Represents a hyperlink field in the span tree. Visitors see it only when a field node is
 * present, and the URL comes from the source field. A field of kind 2 counts as a field code.
 * shouldRenderInField decides from the save options and the block structure around the linked
 * range, and getCachedLength memoizes a value taken from the first element of the source text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class HyperlinkNode extends TextSpan2 {
    HyperlinkNode(DocumentPart2 segment) throws Exception {
        super(segment);
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        if ((HyperlinkField) this.node == null) {
            return;
        }
        visitor.visitHyperlink(this);
    }

    final String getUrl() {
        return ((HyperlinkField) this.getSource()).getUrl();
    }

    final boolean isFieldCode() {
        return ((HyperlinkField) this.node).getKind() == 2;
    }

    /**
     * Returns false for anything that is not a field code. It returns true for unlinked ranges,
     * for format options that are not PdfSaveOptions, and for color depth 2, and false for depth
     * 0. Other depths walk the blocks after the range's start block: a column part whose range
     * shares the flow index gives false, while reaching the end block, or climbing into an
     * ancestor section whose flow table finds that index, gives true.
     */
    final boolean shouldRenderInField(FormatState2 context) throws Exception {
        if (!this.isFieldCode()) {
            return false;
        }
        if (!this.getSource().getRange().isLinked()) {
            return true;
        }

        PdfSaveOptions pdfOptions = ArchiveUtil.castTo(context.getFormatOptions(), PdfSaveOptions.class);
        if (pdfOptions == null) {
            return true;
        }
        if (pdfOptions.getColorDepth() == 2) {
            return true;
        }
        if (pdfOptions.getColorDepth() == 0) {
            return false;
        }

        int depth = pdfOptions.getColorDepth();
        LinkedRange hyperlink = (LinkedRange) this.getSource().getRange();
        int flowIndex = hyperlink.getFlowIndex();

        BlockInfo start = hyperlink.getStartBlock();
        SpacingNode ancestorSection = (SpacingNode) start.getParent();
        BlockInfo ancestorEnd = hyperlink.getEndBlock();
        if ((BlockContainer) start.getContent() != null) {
            SpacingNode containerSection = (SpacingNode) ((BlockContainer) start.getContent()).getParent();
        }
        // The end block is known up front only when the start block's section finds the flow
        // index. Otherwise it stays null until the walk enters a section that finds it.
        BlockInfo end = ancestorSection.getSection().getFlowTable().find((DocumentLayout) null, flowIndex, false) == null ? null : ancestorSection.getLastBlock();
        if (end == start) {
            return true;
        }

        SpacingNode section = ancestorSection;
        BlockInfo next = (BlockInfo) start.getNext();
        while (true) {
            if (next.getParent() != section) {
                // Move up until the next block's section shares the current section's parent
                while (next.getParent() != section.getParentNode()) {
                    section = (SpacingNode) section.getParentNode();
                    section.getLastBlock();
                    if (section.getSection().getFlowTable().find((DocumentLayout) null, flowIndex, false) != null) {
                        return true;
                    }
                }
                next.getParent();
                section.getParentNode();
                section = (SpacingNode) next.getParent();
                if (end == null) {
                    if (section.getSection().getFlowTable().find((DocumentLayout) null, flowIndex, false) != null) {
                        end = section.getLastBlock();
                    }
                }
            }
            ColumnPart column = next.getColumnPart();
            if (column != null && column.getRange().getFlowIndex() == flowIndex) {
                StoryCacheRegistry.findCache((SpacingNode) next.getParent(), flowIndex, false);
                StoryCacheRegistry.findCache(ancestorSection, flowIndex, false);
                return false;
            }
            if (next == end) {
                return true;
            }
            next = (BlockInfo) next.getNext();
        }
    }

    @Override
    final long getCachedLength() {
        // The value is computed once, so later changes to the source text are not reflected in it.
        if (!this.isCached) {
            this.cachedValue = ArchiveUtil.toLong(ArchiveUtil.elementAt(this.getSource().getText(), 0));
            this.isCached = true;
        }
        return this.cachedValue;
    }
}
