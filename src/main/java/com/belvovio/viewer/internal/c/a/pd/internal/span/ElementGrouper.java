/*
 * Turns a flat list of elements into a new tree of clones, one element at a time, and build
 * returns its top-level items. For each element, the line being filled is closed first when the
 * element's line or depth changes. Then open ancestor clones that the element does not share are
 * closed, clones are opened for its new ancestors, and the element goes into a line clone or the
 * innermost open clone. openStack holds the original ancestors that are open and pendingStack
 * holds their clones at the same depths, so the two are always pushed and popped together. A
 * closed item joins the clone below it on pendingStack, or the result list when that stack is
 * empty. finish closes whatever is still open.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.span;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.PendingDestination;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.ApsAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.BranchNode;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.CharRun;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.RepeatedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextField;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextLine;

/**
 * Rebuilds a tree from a flat {@link Element2} list.
 * <ol>
 *   <li>Find the nearest enclosing {@link TextLine} of each element.</li>
 *   <li>Collect the element's {@link ApsAttributes} ancestors, lines excluded.</li>
 *   <li>Open, close, and clone {@link ApsAttributes} nodes as the ancestor chain changes.</li>
 *   <li>Append each element to a cloned line or to the innermost open clone.</li>
 * </ol>
 */
class ElementGrouper {
    // Counts how often each ancestor node has been opened
    private Dictionary3<ApsAttributes, Integer> nodeCounts = new Dictionary3<ApsAttributes, Integer>();


    /**
     * Input list; build tolerates null and then returns an empty result.
     */
    private GenericList<Element2> sourceElements;
    /**
     * Top-level output; items are only appended, in the order they are closed, so a top-level
     * clone is added after its children were attached to it.
     */
    private GenericList<Element2> resultElements;

    /**
     * Depth of the last attached element; -1 until the first one, so shouldCloseContainer ignores
     * depth for the first element. Skipped elements do not update it.
     */
    private int lastDepth;
    /**
     * Original line that held the last attached element, or null when that element had no line or
     * after a skipped element.
     */
    private TextLine lastContainer;
    /**
     * Line being filled: a fresh clone of an ordinary line, or a TextField object itself; null
     * when no line is open.
     */
    private TextLine currentContainer;
    /**
     * Original ancestor nodes that are open, innermost on top.
     */
    private LayoutPosition openStack;
    /**
     * Clone of each node in openStack at the same depth; new children go into the top clone.
     */
    private LayoutPosition pendingStack;

    /**
     * Creates a grouper for the supplied flat element list.
     *
     * @param sourceElements source elements to reorganise into a tree.
     */
    public ElementGrouper(GenericList<Element2> sourceElements) {
        this.sourceElements = sourceElements;
        this.resultElements = new GenericList<Element2>();
        this.lastDepth = -1;
        this.openStack = new LayoutPosition();
        this.pendingStack = new LayoutPosition();
    }

    /**
     * Builds the reconstructed top-level element collection.
     *
     * @return root-level elements with grouped {@link TextLine} containers and cloned ancestors.
     */
    public GenericList<Element2> build() {
        // A null input skips the loop, so only finish runs.
        if (sourceElements != null) {
            for (Element2 element : sourceElements) {
                addElement(element);
            }
        }

        // Without this call the last line being filled and any clones still on the stacks would
        // never reach the result.
        finish();
        return resultElements;
    }

    /**
     * Processes a single input element and merges it into the current grouped container when possible.
     */
    private void addElement(Element2 element) {
        // Ancestors come nearest first and exclude lines; the container is null for an element
        // outside any line.
        GenericList<ApsAttributes> ancestors = collectAncestors(element);
        TextLine container = findContainer(element);
        processElement(ancestors, container, element);
    }

    /**
     * Finalises spacing adjustments for the active container and appends it to the output
     * or to the innermost open clone.
     */
    private void closeContainer(TextLine container) {
        // A line is attached only once, when it is closed, so it lands under the clone that is
        // innermost at that moment.
        if (currentContainer != null) {
            addExtraSpacing(currentContainer);
            if (pendingStack.size() == 0) {
                this.resultElements.addItem(currentContainer);
            } else {
                ApsAttributes topNode = (ApsAttributes) pendingStack.peek();
                topNode.addChild((BorderRef) currentContainer);
            }
        }
        currentContainer = null;
    }

