/*
 * Walks a node tree through a NodeStack2 cursor and turns the nodes it visits into ElementState2
 * objects, handing them out one at a time through advance(). Each call to advance dispatches on
 * the node type at the cursor to a visit method; that method either moves on with finishStep
 * (nothing produced) or sets currentElement and a shared Segment2 result holding parent, render
 * mode and context element, and then moves the cursor. Nested contexts such as comments, footnotes
 * and shapes with content are saved on stateStack and restored at their end positions. When one
 * run yields several elements, they are queued in pendingShapes and returned by later advance
 * calls before the cursor is used again. Callers construct the walker and then call advance
 * repeatedly, reading getCurrentElement and getResult after each true return.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

/**
 * Holds the whole walk state; every visit method reads and mutates the fields below, so they must
 * be kept in step when adding a node type.
 */
final class DocumentNodeWalker {
    private Document2 document;
    private FormatState2 options;
    /**
     * Name-to-element map shared with the owner; visitReference looks targets up here and
     * visitElementEntry adds entries only when the name is absent, so the first element registered
     * under a name wins.
     */
    private Shading3<ElementState2> elementMap;
    /**
     * One entry per open field start visited by visitField; null is pushed when the start produced
     * no element so that the pop at the matching end stays balanced.
     */
    private NodeStack<FieldElement> fieldStack = new NodeStack<FieldElement>();
    /**
     * Styles pushed by handleStructure and popped by visitEndStructure, which may pop twice when
     * the top entry's style node has type 23.
     */
    private NodeStack<FontStyle2> structureStack = new NodeStack<FontStyle2>();
    /**
     * Saved parent, render mode and context element, pushed by enterContext and popped by
     * leaveContext; each enter must be matched by exactly one leave.
     */
    private NodeStack<Segment2> stateStack = new NodeStack<Segment2>();
    private NodeStack2 cursor;
    /**
     * When set, the next captureParent leaves parentElement unchanged once instead of replacing it
     * with the previous current element.
     */
    private boolean skipAdvance;
    /**
     * Set when the walk is inside the second pass that visitEndElement opens, and by the range
     * constructor when the starting state's node is a SectionContainer; visitRun and visitGroup
     * choose which content to walk from it.
     */
    private boolean inGroup;
    /**
     * Queue of elements produced from one run or one comment body; nextPending hands them out one
     * per advance call, pendingIndex pointing at the next one.
     */
    private ArrayList<ElementState2> pendingShapes;
    private int pendingIndex;
    private SpanBuilder nodeFactory;
    private ElementState2 currentElement;
    private ElementState2 parentElement;
    private ElementState2 contextElement;
    private ElementState2 lastAnchor;
    /**
     * A single Segment2 updated by every setCurrentWithParent call; getResult returns this same
     * object, so its values describe only the element returned by the latest advance.
     */
    private Segment2 result = new Segment2(null, 1, null);
    /**
     * Current render mode; 1 is the plain mode, and the values 2 to 5 select how enterContext
     * picks a parent and how paragraphs are cached. The four-argument constructors leave it at 0
     * until a context sets it.
     */
    private int renderMode;
    private StoryTypeCache styleBuilder;
    /**
     * Outcome of the last advanceCursor call; once it is false, advance returns false without
     * visiting anything.
     */
    private boolean hasNext;
    private NodeStack<TextCursor> contextStack = new NodeStack<TextCursor>();
    /**
     * Text source for runs of type 21, replaced per paragraph when hasFootnote is true; null when
     * options.isListAttached() is true, because every context helper returns early in that mode.
     */
    private TextCursor currentContext;
    /**
     * Two flags from the span builder's context saved at each paragraph start and restored at its
     * end.
     */
    private NodeStack<Boolean> flagStack = new NodeStack<Boolean>();
    /**
     * Numbering for comments; incremented once per comment in buildLabels, so the first comment
     * gets level 1.
     */
    private int noteCounter;
    private int revisionCounter;
    /**
     * Value of revisionCounter captured whenever a comment with a new non-negative index is seen;
     * it forms the "R" suffix of comment labels.
     */
    private int revisionBase;
    /**
     * Created only when the tab stop set is non-empty and the document is tracked; every caller
     * except buildRevisionLabels checks it for null first.
     */
    private ListLevelMapper revisionTracker;
    /**
     * -1 means no indexed comment has been seen yet; comments with index -1 return early in
     * buildRevisionPrefix, so the first real index always captures a new base.
     */
    private int lastRevisionId = -1;
    /**
     * Parent to reuse after a paragraph end in certain positions; updatePendingWrap sets or clears
     * it after each produced element, and restoreParentPending copies it into parentElement.
     */
    private ElementState2 pendingWrap;
    /**
     * A node of type 33 found directly inside a Paragraph2 outside a type-8 start range;
     * advanceCursor pushes it back onto the cursor at the next type-8 start.
     */
    private Node2 pendingNode;
    /**
     * Mirrors whether the cursor last stood at the start of a type-8 node; while true, type-33
     * nodes are not deferred.
     */
    private boolean inCommentRange;

    /**
     * Walks a whole document from its first node; renderMode keeps its default of 0.
     */
    DocumentNodeWalker(Document2 document, FormatState2 formatState, ReferenceMaps refMaps,
            Shading3<ElementState2> elements) {
        // The getCount call after this has no effect on the walker's state.
        this((CompositeNode) document, formatState, refMaps, elements);
        elements.getCount();
    }

    /**
     * Same as the document walk, but over any composite node and with an explicit starting render
     * mode.
     */
    DocumentNodeWalker(CompositeNode composite, FormatState2 formatState, ReferenceMaps refMaps,
            Shading3<ElementState2> elements, int renderMode) {
        this(composite, formatState, refMaps, elements);
        this.renderMode = renderMode;
    }

    /**
     * Base setup shared by both whole-tree constructors: the document comes from the composite's
     * owner, the cursor range starts and ends at the composite itself, and reset moves the cursor
     * to the first matching node.
     */
    private DocumentNodeWalker(CompositeNode composite, FormatState2 formatState, ReferenceMaps refMaps,
            Shading3<ElementState2> elements) {
        composite.getOwnerDocument();
        document = composite.getOwnerDocument();
        options = formatState;
        elementMap = elements;
        nodeFactory = new SpanBuilder(document, options, refMaps);
        styleBuilder = new StoryTypeCache(null);
        TabStopSet tabStops;
        // getCount is checked first, so isTracked is only consulted when tab stops exist;
        // otherwise revisionTracker stays null and revision handling is skipped throughout.
        if ((tabStops = options.getTabStops()).getCount() != 0 && document.isTracked()) {
            revisionTracker = new ListLevelMapper(document, tabStops);
        }
        cursor = new NodeStack2(new ContentRange2(composite, composite));
        reset();
    }

