/*
 * Reads Word annotation elements at the reader's current position and turns them into document
 * nodes, revision entries or revised property sets. Every entry point except parseBookmark builds
 * CommentAttributes from writer.getStyles() and returns at once when it has no id, then switches
 * on the element type's position in KEYWORDS. Formatting annotations are walked with nested
 * seekElement loops, annotation then content, handing each wanted child to a dedicated reader and
 * skipping the rest. Insertions use revision type 0 and property 14, deletions type 1 and property
 * 12.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**
 * Parses Word annotation elements within w:annotation content.
 */
final class WordAnnotationParser {

    /**
     * Used only by parseContentElements for pPr and parseRevisionContent for rPr; the static
     * methods cannot reach it.
     */
    private ContentCopier contentCopier;
    /**
     * Used only by parseNestedContent to reread section properties.
     */
    private HeaderFooterReader headerFooterReader;

    /**
     * Switch labels below are positions in this list, from 0 for Word.Bookmark.Start to 13 for
     * annotation; inserting or reordering names changes which branch each case label selects.
     */
    private static final NameIndex KEYWORDS = new NameIndex(
            "Word.Bookmark.Start", "Word.Bookmark.End",
            "Word.Comment.Start", "Word.Comment.End",
            "Word.Insertion", "Word.Deletion",
            "Word.Numbering", "Word.Formatting",
            "content", "pPr", "sectPr", "rPr", "r", "annotation"
    );

    WordAnnotationParser(ContentCopier contentCopier, HeaderFooterReader headerFooterReader) {
        this.contentCopier = contentCopier;
        this.headerFooterReader = headerFooterReader;
    }