    private void closeCurrentContainer() {
        closeContainer(null);
    }

    private void closeIfChanged(TextLine container, Element2 element) {
        if (shouldCloseContainer(container, element)) {
            closeContainer(container);
        }
    }

    private void processElement(GenericList<ApsAttributes> ancestors, TextLine container, Element2 element) {
        // The element is skipped only when currentContainer is the same object as its container;
        // addToContainer arranges that for a TextField, which itself becomes current, while other
        // lines get a new clone that is a different object.
        if ((currentContainer == null) || (container != currentContainer)) {
            // The line is closed before ancestors are popped, so it is attached to the clone that
            // was innermost while it was filled, not to one further out.
            closeIfChanged(container, element);
            popIfNeeded(ancestors, container);
            attachElement(ancestors, container, element);
        }
    }

    /**
     * Example: the last element had depth 4 in line L; the next one, at depth 5 in L, still closes
     * the line. A null lastContainer skips the first test, so moving from no line into a line
     * closes nothing by that rule.
     */
    private boolean shouldCloseContainer(TextLine container, Element2 element) {
        if (lastContainer != null && container != lastContainer) {
            return true;
        }
        if (lastDepth != -1 && element.getDepth() != lastDepth) {
            return true;
        }
        return false;
    }

    /**
     * No ancestors but open nodes means every open node must close. Otherwise nothing closes when
     * the nearest ancestor is the top open node or a direct child of it. Example: with A, B open
     * and nearest ancestor D whose parent is A, D is neither B nor a child of B, so popping is
     * needed.
     */
    private boolean needsNewParent(GenericList<ApsAttributes> newParents, TextLine container) {
        if (newParents == null || newParents.size() == 0) {
            return (openStack.size() != 0);
        }
        if (openStack.size() != 0) {
            ApsAttributes first = newParents.get_Item(0);
            ApsAttributes top = (ApsAttributes) openStack.peek();
            return (first != top) && !isDirectChild(first, top);
        }
        return false;
    }

    private void popIfNeeded(GenericList<ApsAttributes> newParents, TextLine container) {
        if (needsNewParent(newParents, container)) {
            popToAncestor(newParents, container);
        }
    }

    private void unwindStack() {
        popToAncestor(null, null);
    }