    /**
     * Resumes a walk over a range from an existing element state, reusing the owner's element map
     * and reference maps so that elements found here join the same lookup as the earlier walk.
     */
    DocumentNodeWalker(ContentRange2 range, ElementState2 state) throws Exception {
        if (range != null) {
            range.getStart();
        }
        document = range.getStart().getRoot().getOwnerDocument();
        options = state.getOptions();
        elementMap = state.getOwner().getElementMap();
        nodeFactory = new SpanBuilder(document, options, state.getOwner().getReferenceMaps());
        styleBuilder = new StoryTypeCache(state);
        cursor = new NodeStack2(range);
        // Text for runs is read from the range itself instead of from a paragraph.
        setContextFromDocument(range);
        reset();
        LinkedListCursor listCursor;
        (listCursor = state.getNode().getNodeList().copy()).seek(state);
        currentElement = listCursor.movePrevious() ? (ElementState2) listCursor.getCurrent() : null;
        inGroup = state.getNode() instanceof SectionContainer;
        // Derives renderMode and contextElement from the state's node, as enterContext would have
        // set them during a full walk.
        initContext(state);
        // Restores the in-field-result flag when state.findNode(false, 13) returns a node.
        nodeFactory.getContext().setInFieldResult(state.findNode(false, 13) != null);
    }

    // Returns true when a new current element has been produced, false when the walk is over.
    final boolean advance() throws Exception {
        // Must run before anything else: the element returned by the previous call becomes the
        // parent of the one produced now, unless a visit set skipAdvance to keep the parent as it
        // is.
        captureParent();
        // Queued elements are returned before the cursor is used; visitTextRun and
        // insertCommentBody already advanced the cursor when they filled the queue.
        if (nextPending()) {
            return true;
        }
        // Each visit returns true when it produced an element and the loop should stop, and false
        // after moving the cursor with nothing produced.
        boolean done = false;
        boolean result = true;
        while (!done) {
            if (hasNext) {
                DocumentNodeWalker self = this;
                cursor.currentValue().getRoot();
                DocumentNodeWalker self1 = this;
                // The cursor reports each node at its start and again at its end position, so most
                // visit methods branch on isAtStart or isAtEnd.
                switch (cursor.currentValue().getRoot().getNodeType()) {
                case 1:
                    // For type 1 the result is inverted: at the end position visitStartElement
                    // returns true, the loop stops and advance returns false, ending the walk
                    // without an element; at any other position it moves on and result stays true.
                    result = !(done = visitStartElement());
                    continue;
                case 2:
                    done = visitEndElement();
                    continue;
                case 3:
                    done = visitGroup();
                    continue;
                case 4:
                    done = visitRun();
                    continue;
                case 5:
                    done = visitBookmark();
                    continue;
                case 6:
                    done = visitInline();
                    continue;
                case 7:
                    done = visitEmpty();
                    continue;
                case 8:
                    done = visitParagraph();
                    continue;
                case 9:
                    done = visitElementEntry();
                    continue;
                case 10:
                    done = visitReference();
                    continue;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 29:
                case 30:
                    // These node types produce nothing; the cursor just moves on.
                    done = finishStep();
                    continue;
                case 17:
                case 18:
                    done = visitShape();
                    continue;
                case 19:
                    done = visitComment();
                    continue;
                case 20:
                    done = visitAnnotation();
                    continue;
                case 21:
                case 26:
                    done = visitTextRun();
                    continue;
                case 22:
                    done = visitStructureStart();
                    continue;
                case 23:
                    done = visitStructureEnd();
                    continue;
                case 24:
                    done = visitEndStructure();
                    continue;
                case 25:
                    done = visitMath();
                    continue;
                case 27:
                    done = visitBreak();
                    continue;
                case 28:
                    done = visitField();
                    continue;
                case 33:
                case 34:
                    done = visitFieldBegin();
                    continue;
                case 35:
                    done = visitSymbol();
                    continue;
                case 36:
                    done = visitSkipped();
                    continue;
                case 37:
                    done = visitPicture();
                    continue;
                default:
                    // Any node type not listed stops the walk with an exception.
                    throw new IllegalStateException("Unrecognized node type.");
                }
            }
            // Reached only when hasNext is false, which means the cursor found no further node.
            result = false;
            break;
        }
        return result;
    }

    /**
     * Puts the cursor on its first matching node and zeroes the comment and revision counters;
     * both whole-tree constructors and the range constructor call it.
     */
    private void reset() {
        cursor.reset();
        // Uses the same argument as finishStep.
        hasNext = advanceCursor(true);
        noteCounter = 0;
        revisionCounter = 0;
        revisionBase = 0;
    }

    /**
     * Applies the skipAdvance flag: it is consumed by one call, and otherwise the last current
     * element becomes the parent.
     */
    private void captureParent() {
        if (skipAdvance) {
            skipAdvance = false;
            return;
        }
        parentElement = currentElement;
    }

    public final ElementState2 getCurrentElement() {
        return currentElement;
    }

    public final Segment2 getResult() {
        return result;
    }