    /**
     * Parses a single annotation: bookmark or comment range marks, insertions and deletions.
     */
    static void parseContent(NodeWriter2 writer) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 0: { // Word.Bookmark.Start
                // Store bookmark label for matching on End
                writer.getStringMap().put(attrs.getId(), attrs.getAuthor());

                // A second Start with the same id replaces the stored label. The column range is
                // applied only when both colFirst and colLast are non-negative; otherwise the node
                // keeps its defaults.
                NamedNode node = new NamedNode(writer.getResources(), attrs.getAuthor());
                if (attrs.getColFirst() >= 0 && attrs.getColLast() >= 0) {
                    node.setLowValue(attrs.getColFirst());
                    node.setHighValue(attrs.getColLast());
                }
                writer.addNode(node);
                break;
            }
            case 1: { // Word.Bookmark.End
                String s;
                // An End whose id has no stored label adds nothing; removing the entry after
                // adding the node means a repeated End for the same id is ignored.
                if ((s = ArchiveUtil.lookup(writer.getStringMap(), (Object) attrs.getId())) != null) {
                    writer.addNode(new SmartArtNode(writer.getResources(), s));
                    ArchiveUtil.removeKey(writer.getStringMap(), attrs.getId());
                }
                break;
            }
            case 2: { // Word.Comment.Start
                // Comment ranges use only the id and keep no map entry, so Start and End are not
                // matched here.
                BookmarkStart bk = new BookmarkStart(writer.getResources(), attrs.getId());
                writer.addNode(bk);
                break;
            }
            case 3: { // Word.Comment.End
                ParagraphNode node = new ParagraphNode(writer.getResources(), attrs.getId());
                writer.addNode(node);
                break;
            }
            case 4: { // Word.Insertion
                // The revision stays pushed on writer.resolver for exactly the span of
                // parseAnnotationBody, so runs and nested annotations read inside resolve under it
                // and later content does not.
                CloneableEntry dr = createRevision(attrs, 0);
                writer.resolver.push(dr);
                parseAnnotationBody(writer);
                writer.resolver.pop(dr);
                break;
            }
            case 5: { // Word.Deletion
                // Same bracketing as the insertion, with revision type 1.
                CloneableEntry dr = createRevision(attrs, 1);
                writer.resolver.push(dr);
                parseAnnotationBody(writer);
                writer.resolver.pop(dr);
                break;
            }
            default:
                // Unknown element types are reported by name and produce no node.
                writer.reportMessage(attrs.getElementType());
                break;
        }
    }

    /**
     * Parses annotation markers (Word.Insertion/Word.Numbering) from page
     * content.
     */
    static void parseMarker(PageBreakBox pageBreak,
                            OoxmlAttributeReader reader) {
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        // The state takes the date attribute as style name and the type attribute as kind; only
        // insertion (flagA) and numbering (flagB) are then added to the page break.
        FormatState state;
        (state = new FormatState()).setStyleName(attrs.getDate());
        state.setKind(attrs.getType());
        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 4: // Word.Insertion
                state.setFlagA(true);
                pageBreak.addFormatState(state);
                break;
            case 6: // Word.Numbering
                // Numbering also fills the state from the original name before flagging it.
                ContentCopier.parseFormat(state, attrs.getOriginalName());
                state.setFlagB(true);
                pageBreak.addFormatState(state);
                break;
            default:
                // Any other type adds a warning to the reader and no state.
                reader.addWarning(16777216, 13, "Unexpected annotation type.");
                break;
        }
    }

    /**
     * Parses w:annotation elements carrying paragraph properties (pPr).
     */
    final void parseContentElements(NodeWriter2 writer, PageBreakBox pageBreak,
                                    AttributeMap attributes) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 7: { // Word.Formatting
                // Only pPr inside content inside this annotation is copied, one copyInto call per
                // pPr; every other element is skipped so the loops move past it.
                while (reader.seekElement("annotation")) {
                    switch (KEYWORDS.indexOf(reader.getLocalName())) {
                        case 8: // content
                            while (reader.seekElement("content")) {
                                switch (KEYWORDS.indexOf(reader.getLocalName())) {
                                    case 9: // pPr
                                        contentCopier.copyInto(writer, pageBreak, attributes, attrs);
                                        break;
                                    default:
                                        reader.skipElement();
                                        break;
                                }
                            }
                            break;
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                break;
            }
            default:
                writer.reportMessage(attrs.getElementType());
                break;
        }
    }

    /**
     * Parses nested section properties (sectPr).
     */
    final void parseNestedContent(SectionSettings2 settings, NodeWriter2 writer)
            throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 7: { // Word.Formatting
                while (reader.seekElement("annotation")) {
                    switch (KEYWORDS.indexOf(reader.getLocalName())) {
                        case 8: // content
                            while (reader.seekElement("content")) {
                                switch (KEYWORDS.indexOf(reader.getLocalName())) {
                                    case 10: { // sectPr
                                        // The store is taken before clear and attached again after
                                        // the sectPr is read, so the Revision added below holds
                                        // that same store with the date and type attributes.
                                        CachedObjectStore store = (CachedObjectStore) settings.getStore();
                                        settings.clear();

                                        headerFooterReader.readHeaderFooterInto(writer, settings);
                                        store.attachTo(settings);

                                        settings.addRevision(new Revision(
                                                store, attrs.getDate(), attrs.getType()));
                                        break;
                                    }
                                    default:
                                        reader.skipElement();
                                        break;
                                }
                            }
                            break;
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                break;
            }
            default:
                writer.reportMessage(attrs.getElementType());
                break;
        }
    }

    /**
     * Parses a Word.Formatting annotation for the given settings.
     */
    static void parseStructured(RenderSettings5 settings,
                                NodeWriter2 writer) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 7: { // Word.Formatting
                while (reader.seekElement("annotation")) {
                    switch (KEYWORDS.indexOf(reader.getLocalName())) {
                        case 8: { // content
                            // Unlike the other formatting handlers, content is read directly with
                            // no inner seek loop; each content element clears the settings again
                            // and adds one more Revision.
                            CachedObjectStore store = (CachedObjectStore) settings.getStore();
                            settings.clear();

                            ServiceLocator.getFontResolver().readRevisionBody(writer, settings);
                            store.attachTo(settings);

                            settings.addRevision(new Revision(
                                    store, attrs.getDate(), attrs.getType()));
                            break;
                        }
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                break;
            }
            default:
                writer.reportMessage(attrs.getElementType());
                break;
        }
    }

    /**
     * Reads revision annotations around table properties.
     */
    static void readInsertion(NodeWriter2 writer, CellStyle style) {
        // The flag only selects, in applyRevision, table properties (true) or row properties
        // (false); insertion and deletion marks are handled identically by both entry points.
        readRevision(writer, style, true);
    }

    /**
     * Reads revision annotations around table row properties.
     */
    static void readDeletion(NodeWriter2 writer, CellStyle style) {
        readRevision(writer, style, false);
    }

    private static void readRevision(NodeWriter2 writer, CellStyle style,
                                     boolean isInsert) {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 4: // Word.Insertion
                // Marks are stored as properties on the style, not pushed on the resolver.
                addRevisionMark(style, attrs, 0);
                break;
            case 5: // Word.Deletion
                addRevisionMark(style, attrs, 1);
                break;
            case 7: { // Word.Formatting
                while (reader.seekElement("annotation")) {
                    switch (KEYWORDS.indexOf(reader.getLocalName())) {
                        case 8: // content
                            // Called once per content element, each call adding its own Revision.
                            applyRevision(writer, style, attrs, isInsert);
                            break;
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                break;
            }
            default:
                writer.reportMessage(attrs.getElementType());
                break;
        }
    }

    private static void applyRevision(NodeWriter2 writer, CellStyle style,
                                      CommentAttributes attrs, boolean isInsert) {
        CachedObjectStore store;
        // Detached before reading only when attached, but attached again afterwards in either
        // case; property 10010 is removed before the properties are reread.
        if ((store = (CachedObjectStore) style.getStore()).isAttached()) {
            store.detach();
        }

        style.remove(10010);

        if (isInsert) {
            TablePropertiesReader.readTableProperties(style, writer);
        } else {
            TableRowParser.parseRowProperties(style, writer);
        }

        store.attachTo(style);
        style.addRevision(new Revision(
                store, attrs.getDate(), attrs.getType()));
    }

    private static void addRevisionMark(CellStyle style,
                                        CommentAttributes attrs, int revType) {
        CloneableEntry rev;
        // Callers in this class pass only 0 or 1: 0 goes to property 14 and 1 to property 12, the
        // same slots parseRevisionContent fills.
        switch (revType) {
            case 0:
                rev = new CloneableEntry(
                        revType, attrs.getDate(), attrs.getType());
                style.setProperty(14, rev);
                break;
            case 1:
                rev = new CloneableEntry(
                        revType, attrs.getDate(), attrs.getType());
                style.setProperty(12, rev);
                break;
            default:
                throw new IllegalArgumentException("Unexpected revision type.");
        }
    }

    /**
     * Parses insertion, deletion and formatting annotations for run properties.
     */
    final void parseRevisionContent(AttributeMap attributes,
                                    NodeWriter2 writer) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        if (!(attrs = new CommentAttributes(reader)).hasId()) {
            return;
        }

        switch (KEYWORDS.indexOf(attrs.getElementType())) {
            case 4: // Word.Insertion
                // Insertion and deletion store a fresh entry under property 14 or 12 of the
                // attribute map.
                attributes.setProperty(14, createRevision(attrs, 0));
                break;
            case 5: // Word.Deletion
                attributes.setProperty(12, createRevision(attrs, 1));
                break;
            case 7: { // Word.Formatting
                while (reader.seekElement("annotation")) {
                    switch (KEYWORDS.indexOf(reader.getLocalName())) {
                        case 8: // content
                            while (reader.seekElement("content")) {
                                switch (KEYWORDS.indexOf(reader.getLocalName())) {
                                    case 11: // rPr
                                        contentCopier.copyInto(writer, attributes, attrs);
                                        break;
                                    default:
                                        reader.skipElement();
                                        break;
                                }
                            }
                            break;
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                break;
            }
            default:
                // Unlike the other handlers, an unexpected type is skipped on the reader without
                // being reported.
                reader.skipElement();
                break;
        }
    }

    private static CloneableEntry createRevision(CommentAttributes attrs,
                                                   int revType) {
        // Built with only the revision type; the date and type attributes are then set as style
        // name and kind.
        CloneableEntry rev = new CloneableEntry(revType);
        rev.setStyleName(attrs.getDate());
        rev.setKind(attrs.getType());
        return rev;
    }

    /**
     * Parses the runs and nested annotations inside an insertion or deletion annotation.
     */
    private static void parseAnnotationBody(NodeWriter2 writer) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        while (reader.seekElement("annotation")) {

            switch (KEYWORDS.indexOf(reader.getLocalName())) {
                case 8: // content
                    while (reader.seekElement("content")) {
                        switch (KEYWORDS.indexOf(reader.getLocalName())) {
                            // Runs are read through the shared document reader, so they see
                            // whatever revision parseContent pushed around this body.
                            case 12: // r
                                ServiceLocator.getDocumentReader().readDocument(writer);
                                break;
                            case 13: // annotation
                                // Nested annotations recurse into parseContent, so an insertion
                                // inside a deletion pushes a second entry that is popped before
                                // the outer one.
                                parseContent(writer);
                                break;
                            default:
                                reader.skipElement();
                                break;
                        }
                    }
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Parses a comment annotation.
     */
    static Comment2 parseBookmark(AttributeMap attributes,
                                  NodeWriter2 writer) throws Exception {
        // The resolver scope opened here is closed on both returns: the non-comment exit and the
        // finished comment.
        writer.resolver.beginScope();

        OoxmlAttributeReader reader = writer.getStyles();
        CommentAttributes attrs;
        // Checks isComment rather than hasId; a non-comment yields null.
        if (!(attrs = new CommentAttributes(reader)).isComment()) {
            writer.resolver.endScope();
            return null;
        }

        Comment2 comment = new Comment2(writer.getResources(), attributes);
        comment.setId(attrs.getId());
        comment.setAuthor(attrs.getDate());
        comment.setInitial(attrs.getInitials());
        // Status is set only when the type differs from FixedDecimal.DEFAULT_VALUE, rescaled with
        // 2; otherwise the comment keeps its default status.
        if (!FixedDecimal.isEqual(attrs.getType(), FixedDecimal.DEFAULT_VALUE)) {
            comment.setStatus(FixedDecimal.rescale(
                    attrs.getType(), 2L));
        }

        while (reader.seekElement("annotation")) {
            switch (KEYWORDS.indexOf(reader.getLocalName())) {
                case 8: // content
                    BodyElementReader textCodec = ServiceLocator.getTextCodec();
                    // Each content element is read into the same Comment2.
                    writer.readCommentBody(comment);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        writer.resolver.endScope();
        return comment;
    }
}