    private void popToAncestor(GenericList<ApsAttributes> newParents, TextLine container) {
        if (newParents == null || newParents.size() == 0) {
            // With no ancestors, every open node closes, innermost first; each clone goes into the
            // next one down, and the outermost goes into the result.
            while (pendingStack.size() != 0) {
                openStack.pop();
                ApsAttributes poppedNode = (ApsAttributes) pendingStack.pop();
                if (pendingStack.size() == 0) {
                    this.resultElements.addItem(poppedNode);
                } else {
                    ApsAttributes parentNode = (ApsAttributes) pendingStack.peek();
                    parentNode.addChild((BorderRef) poppedNode);
                }
            }
        } else {

            // Example: with A, B, C open (C on top) and ancestors X, B, A where X's parent is B, X
            // is not open, so C is popped and its clone joins B's clone; then node B equals the
            // top and the walk stops with A, B still open.
            Enumerator cursor = new ListCursor(newParents);

             // An ancestor that is open further down closes every node above it. Otherwise each
             // step pops one open node, and the walk stops once the top of openStack is the
             // ancestor being examined. After openStack empties, the remaining ancestors are only
             // skipped.
             while (cursor.hasNext()) {
                ApsAttributes node = (ApsAttributes) cursor.next();
                ApsAttributes oldNode = (openStack.size() == 0) ? null : (ApsAttributes) openStack.peek();
                if (oldNode == null)
                    continue;
                if (node == oldNode)
                    break;
                if (openStack.contains(node)) {
                    // The node stays on openStack, so pendingStack still holds its clone below
                    // each popped one and the peek has a parent; these pops never reach the
                    // result.
                    while (openStack.peek() != node) {
                        openStack.pop();
                        ApsAttributes poppedNode = (ApsAttributes) pendingStack.pop();
                        ApsAttributes parentNode = (ApsAttributes) pendingStack.peek();
                        parentNode.addChild((BorderRef) poppedNode);
                    }
                    break;
                }
                openStack.pop();
                ApsAttributes poppedNode = (ApsAttributes) pendingStack.pop();
                if (pendingStack.size() == 0) {
                    this.resultElements.addItem(poppedNode);
                } else {
                    ApsAttributes parentNode = (ApsAttributes) pendingStack.peek();
                    parentNode.addChild((BorderRef) poppedNode);
                }
                if (openStack.size() != 0) {
                    ApsAttributes topNode = (ApsAttributes) openStack.peek();
                    if (topNode == node)
                        break;
                }
            }
            // Open nodes left over that are not ancestors of the element are closed as well.
            while (openStack.size() != 0 && !containsNode(newParents, (ApsAttributes) openStack.peek())) {
                openStack.pop();
                ApsAttributes poppedNode = (ApsAttributes) pendingStack.pop();
                if (pendingStack.size() == 0) {
                    this.resultElements.addItem(poppedNode);
                } else {
                    ApsAttributes parentNode = (ApsAttributes) pendingStack.peek();
                    parentNode.addChild((BorderRef) poppedNode);
                }
            }
        }
    }

    private void attachElement(GenericList<ApsAttributes> ancestors, TextLine container, Element2 element) {
        boolean result = false;
        // Only top-level result items are checked, not clones or lines nested inside them.
        for (Element2 resultElem : this.resultElements) {
            if (element.isDescendantOf(resultElem)) {
                result = true;
                break;
            }
        }

        // Elements that belong to an element already in the output are skipped.
        if (result) {
            // A skipped element still closes the open line and clears lastContainer, but opens no
            // ancestors and leaves lastDepth unchanged.
            if (currentContainer != null) {
                closeCurrentContainer();
                lastContainer = null;
            } else {
                lastContainer = null;
            }
            return;
        }

        if ((ancestors != null) && (ancestors.size() != 0)) {
            pushAncestors(ancestors);
        }

        if (container != null) {
            addToContainer(container, element);
        } else {
            addToOutput(element);
        }

        // Recorded only for attached elements and read by shouldCloseContainer for the next one.
        lastDepth = element.getDepth();
        lastContainer = container;
    }

    private void pushAncestors(GenericList<ApsAttributes> newParents) {
        // List to store new parents
        GenericList<ApsAttributes> newList = new GenericList<ApsAttributes>();
        // Ancestors arrive nearest first; the walk stops at the first one already open, so only
        // the unopened inner part of the chain is opened. Example: ancestors C, B, A with A open
        // give newList B, C.
        for (ApsAttributes item : newParents) {
            // If item is already in openStack, stop processing further
            if (openStack.contains(item)) {
                break;
            }

            // Add at the beginning of the list
            newList.insertItem(0, item);

            // Increment counter in the dictionary
            if (nodeCounts.containsKey(item)) {
                // The count rises before the clone is made, so getMatchKind includes this opening;
                // counts are never reset.
                nodeCounts.set_Item(item, nodeCounts.get_Item(item) + 1);
            } else {
                nodeCounts.addItem(item, 1);
            }
        }

        // Outer nodes are pushed first, so the nearest ancestor ends on top; each original and its
        // clone are pushed together to keep both stacks at the same depth.
        for (ApsAttributes parent : (GenericList<ApsAttributes>) newList) {
            openStack.push(parent);
            ApsAttributes clone = cloneNode(parent, getMatchKind(parent));
            pendingStack.push(clone);
        }
    }