    /**
     * Returns true only at the end position of a type-1 node, which advance treats as the end of
     * the walk.
     */
    private boolean visitStartElement() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        if (!cursor.currentValue().isAtEnd()) {
            finishStep();
            return false;
        }
        return true;
    }

    /**
     * At the end of a type-2 node the walker makes two passes. First arrival with inGroup false:
     * enter a mode-1 context, set inGroup and rewind to the node's start so its content is walked
     * again. Second arrival with inGroup true: leave that context and clear inGroup. Other
     * positions just move on.
     */
    private boolean visitEndElement() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtEnd()) {
            if (inGroup) {
                leaveContext();
                inGroup = false;
            } else {
                enterContext(1);
                inGroup = true;
                DocumentNodeWalker self2 = this;
                cursor.currentValue().moveToStart();
            }
            DocumentNodeWalker self2 = this;
            // No paragraph end carries its parent over into the next pass.
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * Type-4 nodes are walked only in the second pass: at their start with inGroup true they set
     * renderMode to the node's kind, use lastAnchor as context and clear the parent; with inGroup
     * false the whole node is skipped by jumping to its end. At the end position the plain mode 1
     * is restored.
     */
    private boolean visitRun() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        int kind = ((ShapeNode4) cursor.currentValue().getRoot()).getKind();
        DocumentNodeWalker self2 = this;
        if (cursor.currentValue().isAtStart()) {
            if (inGroup) {
                parentElement = null;
                renderMode = kind;
                contextElement = lastAnchor;
            } else {
                DocumentNodeWalker self3 = this;
                cursor.currentValue().moveToEnd();
            }
        } else {
            DocumentNodeWalker self3 = this;
            cursor.currentValue().isAtEnd();
            parentElement = null;
            renderMode = 1;
            contextElement = null;
            DocumentNodeWalker self4 = this;
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * Counterpart of visitRun: type-3 nodes are walked in the first pass with mode 1 and no
     * context, and skipped in the second pass by jumping to their end.
     */
    private boolean visitGroup() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtStart()) {
            if (inGroup) {
                DocumentNodeWalker self2 = this;
                cursor.currentValue().moveToEnd();
            } else {
                renderMode = 1;
                contextElement = null;
            }
        } else {
            DocumentNodeWalker self2 = this;
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * At the start, saves the text cursor and two context flags, applies the paragraph's
     * formatting and may emit an inline run; at the end, restores them and emits the paragraph's
     * span.
     */
    private boolean visitParagraph() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        Paragraph2 paragraph = (Paragraph2) cursor.currentValue().getRoot();
        DocumentNodeWalker self2 = this;
        if (cursor.currentValue().isAtStart()) {
            // Saving happens before applyFormatting changes the span builder's context, so the end
            // branch can restore the values from before this paragraph.
            pushContext();
            flagStack.push(nodeFactory.getContext().getFlagA());
            flagStack.push(nodeFactory.getContext().getFlagB());
            nodeFactory.applyFormatting(paragraph);
            if (paragraph.getParagraphFormat().getAlignment() == 4) {
                warn("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.",
                        paragraph);
            }
            // hasFootnote is true when the paragraph has a drawing node; run text then comes from
            // the paragraph's shading format instead of the outer cursor.
            if (hasFootnote(paragraph)) {
                setContextFromSource(paragraph.getShadingFormat());
            }
            // shouldSkipRun returns true only when it has emitted an element, which stops advance
            // at this paragraph start.
            if (shouldSkipRun()) {
                return true;
            }
            return finishStep();
        }
        NodeStack flags;
        // The guard skips restoring when nothing was saved, for example when a range walk begins
        // inside a paragraph and meets only its end.
        if ((flags = flagStack).size() > 0) {
            NodeStack flags2;
            (flags2 = flagStack).size();
            popContext();
            nodeFactory.getContext().setFlagA(flagStack.pop().booleanValue());
            nodeFactory.getContext().setFlagB(flagStack.pop().booleanValue());
        }
        DocumentNodeWalker self3 = this;
        cursor.currentValue().isAtEnd();
        SectionBreakRun breakRun = nodeFactory.createSpan(paragraph);
        if (revisionTracker != null) {
            revisionTracker.applyRow(breakRun, renderMode, paragraph);
        }
        // Remembered as the context for type-4 content walked in the second pass.
        if (paragraph.isFirstListItem()) {
            lastAnchor = breakRun;
        }
        // For modes 2 to 4 the span is cached in styleBuilder under the mode, where enterContext
        // reads it back as the parent of the next context of that mode; the span is then linked
        // with contextElement in both directions.
        if (paragraph.isInFootnote() || paragraph.isInSectionBreak()) {
            switch (renderMode) {
            case 2:
            case 3:
            case 4:
                styleBuilder.put(renderMode, breakRun);
                break;
            default:
                break;
            }
            breakRun.copyBreakTo(contextElement);
            contextElement.attachBreak(breakRun);
        }
        return emitAndContinue(breakRun);
    }

    private boolean visitBookmark() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return finishStep();
    }

    /**
     * Emits a span only at the end position; the start is passed over.
     */
    private boolean visitInline() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtStart()) {
            return finishStep();
        }
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self2 = this;
        SectionBreakRun inlineRun = builder.createSpan(cursor.currentValue().getRoot());
        warnTableIssues(inlineRun);
        return emitAndContinue(inlineRun);
    }

    /**
     * Warnings apply only to spans with type code 21595; the settings are read from the nearest
     * ancestor of type 5.
     */
    private void warnTableIssues(SectionBreakRun run) throws Exception {
        if (run.getTypeCode() != 21595) {
            return;
        }
        DocumentNodeWalker self = this;
        FieldBegin fieldBegin;
        if ((fieldBegin = (FieldBegin) cursor.currentValue().getRoot().getAncestorByType(5)).getFieldInfo()
                .getProperties().getSpacingSettings().getCellSpacing() != 0) {
            warn("Cell spacing is not supported. The table will be rendered without cell spacing.", fieldBegin);
        }
        if (run.getExtraProps().needsWidthCalc()) {
            warn("Table column widths may need to be calculated. Rendered column widths could differ.", fieldBegin);
        }
    }

    private boolean visitEmpty() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return finishStep();
    }

    /**
     * Links a named reference to the element registered under that name; when no element is
     * registered yet, nothing is produced.
     */
    private boolean visitReference() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        SmartArtNode smartArt = (SmartArtNode) cursor.currentValue().getRoot();
        ElementState2 target;
        if ((target = elementMap.get(smartArt.getName())) == null) {
            return finishStep();
        }
        NodeListItem listItem;
        (listItem = (NodeListItem) nodeFactory.createNodeSpan(smartArt)).setTarget(target);
        target.attachListItem(listItem);
        // After a paragraph end recorded in pendingWrap, the reference takes that paragraph's
        // parent instead of the element just before it.
        restoreParentPending();
        return emitAndContinue(listItem);
    }

    private void restoreParentPending() {
        if (pendingWrap != null) {
            parentElement = pendingWrap;
        }
    }

    /**
     * Registers the entry under its bookmark name unless the name is already taken, then emits it.
     */
    private boolean visitElementEntry() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self1 = this;
        NodeListItem listItem = (NodeListItem) builder.createNodeSpan(cursor.currentValue().getRoot());
        if (!elementMap.containsKey(listItem.getBookmarkName())) {
            elementMap.put(listItem.getBookmarkName(), listItem);
        }
        restoreParentPending();
        return emitAndContinue(listItem);
    }

    /**
     * For types 33 and 34 an element is emitted only at the start position; the end is passed
     * over.
     */
    private boolean visitFieldBegin() throws Exception {
        DocumentNodeWalker self = this;
        if (cursor.currentValue().getRoot().getNodeType() != 33) {
            DocumentNodeWalker self1 = this;
            cursor.currentValue().getRoot().getNodeType();
        }
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtStart()) {
            SpanBuilder builder = nodeFactory;
            DocumentNodeWalker self2 = this;
            return emitAndContinue((SpanComment) builder.createNodeSpan(cursor.currentValue().getRoot()));
        }
        return finishStep();
    }

    /**
     * At the start, a hidden comment is skipped whole by jumping to its end. Otherwise the label
     * runs are queued, a mode-4 context is entered, and the comment itself is returned first,
     * followed by the labels and its content. At the end, the context is left.
     */
    private boolean visitComment() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtStart()) {
            SpanBuilder builder = nodeFactory;
            DocumentNodeWalker self2 = this;
            SpanComment comment;
            if ((comment = (SpanComment) builder.createNodeSpan(cursor.currentValue().getRoot())).getProperties()
                    .isHidden()) {
                DocumentNodeWalker self3 = this;
                cursor.currentValue().moveToEnd();
                return finishStep();
            }
            if (revisionTracker != null) {
                ListLevelMapper mapper = revisionTracker;
                DocumentNodeWalker self3 = this;
                mapper.applyItem(comment, (Comment2) cursor.currentValue().getRoot());
            }
            // Fills pendingShapes, which advance drains after this comment is returned; since
            // enterContext sets skipAdvance for mode 4, the first label keeps the parent that
            // enterContext chose.
            insertCommentBody(comment);
            return pushAndContinue(comment, 4);
        }
        DocumentNodeWalker self2 = this;
        warn("Comments are partially supported. Appearance and position could be different.",
                cursor.currentValue().getRoot());
        // Restores the context saved when this comment's start entered mode 4.
        leaveContext();
        DocumentNodeWalker self3 = this;
        if (cursor.currentValue().isAtEnd()) {
            DocumentNodeWalker self4 = this;
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * At the start, enters a context whose mode comes from the footnote code; at the end, leaves
     * it.
     */
    private boolean visitAnnotation() throws Exception {
        DocumentNodeWalker self = this;
        if (cursor.currentValue().isAtStart()) {
            SpanBuilder builder = nodeFactory;
            DocumentNodeWalker self1 = this;
            ElementState2 element = builder.createNodeSpan(cursor.currentValue().getRoot());
            DocumentNodeWalker self2 = this;
            return pushAndContinue(element, ((Footnote) cursor.currentValue().getRoot()).getFootnoteCode());
        }
        leaveContext();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtEnd()) {
            DocumentNodeWalker self2 = this;
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * Pairs an end marker with the styles pushed by handleStructure: when the popped style's node
     * has type 23 it becomes the parent style and the next pop supplies the base style.
     */
    private boolean visitEndStructure() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self1 = this;
        FontStyle2 style = (FontStyle2) builder.createNodeSpan(cursor.currentValue().getRoot());
        FontStyle2 previous;
        if ((previous = structureStack.pop()).getStyleNode().getNodeType() == 23) {
            style.setParentStyle(previous);
            previous = structureStack.pop();
        }
        style.setBaseStyle(previous);
        // Clears the in-field-result flag that handleStructure sets for field type 13.
        if (previous.getEndFlag() == 13) {
            nodeFactory.getContext().setInFieldResult(false);
        }
        return emitAndContinue(style);
    }

    private boolean visitStructureStart() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return handleStructure();
    }

    private boolean visitStructureEnd() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return handleStructure();
    }

    /**
     * Emits an element on every visit, with no start or end check.
     */
    private boolean visitMath() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self1 = this;
        return emitAndContinue((PictureBullet) builder.createNodeSpan(cursor.currentValue().getRoot()));
    }

    /**
     * Handles types 17 and 18. A type-18 node with fill kind 0 and an enabled shape proxy is
     * skipped whole. Otherwise, a composite with content enters a mode-5 context at its start and
     * leaves it at its end; any other node emits a plain element at its start only.
     */
    private boolean visitShape() throws Exception {
        DocumentNodeWalker self = this;
        if (18 != cursor.currentValue().getRoot().getNodeType()) {
            DocumentNodeWalker self1 = this;
            cursor.currentValue().getRoot().getNodeType();
        }
        DocumentNodeWalker self1 = this;
        if (18 == cursor.currentValue().getRoot().getNodeType()) {
            DocumentNodeWalker self2 = this;
            if (((ShapeBase2) cursor.currentValue().getRoot()).getFillKind() == 0) {
                DocumentNodeWalker self3 = this;
                cursor.currentValue().getRoot().getNodeType();
                DocumentNodeWalker self4 = this;
                ShapeNode5 shape;
                if ((shape = (ShapeNode5) cursor.currentValue().getRoot()).getShapeProxy().isEnabled()) {
                    DocumentNodeWalker self5 = this;
                    cursor.currentValue().moveToEnd();
                    DocumentNodeWalker self6 = this;
                    if (cursor.currentValue().isAtEnd()) {
                        DocumentNodeWalker self7 = this;
                        pendingWrap = null;
                    }
                    return finishStep();
                }
            }
        }
        DocumentNodeWalker self2 = this;
        int i;
        // i is 1 only for a composite node with content; that decides whether the start enters a
        // context and the end leaves one.
        if (cursor.currentValue().getRoot() instanceof CompositeNode) {
            DocumentNodeWalker self3 = this;
            if (((CompositeNode) cursor.currentValue().getRoot()).hasFirstContentNode()) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        int i1 = i;
        DocumentNodeWalker self3 = this;
        if (cursor.currentValue().isAtEnd()) {
            if (i1 != 0) {
                leaveContext();
            }
            DocumentNodeWalker self4 = this;
            pendingWrap = null;
            return finishStep();
        }
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self4 = this;
        ShapeWrapper r = (ShapeWrapper) builder.createNodeSpan(cursor.currentValue().getRoot());
        warnTextWrap(r.getFrameProperties().getFloaterProperties());
        if (i1 != 0) {
            return pushAndContinue(r, 5);
        }
        return emitAndContinue(r);
    }

    private boolean visitBreak() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return finishStep();
    }

    /**
     * The tag is kept for level 1, and for levels 2 and 4 only when the document's format state
     * suppresses before-spacing; in all other cases it is set to null. For example, level 3 gives
     * i = 0 and a null tag, so neither position produces an element; level 2 with the option set
     * gives i = 1 and keeps the tag.
     */
    private boolean visitField() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        StructuredDocumentTag tag;
        int i = (tag = (StructuredDocumentTag) cursor.currentValue().getRoot()).getLevel() != 2
                && tag.getLevel() != 4
                        ? 0
                        : document.getFormatState().isSuppressBeforeSpacing() ? 1 : 0;
        if (tag.getLevel() == 1) {
            tag.getOutermostParent().getNodeType();
        } else if (i != 0) {
            if (tag.getLevel() == 2 && tag.getOutermostParent().getNodeType() != 3) {
                tag.getOutermostParent().getNodeType();
            }
            if (tag.getLevel() == 4) {
                tag.getOutermostParent().getNodeType();
            }
        } else {
            tag = null;
        }
        DocumentNodeWalker self2 = this;
        if (cursor.currentValue().isAtStart()) {
            if (tag == null) {
                // The null entry keeps fieldStack balanced so the end position pops its own start.
                fieldStack.push(null);
                return finishStep();
            }
            FieldElement field;
            (field = (FieldElement) nodeFactory.createNodeSpan(tag)).setFieldType(2);
            fieldStack.push(field);
            return emitAndContinue(field);
        }
        DocumentNodeWalker self3 = this;
        cursor.currentValue().isAtEnd();
        NodeStack stack;
        (stack = fieldStack).size();
        FieldElement open;
        // Pops the start of this field; null means that start produced no element, so the end
        // produces none either.
        if ((open = fieldStack.pop()) == null) {
            return finishStep();
        }
        FieldElement field1;
        (field1 = (FieldElement) nodeFactory.createNodeSpan(tag)).setFieldType(3);
        // Start and end elements are linked to each other.
        field1.linkTo(open);
        open.linkTo(field1);
        // For levels 2 and 4 with the option, the end element's parent comes from the source node
        // of the current parent, and pendingWrap follows it; skipAdvance then keeps parentElement
        // unchanged for the next element.
        if (i != 0) {
            ElementState2 element = ArchiveUtil.castTo(parentElement.getSourceNode(), ElementState2.class);
            setCurrentWithParent(field1, element);
            if (pendingWrap == element) {
                pendingWrap = field1;
            }
            skipAdvance = true;
            return markContinue();
        }
        return emitAndContinue(field1);
    }

    private boolean visitSkipped() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return finishStep();
    }

    /**
     * Type-35 nodes go through the same wrapping path as wrapped text runs.
     */
    private boolean visitSymbol() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        return visitInlineRun();
    }

    /**
     * Produces nothing in every case; a PictureNode at its start also clears pendingWrap when the
     * cursor reports the end position as well.
     */
    private boolean visitPicture() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot().getNodeType();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtStart()) {
            DocumentNodeWalker self2 = this;
            if (cursor.currentValue().getRoot() instanceof PictureNode) {
                return finishPicture();
            }
        }
        return finishStep();
    }

    private boolean finishPicture() {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtEnd()) {
            DocumentNodeWalker self2 = this;
            pendingWrap = null;
        }
        return finishStep();
    }

    /**
     * Decides whether a paragraph start emits an inline run. It returns false when, outside legacy
     * layout, the paragraph is a float candidate with a non-zero float mode; when
     * isFloatingAnchored holds; or when neither the paragraph nor the paragraph resolveParagraph
     * finds has list numbering or a list level.
     */
    private boolean shouldSkipRun() throws Exception {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot();
        DocumentNodeWalker self1 = this;
        Paragraph2 paragraph = (Paragraph2) cursor.currentValue().getRoot();
        int i;
        // && binds tighter than ||, so the paragraph is a float candidate when it is not a direct
        // child of a table and its cursor is enabled, or when it is a first list item that is not
        // last before a section.
        if (!options.isLegacyLayout() && (i = !paragraph.isDirectChildOfTable()
                && paragraph.createCursor().isEnabled()
                || paragraph.isFirstListItem() && !paragraph.isLastBeforeSection()
                        ? 1
                        : 0) != 0
                && ParagraphFloatHelper.computeFloatMode(paragraph) != 0) {
            return false;
        }
        if (isFloatingAnchored(paragraph)) {
            return false;
        }
        Paragraph2 resolved = resolveParagraph(paragraph);
        int i1;
        // i1 is 0 only if the paragraph has neither list numbering nor a list level, and the
        // resolved paragraph is the same one or lacks both too. For example, a plain paragraph
        // whose resolved paragraph has a list level gives i1 = 1 and an inline run is emitted.
        if ((i1 = !paragraph.hasListNumbering2() && !paragraph.hasListLevel()
                && (paragraph == resolved
                        || !resolved.hasListNumbering2() && !resolved.hasListLevel()) ? 0 : 1) == 0) {
            return false;
        }
        return emitAndContinue(nodeFactory.createInlineRun(paragraph));
    }

    /**
     * A paragraph that isSkippedParagraph rejects is returned as is. Otherwise the walk goes
     * forward through the document and returns the first following paragraph that is not skipped.
     * Content of the listed node types is jumped over, but reaching one of their end positions
     * ends the search, as does a table that is not skipped. Other types are passed over, and an
     * exhausted walk returns the original paragraph.
     */
    private Paragraph2 resolveParagraph(Paragraph2 paragraph) {
        if (!isSkippedParagraph(paragraph)) {
            return paragraph;
        }
        Document2 document2 = paragraph.getOwnerDocument();
        NodeCursor2 cursor = new NodeCursor2(paragraph);
        while (cursor.moveTo(document2, true, true, false, false, false)) {
            switch (cursor.getRoot().getNodeType()) {
            case 4:
            case 7:
            case 17:
            case 18:
            case 19:
            case 20:
            case 31:
            case 35:
            case 36:
                if (cursor.isAtEnd()) {
                    return paragraph;
                }
                cursor.moveToEnd();
                break;
            case 6:
                if (!isSkippedTable((Paragraph4) cursor.getRoot())) {
                    return paragraph;
                }
                cursor.moveToEnd();
                break;
            case 8:
                if (!isSkippedParagraph((Paragraph2) cursor.getRoot())) {
                    return (Paragraph2) cursor.getRoot();
                }
                cursor.moveToEnd();
                break;
            }
        }
        return paragraph;
    }

    /**
     * Without legacy tabs a paragraph is skipped when it keeps lines together; with legacy tabs it
     * is skipped only when it does not keep lines but keeps with next.
     */
    private boolean isSkippedParagraph(Paragraph2 paragraph) {
        int i;
        boolean z;
        return z = (i = !options.getTabStops().isLegacyTabs() ? 1 : 0) != 0 && paragraph.isKeepLines()
                || i == 0 && !paragraph.isKeepLines() && paragraph.isKeepWithNext();
    }

    /**
     * Same rule as isSkippedParagraph, with isShadowed in place of keep-lines and isOutlined in
     * place of keep-with-next.
     */
    private boolean isSkippedTable(Paragraph4 paragraph) {
        int i;
        boolean z;
        return z = (i = !options.getTabStops().isLegacyTabs() ? 1 : 0) != 0 && paragraph.getProperties().isShadowed()
                || i == 0 && !paragraph.getProperties().isShadowed() && paragraph.getProperties().isOutlined();
    }

    /**
     * True only when every content node is blank (an empty paragraph counts) and the paragraph is
     * a first list item that is not last before a section.
     */
    private static boolean isFloatingAnchored(Paragraph2 paragraph) {
        for (Node2 node = paragraph.getFirstContentNode(); node != null; node = node.getNextNode()) {
            if (!NodeHelper.isBlankNode(node)) {
                return false;
            }
        }
        if (paragraph.isFirstListItem() && !paragraph.isLastBeforeSection()) {
            return true;
        }
        return false;
    }

    /**
     * Handles types 21 and 26. Runs directly under a type-35 node take the wrapping path.
     * Otherwise the run's text (from the node, or the next entry of the text cursor) is split into
     * spans that are returned one per advance call. A null list produces nothing; an empty list
     * makes nextPending return false, so the loop goes on.
     */
    private boolean visitTextRun() throws Exception {
        DocumentNodeWalker self = this;
        if (21 != cursor.currentValue().getRoot().getNodeType()) {
            DocumentNodeWalker self1 = this;
            cursor.currentValue().getRoot().getNodeType();
        }
        DocumentNodeWalker self1 = this;
        if (isWrappedByNode(cursor.currentValue().getRoot())) {
            return visitInlineRun();
        }
        DocumentNodeWalker self2 = this;
        String text;
        if (options.isListAttached()) {
            DocumentNodeWalker self3 = this;
            text = cursor.currentValue().getRoot().getText();
        } else {
            text = takeRunText();
        }
        String s = text;
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self3 = this;
        setPending(builder.createRunSpans((InlineNode) cursor.currentValue().getRoot(), s, hasFieldStack()));
        if (pendingShapes == null) {
            return finishStep();
        }
        // The cursor moves before the first queued span is returned, so later advance calls only
        // drain the queue.
        finishStep();
        pendingShapes.size();
        return nextPending();
    }

    /**
     * Consumes one text entry per type-21 run, so runs must be visited in the order the TextCursor
     * lists them; returns null when no text cursor applies.
     */
    private String takeRunText() {
        if (!hasRunTextCursor()) {
            return null;
        }
        String s = currentContext.getCurrentText();
        currentContext.moveNext();
        return s;
    }

    private boolean hasRunTextCursor() {
        if (currentContext != null) {
            DocumentNodeWalker self = this;
            if (cursor.currentValue().getRoot().getNodeType() == 21) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a style element for types 22 and 23 and pushes it on structureStack for
     * visitEndStructure. A type-22 style whose field type is 13 turns on the in-field-result flag.
     */
    private boolean handleStructure() throws Exception {
        DocumentNodeWalker self = this;
        if (22 != cursor.currentValue().getRoot().getNodeType()) {
            DocumentNodeWalker self1 = this;
            cursor.currentValue().getRoot().getNodeType();
        }
        SpanBuilder builder = nodeFactory;
        DocumentNodeWalker self1 = this;
        FontStyle2 style;
        if ((style = (FontStyle2) builder.createNodeSpan(cursor.currentValue().getRoot())).getStyleNode()
                .getNodeType() == 22) {
            switch (style.getStyleNode().getFieldType()) {
            case 13:
                nodeFactory.getContext().setInFieldResult(true);
                break;
            case 88: {
                nodeFactory.getContext();
                break;
            }
            default:
                break;
            }
        } else if (style.getStyleNode().getNodeType() == 23 && style.getStyleNode().getFieldType() == 88) {
            nodeFactory.getContext();
        }
        structureStack.push(style);
        return emitAndContinue(style);
    }

    /**
     * At the end position nothing is produced. Inside a math container, only nodes at the
     * outermost wrapped level are emitted; deeper ones are passed over. The emitted node's subtree
     * is then jumped over, since it is already part of the element.
     */
    private boolean visitInlineRun() throws Exception {
        DocumentNodeWalker self = this;
        Node2 node;
        int i = (node = cursor.currentValue().getRoot()).getNodeType() == 21 ? 1 : 0;
        node.getNodeType();
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().isAtEnd()) {
            return finishStep();
        }
        boolean cb;
        if ((cb = isRootWrapper(node)) && !isLastWrapper(node)) {
            return finishStep();
        }
        // Wrap the node in a shallow copy of its parent so it is rendered as a standalone element.
        if (cb && isLastWrapper(node) && !isSingleBreak(node) || i != 0) {
            Paragraph l;
            (l = (Paragraph) node.getParentNode().deepClone(false)).addLast(node.deepClone(true));
            l.setParentNode(node.getParentNode().getParentNode());
            node = l;
        }
        ShapeWrapper r = (ShapeWrapper) nodeFactory.createNodeSpan(node);
        warnTextWrap(r.getFrameProperties().getFloaterProperties());
        DocumentNodeWalker self2 = this;
        cursor.currentValue().moveToEnd();
        return emitAndContinue(r);
    }

    /**
     * True for a type-35 node whose root paragraph has style id 1.
     */
    private static boolean isSingleBreak(Node2 node) {
        if (35 == node.getNodeType() && ((Paragraph) node).getRootParagraph().getStyleId() == 1) {
            return true;
        }
        return false;
    }

    private static boolean isWrappedByNode(Node2 node) {
        if (node != null && node.getParentNode() != null && node.getParentNode().getNodeType() == 35) {
            return true;
        }
        return false;
    }

    /**
     * True when the parent has type 35 but the grandparent does not, that is, for a node at the
     * outermost level under a type-35 wrapper.
     */
    private static boolean isLastWrapper(Node2 node) {
        if (isWrappedByNode(node) && !isWrappedByNode(node.getParentNode())) {
            return true;
        }
        return false;
    }

    /**
     * The loop climbs at most one step: a node that is not type 35 must have a type-35 parent,
     * otherwise the answer is false. For example, a run under a type-35 node yields whether that
     * parent is a math container, and a type-35 node is checked itself.
     */
    private static boolean isRootWrapper(Node2 node) {
        for (; node.getNodeType() != 35; node = node.getParentNode()) {
            if (!isWrappedByNode(node)) {
                return false;
            }
        }
        Paragraph paragraph;
        return OfficeMathHelper.isMathContainer(paragraph = (Paragraph) node);
    }

    /**
     * Warns only at a start position, never for nodes whose outermost parent has type 17, and only
     * when wrapping is enabled. Wrap types 4 and 5 get their own warnings; vertical alignment 2
     * inside an ancestor of type 7 warns when the enclosing type-8 paragraph has a negative left
     * indent.
     */
    private void warnTextWrap(FloaterProperties floater) {
        DocumentNodeWalker self = this;
        if (!cursor.currentValue().isAtStart()) {
            return;
        }
        DocumentNodeWalker self1 = this;
        if (cursor.currentValue().getRoot().getOutermostParent() != null) {
            DocumentNodeWalker self2 = this;
            if (cursor.currentValue().getRoot().getOutermostParent().getNodeType() == 17) {
                return;
            }
        }
        if (!floater.isWrapEnabled()) {
            return;
        }
        switch (floater.getWrapType()) {
        case 4: {
            DocumentNodeWalker self2 = this;
            warn("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.",
                    cursor.currentValue().getRoot());
            break;
        }
        case 5: {
            DocumentNodeWalker self2 = this;
            warn("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.",
                    cursor.currentValue().getRoot());
            break;
        }
        }
        if (floater.getVerticalAlignment() == 2) {
            DocumentNodeWalker self2 = this;
            if (cursor.currentValue().getRoot().getAncestorByType(7) != null) {
                DocumentNodeWalker self3 = this;
                Paragraph2 paragraph;
                if ((paragraph = (Paragraph2) cursor.currentValue().getRoot().getAncestorByType(8))
                        .getParagraphFormat().getLeftIndent() < 0.0) {
                    DocumentNodeWalker self4 = this;
                    warn("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.",
                            cursor.currentValue().getRoot());
                }
            }
        }
    }

    /**
     * Replacing the queue always restarts reading at its first element.
     */
    private void setPending(ArrayList<ElementState2> list) {
        pendingShapes = list;
        pendingIndex = 0;
    }

    /**
     * Returns the next queued element as current. Once the queue is used up, it is cleared and
     * false is returned so advance falls back to the cursor. Each element whose font name matches
     * the checked name also raises a line-spacing warning.
     */
    private boolean nextPending() {
        if (pendingShapes == null) {
            return false;
        }
        if (pendingIndex >= pendingShapes.size()) {
            setPending(null);
            return false;
        }
        ElementState2 element = pendingShapes.get(pendingIndex++);
        setCurrent(element);
        if (StringUtils.isEqual("Arial Unicode MS", element.getProperties().getFontName())) {
            warn("Arial Unicode MS font is used in the document. Line spacing could be rendered differently.", element);
        }
        return true;
    }

    /**
     * Moves the cursor to the next match and returns false when none is left. The revision tracker
     * may first push extra node pairs for the current position, and a deferred type-33 node is
     * pushed back at the next type-8 start, just after its previous non-composite node.
     */
    private boolean advanceCursor(boolean z) {
        if (revisionTracker != null) {
            ListLevelMapper mapper = revisionTracker;
            DocumentNodeWalker self = this;
            ArrayList list;
            if ((list = mapper.getNodesForParent(cursor.currentValue())) != null) {
                cursor.pushAllPairs(list);
            }
        }
        DocumentNodeWalker self = this;
        if (cursor.currentValue() != null) {
            DocumentNodeWalker self1 = this;
            if (cursor.currentValue().getRoot().getNodeType() == 8) {
                DocumentNodeWalker self2 = this;
                // Recorded before moving, so it describes the type-8 position being left behind.
                inCommentRange = cursor.currentValue().isAtStart();
            }
        }
        if (pendingNode != null) {
            DocumentNodeWalker self1 = this;
            if (cursor.currentValue().getRoot().getNodeType() == 8) {
                DocumentNodeWalker self2 = this;
                if (cursor.currentValue().isAtStart()) {
                    Node2 node = pendingNode.getPreviousNonComposite();
                    cursor.push(pendingNode, node.getNextSibling());
                    pendingNode = null;
                }
            }
        }
        boolean afm;
        if (!(afm = cursor.seekMatch(z))) {
            return false;
        }
        DocumentNodeWalker self1 = this;
        Node2 node = cursor.currentValue().getRoot();
        // A node of type 33 hosted by a paragraph is remembered and the following ignorable nodes are skipped.
        if (!inCommentRange && node.getNodeType() == 33 && node.getHost() instanceof Paragraph2) {
            node.getRevisionLevel();
            pendingNode = node;
            while (true) {
                DocumentNodeWalker self2 = this;
                Node2 node1;
                if (!NodeHelper.isIgnorableType((node1 = cursor.currentValue().getRoot()).getNodeType())) {
                    return true;
                }
                cursor.seekMatch(true);
            }
        }
        return true;
    }

    /**
     * Rebuilds the context that a full walk would have reached at this element: mode 1 has no
     * context element, modes 2 and 3 use the layout of the format owner, 4 its parent node, 5 the
     * source of the shape row writer, and any other kind the last element under the tail of the
     * section's linked chain.
     */
    private void initContext(ElementState2 element) throws Exception {
        renderMode = element.getNode().getKind();
        switch (renderMode) {
        case 1:
            contextElement = null;
            break;
        case 2:
        case 3:
            contextElement = ((PathNodeBase) findFormatOwner(element)).getLayoutFor();
            break;
        case 4:
            contextElement = ((DocumentPartNode) findFormatOwner(element)).getParent();
            break;
        case 5:
            contextElement = ((ShapeRowWriter) element.getNode()).getSource();
            break;
        default:
            BlockNode blockNode;
            contextElement = (blockNode = (BlockNode) ((SectionContainer) element.getNode()).getLinkedChain()
                    .getTail().getLastChild()).findLastElement(true, true);
            if (contextElement instanceof SectionBreakRun) {
                CharClasses.checkCharCode(contextElement.getTypeCode());
                break;
            }
            break;
        }
    }

    /**
     * Returns the section layout of the element's own layout owner, or else of the first element
     * after it in its node list that is a layout owner; null when neither exists.
     */
    private static FormatNode findFormatOwner(ElementState2 element) {
        if (element.getLayoutOwner() != null) {
            return element.getLayoutOwner().getSectionLayout();
        }
        LinkedListCursor listCursor;
        (listCursor = element.getNode().getNodeList().copy()).seek(element);
        while (listCursor.moveNext()) {
            ElementState2 element2;
            if ((element2 = (ElementState2) listCursor.getCurrent()).isLayoutOwner()) {
                return element2.getLayoutOwner().getSectionLayout();
            }
        }
        return null;
    }

    /**
     * The false return tells advance to keep looping.
     */
    private boolean finishStep() {
        hasNext = advanceCursor(true);
        return false;
    }

    /**
     * setCurrent runs before the cursor moves, so updatePendingWrap sees the position at which the
     * element was produced.
     */
    private boolean emitAndContinue(ElementState2 element) {
        setCurrent(element);
        return markContinue();
    }

    private boolean markContinue() {
        hasNext = advanceCursor(false);
        return true;
    }

    /**
     * setCurrent runs first so the result carries the outer context; enterContext then saves that
     * outer state and makes this element the new context.
     */
    private boolean pushAndContinue(ElementState2 element, int i) throws Exception {
        setCurrent(element);
        enterContext(i);
        hasNext = advanceCursor(false);
        return true;
    }

    private void setCurrent(ElementState2 element) {
        setCurrentWithParent(element, parentElement);
    }

    private void setCurrentWithParent(ElementState2 element, ElementState2 parent) {
        currentElement = element;
        result.set(parent, renderMode, contextElement);
        updatePendingWrap();
    }

    /**
     * Sets pendingWrap to the current parent only when the cursor stands at the end of a paragraph
     * that is last before a section, or sits in a footnote, section break, header, drawing or text
     * box; any other position clears it.
     */
    private void updatePendingWrap() {
        DocumentNodeWalker self = this;
        Paragraph2 paragraph;
        int i;
        if ((paragraph = ArchiveUtil.castTo(cursor.currentValue().getRoot(), Paragraph2.class)) != null) {
            DocumentNodeWalker self1 = this;
            if (cursor.currentValue().isAtEnd()
                    && (paragraph.isLastBeforeSection() || paragraph.isInFootnote() || paragraph.isInSectionBreak()
                            || paragraph.isInHeader() || paragraph.isInDrawing() || paragraph.isInTextBox())) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        int i1 = i;
        pendingWrap = i1 != 0 ? parentElement : null;
    }

    /**
     * Saves the outer parent, mode and context and makes the current element the context. For
     * modes other than 1, skipAdvance keeps the parent chosen here through the next captureParent;
     * modes 2 to 4 take the paragraph cached in styleBuilder for this mode, and other modes have
     * no parent.
     */
    private void enterContext(int i) throws Exception {
        Segment2 segment = new Segment2(currentElement, renderMode, contextElement);
        stateStack.push(segment);
        contextElement = currentElement;
        renderMode = i;
        skipAdvance = renderMode != 1;
        switch (renderMode) {
        case 2:
        case 3:
        case 4:
            parentElement = styleBuilder.get(renderMode, (StoryAnchor) contextElement);
            break;
        default:
            parentElement = null;
            break;
        }
    }

    /**
     * Restores exactly what the matching enterContext saved.
     */
    private void leaveContext() {
        Segment2 segment = stateStack.pop();
        parentElement = segment.getStartNode();
        contextElement = segment.getEndNode();
        renderMode = segment.getOffset();
    }

    private boolean hasFieldStack() {
        NodeStack stack;
        if ((stack = fieldStack).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Each warning is reported with the document's properties and the offending node or element.
     */
    private void warn(String s, Object o) {
        NodeHelper.report(document.getDocumentProperties(), s, o);
    }

    /**
     * Builds a paragraph of bold runs, one per label, sized and named after style 153 when the
     * document has that style, and queues their spans as pendingShapes marked dirty. For example,
     * a plain comment yields three labels: the bracketed heading, ":" and " ", hence three runs.
     */
    private void insertCommentBody(SpanComment comment) throws Exception {
        String[] labels = buildLabels(comment);
        DocumentNodeWalker self = this;
        DocumentRoot document2 = cursor.currentValue().getRoot().getDocument();
        Paragraph2 paragraph = new Paragraph2(document2);
        Style style;
        if ((style = document2.getStyles().getStyle(153, false)) != null) {
            paragraph.getParagraphFormat().applyStyle(style);
        }
        setPending(new ArrayList<ElementState2>());
        String[] labels1 = labels;
        int length = labels.length;
        for (int i = 0; i < length; i++) {
            String s = labels1[i];
            DocumentNodeWalker self1 = this;
            Run run;
            (run = new Run(cursor.currentValue().getRoot().getDocument(), s)).getFont().setBold(true);
            if (style != null) {
                run.getFont().setSize(style.getFont().getSize());
                run.getFont().setName(style.getFont().getName());
            }
            paragraph.appendRun(run);
            ListUtil.addTo(pendingShapes, nodeFactory.createRunSpans(run, s, false));
        }
        for (ElementState2 element : pendingShapes) {
            ElementState2 element2;
            (element2 = element).setDirty(true);
        }
    }

    /**
     * Gives the comment the next number; sealed comments take their labels from the revision
     * tracker, others get a numbered author heading.
     */
    private String[] buildLabels(SpanComment comment) {
        DocumentNodeWalker self = this;
        cursor.currentValue().getRoot();
        DocumentNodeWalker self1 = this;
        Comment2 c = (Comment2) cursor.currentValue().getRoot();
        comment.setLevel(++noteCounter);
        if (comment.isSealed()) {
            return buildRevisionLabels(c);
        }
        return buildCommentLabels(comment);
    }

    /**
     * The prefix is computed before revisionCounter is incremented. For example, with
     * revisionCounter at 2 and a comment whose new index sets revisionBase to 2, the heading reads
     * "[" plus the author name, 3 and R2, followed by ":" and " ".
     */
    private String[] buildCommentLabels(SpanComment comment) {
        String s = buildRevisionPrefix();
        revisionCounter++;
        String[] ss;
        return ss = new String[] {StringUtil.format("{0} [{1}{2}{3}]", ShredMapper.getCommentPrefix(),
                comment.getAuthorName(), Integer.valueOf(revisionCounter), s), ":", " "};
    }

    /**
     * A row range must have change type 1, otherwise an exception is thrown, and yields the
     * insertion label. A column range yields a formatted label, given alone when its change type
     * is 1 and followed by ":" and " " otherwise. Any other group yields the deletion label. Apart
     * from that column case, the label comes with the two separators.
     */
    private String[] buildRevisionLabels(Comment2 c) {
        RevisionGroup group = revisionTracker.getItem(c);
        int i = 1;
        String s;
        if (group.getRowRange() != null) {
            if (group.getRowRange().getChangeType() != 1) {
                throw new UnsupportedOperationException("Insertion revision is not supported.");
            }
            s = ShredMapper.getInsertionLabel();
        } else if (group.getColumnRange() != null) {
            s = buildRevisionLabel(group);
            i = group.getColumnRange().getChangeType() != 1 ? 1 : 0;
        } else {
            group.getTableRange();
            s = ShredMapper.getDeletionLabel();
        }
        String[] ss;
        return ss = i != 0 ? new String[] {s, ":", " "} : new String[] {s};
    }

    /**
     * Scans all revision groups in order, counting insertions up to and including the match, and
     * stops at the first insertion with the same tag. For groups [insert A, delete B, insert B]
     * and a non-insertion target tagged B: the count reaches 2, a same-tag non-insertion was seen
     * first, so the later label is formatted with 2.
     */
    private String buildRevisionLabel(RevisionGroup group) {
        StringUtils.validate(group.getTag());
        String s = "";
        int i = 0;
        int i1 = 0;
        for (RevisionGroup group2 : document.getPageCollection().getRevisionGroups()) {
            RevisionGroup group3;
            if (isInsertion(group3 = group2)) {
                i1++;
            }
            if (!StringUtil.isSameText(group3.getTag(), group.getTag())) {
                continue;
            }
            if (isInsertion(group3)) {
                // A target that is itself an insertion gets the same-batch label; otherwise, the
                // later label if a same-tag non-insertion came first, else the earlier label.
                s = isInsertion(group) ? ShredMapper.getSameBatchLabel()
                        : i != 0 ? ShredMapper.getLaterLabel() : ShredMapper.getEarlierLabel();
                break;
            }
            i = 1;
        }
        StringUtils.validate(s);
        return StringUtil.format(s, Integer.valueOf(i1));
    }

    /**
     * All four text-cursor helpers do nothing when lists are attached, since runs then read their
     * text from their own node.
     */
    private void setContextFromSource(RunCollection source) {
        DocumentNodeWalker self = this;
        if (options.isListAttached()) {
            return;
        }
        currentContext = new TextCursor(source, options);
    }

    private void setContextFromDocument(ContentRange2 range) {
        DocumentNodeWalker self = this;
        if (options.isListAttached()) {
            return;
        }
        currentContext = new TextCursor(range, options);
    }

    private void pushContext() {
        DocumentNodeWalker self = this;
        if (options.isListAttached()) {
            return;
        }
        contextStack.push(currentContext);
    }

    private void popContext() {
        DocumentNodeWalker self = this;
        if (options.isListAttached()) {
            return;
        }
        currentContext = contextStack.pop();
    }

    /**
     * Only a column range with change type 1 counts as an insertion here.
     */
    private static boolean isInsertion(RevisionGroup group) {
        if (group.getColumnRange() != null && group.getColumnRange().getChangeType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Comments with index -1 get no suffix; each new index captures the current revisionCounter as
     * the base, which stays the same for following comments sharing that index.
     */
    private String buildRevisionPrefix() {
        DocumentNodeWalker self = this;
        Comment2 c;
        if ((c = (Comment2) cursor.currentValue().getRoot()).getIndex() == -1) {
            return "";
        }
        if (lastRevisionId != c.getIndex()) {
            lastRevisionId = c.getIndex();
            revisionBase = revisionCounter;
        }
        return StringUtil.format("R{0}", Integer.valueOf(revisionBase));
    }

    /**
     * True when the paragraph has a drawing node.
     */
    private static boolean hasFootnote(Paragraph2 paragraph) {
        if (paragraph.getDrawingNode() != null) {
            return true;
        }
        return false;
    }
}
