/*
 * Turns one node, a structured document tag block or the start marker of a tag range, into a
 * serialized string. convert builds a target document, either an empty Document2 or a clone of the
 * node's source document made with cloneNode(false). It passes the node to writeNode, which
 * dispatches to writeBlock or writeRange, then copies missing bookmarks with mergeMissingNodes. It
 * then strips document-level data, with extra pruning when removeUnused is set, and serialize
 * saves the result with the shared settings and reads it back as text. One CopyContext per call
 * carries every import from source to target.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

import java.util.Iterator;

final class ContentControlWriter implements TextConverter {
    /**
     * Save options passed to document.save; when removeUnused is set, convert turns off font
     * export on this same object, so the change stays for any later call on this writer.
     */
    private ExportOptions2 settings;
    /**
     * Enables the extra pruning branch in convert; only the boolean constructor sets it.
     */
    private boolean removeUnused;

    ContentControlWriter() {
        this(false);
    }

    /**
     * Builds its own ExportOptions2 from the value 24 and then applies the flag; the settings-only
     * constructor leaves removeUnused false.
     */
    ContentControlWriter(boolean removeUnused) {
        this(new ExportOptions2(24));
        this.removeUnused = removeUnused;
    }

    ContentControlWriter(ExportOptions2 settings) {
        this.settings = settings;
    }

    @Override
    public final String convert(Node2 node) throws Exception {
        Document2 source;
        // hasSource is false when tryCast gives null; then nothing is written and the result is
        // the serialization of a fresh, empty Document2.
        boolean hasSource = (source = ArchiveUtil.tryCast(node.getDocument(), Document2.class)) != null;
        Document2 document = hasSource ? (Document2) source.getDocument().cloneNode(false) : new Document2();
        if (hasSource) {
            this.writeNode(node, document);
        }

        // The serializer, custom parts and variables are cleared on both paths, before the
        // optional pruning.
        document.setSerializer((Serializer) null);
        document.getCustomParts().clear();
        document.getVariables().clear();
        if (removeUnused) {
            CompressionOptions compression;
            (compression = new CompressionOptions()).setCompressed(true);
            document.setCompressionOptions(compression);
            document.getRelations().entries.reset();
            document.setTheme((Theme) null);
            // usedNames is filled from the finished document through the collector, and the style
            // sheet then retains only what that list holds, so this must run after all content has
            // been written.
            ClassNameCollector collector = new ClassNameCollector();
            NodeArrayList usedNames = new NodeArrayList<>();
            collector.attach(document, usedNames);
            document.getStyleSheet().retain(usedNames);
            document.getFontInfos().clear();
            // These calls change the shared settings object that serialize then passes to save.
            this.settings.setExportFonts(false);
            this.settings.clearFlagT(false);
        }
        return this.serialize(document);
    }

    /**
     * The node type picks the copier: 28 goes to writeBlock and 29 to writeRange; any other type
     * copies no content but still reaches mergeMissingNodes.
     */
    private void writeNode(Node2 node, Document2 document) throws Exception {
        Document2 sourceDocument = ArchiveUtil.tryCast(node.getDocument(), Document2.class);
        CopyContext copier = new CopyContext(sourceDocument, document, 0);
        switch (node.getNodeType()) {
            case 28:
                this.writeBlock((StructuredDocumentTag) node, copier);
                break;
            case 29:
                writeRange((SdtStartMarker) node, copier);
        }

        mergeMissingNodes(node, document, copier);
    }

    // Copies bookmarks referenced inside the node that are missing from the target document.
    private static void mergeMissingNodes(Node2 node, Document2 document, CopyContext copier) throws Exception {
        // Only composite nodes whose revision level is 3 or 6 are checked; all others return at
        // once.
        if (node.isComposite() && (node.getRevisionLevel() == 3 || node.getRevisionLevel() == 6)) {
            FieldMapBuilder targetMap = null;
            FieldMapBuilder sourceMap = null;

            try {
                targetMap = new FieldMapBuilder(document);
                sourceMap = new FieldMapBuilder((Document2) node.getDocument());
                Paragraph2 paragraph;
                // Copied bookmark starts are appended to the target's first paragraph (child type
                // 8, index 0, deep); with no paragraph nothing is copied, and the finally block
                // still stops both maps.
                if ((paragraph = (Paragraph2) document.getChild(8, 0, true)) == null) {
                    return;
                }

                // For each deep descendant of type 10, the name is looked up in the source map; a
                // bookmark is copied only if it exists there and the target map has no entry of
                // that name, so duplicates are skipped.
                Iterator iterator = ((CompositeNode) node).createNodeList(10, true).iterator();

                while (iterator.hasNext()) {
                    Bookmark sourceBookmark;
                    if ((sourceBookmark = sourceMap.resolveField(((SmartArtNode) iterator.next()).getName())) != null
                            && targetMap.resolveField(sourceBookmark.getName()) == null) {
                        BookmarkStart start = (BookmarkStart) copier.importNode(sourceBookmark.getStart(), false);
                        paragraph.appendChild(start);
                        Bookmark copied;
                        (copied = targetMap.resolveField(start.getName())).getEnd().setDepth(2);
                        copied.getStart().setLevel(2);
                    }
                }
            } finally {
                // Both maps stop listening in finally, on normal exit, on the early return and on
                // exceptions.
                if (targetMap != null) {
                    targetMap.stopListening();
                }

                if (sourceMap != null) {
                    sourceMap.stopListening();
                }

            }
        }
    }

    /**
     * A tag with no children returns before anything is imported.
     */
    private void writeBlock(StructuredDocumentTag sdt, CopyContext copier) throws Exception {
        if (!sdt.hasChildNodes()) {
            return;
        }
        Document2 document = ArchiveUtil.tryCast(copier.getTarget().getOwnerDocument(), Document2.class);
        // The tag is imported deep, while its type-2 ancestor block is imported shallow and added
        // to the target's blocks, so the builder below moves to the end of that new block.
        StructuredDocumentTag copy = (StructuredDocumentTag) copier.importNode(sdt, true);
        ColumnNode2 block;
        if ((block = (ColumnNode2) sdt.getAncestor(2)) != null) {
            ColumnNode2 importedBlock = (ColumnNode2) copier.importNode(block, false);
            document.getBlocks().add(importedBlock);
        }

        DocumentBuilder2 builder = new DocumentBuilder2(document);
        builder.moveToDocumentEnd();
        // The imported copy's level picks the placement; any level outside 1 to 4 throws
        // IllegalStateException.
        switch (copy.getLevel()) {
            case 1:
                this.writeLevelOne(builder, copy);
                break;
            case 2:
                this.writeLevelTwo(builder, copy);
                break;
            case 3:
                writeLevelThree(builder, copier, sdt, copy);
                break;
            case 4:
                writeLevelFour(builder, copier, sdt, copy);
                break;
            default:
                throw new IllegalStateException("Unexpected SDT level.");
        }

    }

    /**
     * Both markers must have parents before the walk; a missing parent or end marker throws
     * IllegalStateException.
     */
    private static void writeRange(SdtStartMarker sdtMarker, CopyContext context) {
        if (sdtMarker.getParentNode() == null) {
            throw new IllegalStateException("Structured document tag range start is not descendant of a document.");
        }

        SdtEndMarker endMarker;
        if ((endMarker = sdtMarker.findEndMarker()) == null) {
            throw new IllegalStateException("Structured document tag range end was not found in the document.");
        }
        Document2 document = ArchiveUtil.tryCast(context.getTarget().getOwnerDocument(), Document2.class);
        ColumnNode2 endBlock = null;
        ColumnNode2 startBlock = null;
        // Each marker's parent is cast to Section, and getParagraphs gives the block that marker
        // lies in.
        if (endMarker.getParentNode() != null) {
            endBlock = ((Section) endMarker.getParentNode()).getParagraphs();
        }

        if (sdtMarker.getParentNode() != null) {
            startBlock = ((Section) sdtMarker.getParentNode()).getParagraphs();
        }

        // The walk starts at startBlock and follows getPreviousSibling until it reaches the node
        // before endBlock or runs out of siblings; endBlock is dereferenced on every pass.
        for (ColumnNode2 node = startBlock; node != endBlock.getPreviousSibling() && node != null; node = (ColumnNode2) node.getPreviousSibling()) {
            // Only for the start block is the target laid out and the body of its last block
            // removed before that block is copied.
            if (ArchiveUtil.areEqual(node, startBlock)) {
                document.layout();
                document.getLastBlock().getBody().remove();
            }

            copyRangeNode(node, context, sdtMarker);
        }

    }

    /**
     * The end block reuses the target's current block rather than an import. Other blocks are
     * imported (deep unless it is the start block) and inserted after the current block.
     */
    private static void copyRangeNode(ColumnNode2 node, CopyContext copier, SdtStartMarker sdt) {
        Document2 document = (Document2) copier.getTarget().getOwnerDocument();
        boolean isStart = ArchiveUtil.areEqual(((Section) sdt.getParentNode()).getParagraphs(), node);
        boolean isEnd;
        ColumnNode2 destination;
        if (isEnd = ArchiveUtil.areEqual(((Section) sdt.findEndMarker().getParentNode()).getParagraphs(), node)) {
            destination = document.getCurrentBlock();
        } else {
            destination = (ColumnNode2) copier.importNode(node, !isStart);
            document.insertAfter(destination, document.getCurrentBlock());
        }
        // Blocks between start and end are fully copied by the deep import and return here.
        if (!isEnd && !isStart) {
            return;
        }
        // For start or end blocks, type-4 children are imported deep, then a shallow copy of the
        // body is added. The body's sibling nodes are then copied from the node before the start
        // marker, or from the body's first child, up to the end marker. When one block holds both
        // markers, isEnd picks the destination and isStart picks where copying begins.
        Iterator iterator = node.createNodeList(4, false).iterator();
        while (iterator.hasNext()) {
            destination.insertChild((ShapeNode4) copier.importNode((ShapeNode4) iterator.next(), true));
        }
        destination.insertChild(copier.importNode(node.getBody(), false));
        copyNodes(isStart ? sdt.getPreviousSibling() : node.getBody().getFirstChild(), sdt.findEndMarker(), copier, destination);
    }

    /**
     * Follows getPreviousSibling from begin, importing each node deep into output's body; the end
     * node itself is not copied, and a null sibling also stops the walk.
     */
    private static void copyNodes(Node2 begin, Node2 end, CopyContext copier, ColumnNode2 output) {
        for (Node2 current = begin; current != null && current != end; current = current.getPreviousSibling()) {
            Node2 imported = copier.importNode(current, true);
            output.getBody().insertChild(imported);
        }

    }

    /**
     * Saves into an in-memory buffer, moves back to position 0 so readToEnd sees the saved bytes,
     * and closes the decoder and then the buffer in finally blocks, even when save throws.
     */
    private String serialize(Document2 document) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();

        String result;
        try {
            WordDecoder decoder = new WordDecoder(buffer);

            try {
                document.save(buffer, this.settings);
                buffer.setPosition(0L);
                result = decoder.readToEnd();
            } finally {
                decoder.close();
            }
        } finally {
            buffer.close();
        }

        return result;
    }

    /**
     * Inserts through the builder at the document end; the tag is marked preserved only when
     * settings.preserveControls is set and its properties match a new DocumentCache.
     */
    private void writeLevelOne(DocumentBuilder2 builder, StructuredDocumentTag sdt) throws Exception {
        builder.insertNode(sdt);
        sdt.setPreserved(this.settings.preserveControls && sdt.getProperties().matches(new DocumentCache()));
    }

    /**
     * Inserts the tag straight into the cursor section and removes the paragraph the builder was
     * on, using the same preserve rule as level one.
     */
    private void writeLevelTwo(DocumentBuilder2 builder, StructuredDocumentTag sdt) throws Exception {
        builder.getCursorSection().insertChild(sdt);
        builder.getCursorParagraph().remove();
        sdt.setPreserved(this.settings.preserveControls && sdt.getProperties().matches(new DocumentCache()));
    }

    /**
     * Looks at the first deep type-7 child of the copy. If it is the last child of its parent, its
     * children are moved out into the cursor section one at a time until the cell is empty, which
     * relies on appendChild detaching each child. Otherwise the block's children go into shallow
     * copies of the tag's parent wrapper and parent story, and that story copy is appended to the
     * cursor section.
     */
    private static void writeLevelFour(DocumentBuilder2 builder, CopyContext copier, StructuredDocumentTag sdt, StructuredDocumentTag block) {
        CellNode cell;
        boolean isLastCell = ArchiveUtil.areEqual(cell = (CellNode) block.getChild(7, 0, true), cell.getParentNode().getLastChild());
        Node2 child;

        if (isLastCell) {
            for (child = cell.getLastChild(); child != null; child = cell.getLastChild()) {
                builder.getCursorSection().appendChild(child);
            }

            builder.getCursorParagraph().remove();
        } else {
            ShapeWrapper shapeWrapper = (ShapeWrapper) sdt.getParentNode();
            ShapeWrapper shapeWrapper2 = (ShapeWrapper) copier.importNode(sdt.getParentNode(), false);
            FieldBegin parent = (FieldBegin) copier.importNode(shapeWrapper.getParentStory(), false);
            parent.insertChild(shapeWrapper2);

            for (child = block.getLastChild(); child != null; child = block.getLastChild()) {
                shapeWrapper2.appendChild(child);
            }

            builder.getCursorSection().appendChild(parent);
        }

    }

    /**
     * Imports a shallow copy of the tag's type-5 ancestor, moves every child of the imported block
     * into it by repeatedly taking the last child, and appends it to the builder's cursor section.
     */
    private static void writeLevelThree(DocumentBuilder2 builder, CopyContext copier, StructuredDocumentTag sdt, StructuredDocumentTag block) {
        FieldBegin begin = (FieldBegin) copier.importNode((FieldBegin) sdt.getAncestor(5), false);
        for (Node2 child = block.getLastChild(); child != null; child = block.getLastChild()) {
            begin.appendChild(child);
        }

        builder.getCursorSection().appendChild(begin);
    }
}