    private int getMatchKind(ApsAttributes parent) {
        int mode;
        // A node with one child keeps every edge attribute. Otherwise the count of openings picks
        // the part. Example: a node with three children opened three times gives first, inside,
        // then last; a fourth opening gives inside again.
        if (parent.children.size() == 1) {
            mode = MatchPosition.anyKind;
        } else {

            // Get the count from the dictionary
            Integer count = nodeCounts.get_Item(parent);

            // The entry always exists here, since pushAncestors adds it before cloning.
            if (count == 1) {
                mode = MatchPosition.firstKind;
            } else if (count == parent.children.size()) {
                mode = MatchPosition.lastKind;
            } else {
                mode = MatchPosition.insideKind;
            }
        }
        return mode;
    }

    private void addToContainer(TextLine container, Element2 element) {
        // A TextField is not cloned: it becomes the current line itself, and the element is not
        // added to it.
        if (container instanceof TextField) {
            this.currentContainer = container;
        } else {
            // The clone is made for the first element and reused until closeContainer clears it.
            if (currentContainer == null) {
                this.currentContainer = cloneContainer(container);
            }
            currentContainer.addChild((BorderRef) element);
        }
    }

    private void addToOutput(Element2 element) {
        // With nothing open the element goes straight to the result; otherwise it goes into the
        // innermost clone.
        if (pendingStack.size() == 0) {
            resultElements.addItem(element);
        } else {
            ApsAttributes topNode = (ApsAttributes) pendingStack.peek();
            topNode.addChild((BorderRef) element);
        }
    }

    private void finish() {
        // The line is closed first so it lands inside the innermost clone before the clones are
        // unwound into the result.
        closeCurrentContainer();
        unwindStack();
    }

    private static TextLine findContainer(Element2 element) {
        // Starts at the element itself, so a TextLine element is its own container; a null or
        // non-Element2 parent ends the walk with null.
        TextLine container = null;
        BorderRef current = element;

        while (container == null) {
            if (current instanceof TextLine) {
                container = (TextLine) current;
            } else {
                BorderRef parent = current.getParent();
                if (parent instanceof Element2) {
                    current = (Element2) parent;
                } else {
                    break;
                }
            }
        }

        return container;
    }

    private static GenericList<ApsAttributes> collectAncestors(Element2 element) {
        GenericList<ApsAttributes> list = new GenericList<ApsAttributes>();
        // Starts at the parent. Element2 parents that are not ApsAttributes are passed through,
        // and the walk stops at a parent that is not an Element2, including null.
        BorderRef current = element.getParent();

        while (current != null) {
            if (current instanceof Element2) {
                if ((current instanceof ApsAttributes) && !(current instanceof TextLine)) {
                    list.addItem((ApsAttributes) current);
                }
                current = current.getParent();
            } else {
                current = null;
            }
        }

        return list;
    }

    private static boolean containsNode(GenericList<ApsAttributes> list, ApsAttributes node) {
        for (ApsAttributes item : list) {
            // Identity comparison, not equals.
            if (item == node) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDirectChild(ApsAttributes child, ApsAttributes parent) {
        return child.getParent() == parent;
    }

    private static ApsAttributes cloneNode(ApsAttributes source, int position) {
        // BranchNode is tested before RepeatedBlock; any other type becomes a plain ApsAttributes
        // that keeps only what copyProperties copies.
        if (source instanceof BranchNode) {
            return cloneBranch((BranchNode) source, position);
        }
        if (source instanceof RepeatedBlock) {
            return cloneLeaf((RepeatedBlock) source, position);
        }
        return cloneElement(source, position);
    }

    private static ApsAttributes cloneBranch(BranchNode source, int position) {
        BranchNode clone = new BranchNode();
        if (source != null) {
            copyProperties(clone, source, position);
            linkBranchSiblings(clone, source);
        }
        return clone;
    }

    private static void linkBranchSiblings(BranchNode clone, BranchNode source) {
        // Only the first name of the source's destination is used; the new destination is bound to
        // the clone and registered as an observer of the source's destination. Nothing is linked
        // when there is no destination or it has no names.
        PendingDestination stylist = source.getDestination();
        if (stylist != null) {
            String[] names = stylist.getNames();
            if (names.length > 0) {
                String value = names[0];
                PendingDestination stylistClone = new PendingDestination(value, clone);
                clone.setDestination(stylistClone);
                stylist.addObserver(stylistClone);
            }
        }
    }

    private static ApsAttributes cloneLeaf(RepeatedBlock source, int position) {
        RepeatedBlock clone = new RepeatedBlock();
        if (source != null) {
            copyProperties(clone, source, position);
            copyLeafLinks(clone, source);
        }
        return clone;
    }

    private static void copyLeafLinks(RepeatedBlock clone, RepeatedBlock source) {
        clone.setWidth(source.getWidth());
        clone.setTileSize(source.getTileSize());
    }

    private static ApsAttributes cloneElement(ApsAttributes source, int position) {
        ApsAttributes clone = new ApsAttributes();
        if (source != null) {
            copyProperties(clone, source, position);
        }
        return clone;
    }

    private static void copyProperties(ApsAttributes target, ApsAttributes source, int type) {
        // With anyKind no case matches, so all attributes are kept. First keeps the top edges and
        // clears the bottom ones, Last does the reverse, and Inside clears both. Style and
        // language are set after the clearing.
        target.setAttributes(source.getAttributes());
        // Clear the attributes that do not apply to this fragment
        switch (type) {
            case MatchPosition.firstKind:
                target.setAttribute(DestinationEvents.MARGIN_BOTTOM, null);
                target.setAttribute(DestinationEvents.BORDER_BOTTOM, null);
                target.setAttribute(DestinationEvents.PADDING_BOTTOM, null);
                break;
            case MatchPosition.lastKind:
                target.setAttribute(DestinationEvents.MARGIN_TOP, null);
                target.setAttribute(DestinationEvents.BORDER_TOP, null);
                target.setAttribute(DestinationEvents.PADDING_TOP, null);
                break;
            case MatchPosition.insideKind:
                target.setAttribute(DestinationEvents.BORDER_BOTTOM, null);
                target.setAttribute(DestinationEvents.BORDER_TOP, null);
                target.setAttribute(DestinationEvents.MARGIN_BOTTOM, null);
                target.setAttribute(DestinationEvents.MARGIN_TOP, null);
                target.setAttribute(DestinationEvents.PADDING_BOTTOM, null);
                target.setAttribute(DestinationEvents.PADDING_TOP, null);
                break;
        }
        target.setStyle(source.getStyle());
        target.setLanguage(source.getLanguage());
    }

    private static TextLine cloneContainer(TextLine container) {
        // Copies the line settings but not the children or the width, so the clone starts empty,
        // and addExtraSpacing widens whatever width the new TextLine has.
        TextLine clone = new TextLine();
        if (container != null) {
            clone.setAttributes(container.getAttributes());
            clone.setStyle(container.getStyle());
            clone.setLanguage(container.getLanguage());
            clone.setOffset(container.getOffset());
            clone.setWordSpacing(container.getWordSpacing());
            clone.setLineHeight(container.getLineHeight());
        }
        return clone;
    }

    private static void addExtraSpacing(TextLine container) {
        // Example: three space runs with word spacing 2 add 6 to the width. For a TextField this
        // changes the field object itself.
        int spaceCount = 0;
        for (Element2 item : container.getElements()) {
            if ((item instanceof CharRun) && ((CharRun) item).isSpace()) {
                spaceCount += 1;
            }
        }
        if (spaceCount > 0) {
            container.setWidth(container.getWidth() + (spaceCount * container.getWordSpacing()));
        }
    }

    /**
     * The plain int constants are what getMatchKind returns and copyProperties switches on; the
     * registration maps the same values to names.
     */
    private static final class MatchPosition extends EnumBase {
        public static final int firstKind = 0;
        public static final int lastKind = 1;
        public static final int insideKind = 2;
        public static final int anyKind = 3;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(MatchPosition.class, Integer.class) {
                {
                    addConstant("First", 0L);
                    addConstant("Last", 1L);
                    addConstant("Inside", 2L);
                    addConstant("Any", 3L);
                }
            });
        }
    }
}
