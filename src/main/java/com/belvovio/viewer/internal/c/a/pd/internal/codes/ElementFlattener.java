/*
 * Regroups a sequence of content nodes into a new tree built from copies of the group boxes and
 * paragraph containers that enclose them in their source tree, and returns the new top-level
 * items. flatten walks the source in order. For each node, processElement finds its enclosing
 * groups and its nearest PropertySet. It flushes the paragraph being filled when the paragraph or
 * the node level changes, closes open groups the node no longer sits in, then opens copies of the
 * missing groups and places the node. Two parallel stacks hold the open original groups and their
 * copies, and a per-group counter decides which border and spacing properties each copy keeps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codes;

import com.belvovio.viewer.internal.c.a.pd.internal.core.ClassLink;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Boundary;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Container;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.FlaggedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Leaf;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.PropertySet;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

public class ElementFlattener {
    /**
     * Input nodes in source order. When this is null, flatten only runs finish, so a new instance
     * returns an empty list.
     */
    private GenericList<ContentNode> sourceItems;
    /**
     * Top-level results. A finished copy or node is added here only when no copied group is open
     * to take it.
     */
    private GenericList<ContentNode> outputItems;
    /**
     * Level of the last node placed, or -1 before any, so the first node never causes a flush by
     * level.
     */
    private int lastLevel;
    /**
     * Original paragraph of the last placed node, compared with the next node's paragraph to
     * decide a flush. It is null after a node that was already inside the output.
     */
    private PropertySet activeContainer;
    /**
     * Paragraph being filled: either a copy of a plain PropertySet or a Boundary itself.
     * processBoundary skips any node whose paragraph is this object.
     */
    private PropertySet pendingContainer;
    /**
     * Original groups currently open, outermost at the bottom. It stays the same size as
     * pendingStack because every push and pop is made on both stacks.
     */
    private ObjectList<GroupBox> activeStack;
    /**
     * Copies of the groups in activeStack at the same depths. A copy popped from here is attached
     * to the copy below it, or to outputItems if none is left.
     */
    private ObjectList<GroupBox> pendingStack;
    /**
     * Number of times each original group has been opened, which classifyMatch reads to tell a
     * group's first, middle and last fragments apart.
     */
    private Dictionary3<GroupBox, Integer> nodeCounts = new Dictionary3<GroupBox, Integer>();

    public ElementFlattener(GenericList<ContentNode> source) {
        sourceItems = source;
        outputItems = new GenericList<ContentNode>();
        lastLevel = -1;
        activeStack = new ObjectList<GroupBox>();
        pendingStack = new ObjectList<GroupBox>();
    }

    /**
     * Container is tested before Leaf, and both before the plain copy, so the more specific copy
     * type wins. Any other GroupBox is copied as a plain GroupBox.
     */
    private static GroupBox copyNode(GroupBox node, int mode) {
        if (TypeHelper.isInstance(node, Container.class)) {
            return copyContainer(((Container) node), mode);
        }

        if (TypeHelper.isInstance(node, Leaf.class)) {
            return copyLeaf(((Leaf) node), mode);
        }

        return copyBasic(node, mode);
    }

    private static Container copyContainer(Container source, int mode) {
        Container copy = new Container();

        if (source != null) {
            copyAttributes(copy, source, mode);
            linkCopy(copy, source);
        }

        return copy;
    }

    /**
     * If the source has a link with at least one name, the copy gets a new link under the first
     * name, and the source link is chained to it through setNext. A link with no names leaves the
     * copy unlinked.
     */
    private static void linkCopy(Container copy, Container source) {
        ClassLink link = source.getLink();
        if (link != null) {
            String[] names = link.getNames();

            if (names.length > 0) {
                String name = names[0];
                ClassLink newLink = new ClassLink(name, copy);
                copy.setLink(newLink);
                link.setNext(newLink);
            }
        }
    }

    private static GroupBox copyLeaf(Leaf source, int mode) {
        Leaf copy = new Leaf();

        if (source != null) {
            copyAttributes(copy, source, mode);
            copyLeafProperties(copy, source);
        }

        return copy;
    }

    private static void copyLeafProperties(Leaf copy, Leaf source) {
        copy.setSpacing(source.getSpacing());
        copy.setAlign(source.getAlign());
    }

    private static GroupBox copyBasic(GroupBox source, int mode) {
        GroupBox copy = new GroupBox();

        if (source != null) {
            copyAttributes(copy, source, mode);
        }

        return copy;
    }

    // Clears the properties that do not apply to a fragment at the given position.
    private static void copyAttributes(GroupBox copy, GroupBox source, int mode) {
        copy.addChild(source.getContentItem());

        // ANY falls to the default branch and keeps every property. INSIDE clears the union of
        // what FIRST and LAST clear.
        switch (mode) {
            default:
                break;
            case MatchPosition.FIRST:
                copy.setProperty(PropertyKeys.BORDER_COLOR, null);
                copy.setProperty(PropertyKeys.BORDER_WIDTH, null);
                copy.setProperty(PropertyKeys.BORDER_STYLE, null);
                break;
            case MatchPosition.LAST:
                copy.setProperty(PropertyKeys.MARGIN_TOP, null);
                copy.setProperty(PropertyKeys.MARGIN_BOTTOM, null);
                copy.setProperty(PropertyKeys.PADDING, null);
                break;
            case MatchPosition.INSIDE:
                copy.setProperty(PropertyKeys.BORDER_WIDTH, null);
                copy.setProperty(PropertyKeys.MARGIN_BOTTOM, null);
                copy.setProperty(PropertyKeys.BORDER_COLOR, null);
                copy.setProperty(PropertyKeys.MARGIN_TOP, null);
                copy.setProperty(PropertyKeys.BORDER_STYLE, null);
                copy.setProperty(PropertyKeys.PADDING, null);
                break;
        }

        copy.setIndent(source.getIndent());
        copy.setOffset(source.getOffset());
    }

    /**
     * Copies layout values but no children and no base. assignContainer adds the nodes later, and
     * addSpacing raises the base when the paragraph is flushed.
     */
    private static PropertySet copyParagraph(PropertySet source) {
        PropertySet copy = new PropertySet();

        if (source != null) {
            copy.addChild(source.getContentItem());
            copy.setIndent(source.getIndent());
            copy.setOffset(source.getOffset());
            copy.setLineHeight(source.getLineHeight());
            copy.setStep(source.getStep());
            copy.setWidth(source.getWidth());
        }

        return copy;
    }

    /**
     * Raises the paragraph's base by one step for each flagged child. Example: two flagged
     * children with step 12 and base 0 give base 24; with no flagged children the base is
     * unchanged.
     */
    private static void addSpacing(PropertySet container) {
        int count = 0;

        Iterator iterator = container.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ContentNode item = (ContentNode) iterator.next();
                if (TypeHelper.isInstance(item, FlaggedNode.class)) {
                    FlaggedNode node = ((FlaggedNode) item);
                    if (node.isFlagged()) {
                        count++;
                    }
                }
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if the loop throws; the
            // other loops follow the same pattern.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (count > 0) {
            container.setBase(container.getBase() + (count * container.getStep()));
        }
    }

    /**
     * Returns the node itself if it is a PropertySet, otherwise the nearest PropertySet above it.
     * It returns null for a null node, or when the parent chain ends or reaches a non-ContentNode
     * first.
     */
    private static PropertySet findParagraph(ContentNode node) {
        if (node == null) {
            return null;
        }

        PropertySet container = null;

        while (container == null) {
            if (TypeHelper.isInstance(node, PropertySet.class)) {
                container = ((PropertySet) node);
            } else {
                ContentItem parent = node.getParent();
                if ((parent != null) && TypeHelper.isInstance(parent, ContentNode.class)) {
                    node = ((ContentNode) parent);
                } else {
                    break;
                }
            }
        }

        return container;
    }

    /**
     * Lists enclosing groups nearest first, leaving out the node itself and any PropertySet, and
     * stops at a parent that is not a ContentNode. openNodes and updateStack rely on this
     * nearest-first order.
     */
    private static GenericList<GroupBox> collectAncestors(ContentNode node) {
        GenericList<GroupBox> ancestors = new GenericList<GroupBox>();

        for (ContentItem parent = node.getParent(); parent != null; ) {
            if (TypeHelper.isInstance(parent, ContentNode.class)) {

                if (TypeHelper.isInstance(parent, GroupBox.class) && !TypeHelper.isInstance(parent, PropertySet.class)) {
                    GroupBox group = ((GroupBox) parent);
                    ancestors.addItem(group);
                }

                parent = ((ContentNode) parent).getParent();
            } else {
                parent = null;
            }
        }

        return ancestors;
    }

    /**
     * Only direct parenthood counts; a deeper descendant does not match.
     */
    private static boolean isParentOf(GroupBox node, GroupBox candidate) {
        return node.getParent() == candidate;
    }

    /**
     * No field is reset here, so results of an earlier call on the same instance stay in
     * outputItems.
     */
    public GenericList<ContentNode> flatten() {
        if (sourceItems != null) {
            Iterator iterator = sourceItems.iterator();
            try {
                while (iterator.hasNext()) {
                    processElement((ContentNode) iterator.next());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // finish flushes the last paragraph and closes every open group, so each copy still on the
        // stacks reaches the output.
        finish();
        return outputItems;
    }

    private void processElement(ContentNode node) {
        processBoundary(collectAncestors(node), findParagraph(node), node);
    }

    private void processBoundary(GenericList<GroupBox> ancestors, PropertySet container, ContentNode node) {
        // A Boundary is taken whole as the pending paragraph, so later nodes inside it are already
        // covered and are ignored.
        if ((pendingContainer != null) && (container == pendingContainer)) {
            return;
        }

        // Order matters here. The pending paragraph must be attached to the current top copy
        // before updateStack pops that copy; otherwise it would land in an outer group.
        flushIfNeeded(container, node);
        maybeUpdateStack(ancestors, container);
        advance(ancestors, container, node);
    }

    /**
     * Example: nodes at levels 0, 0, 1 in one paragraph cause a flush before the third node, so
     * that node starts a new paragraph copy.
     */
    private boolean needsFlush(PropertySet container, ContentNode node) {
        if (activeContainer != null && container != activeContainer) {
            return true;
        } else if ((lastLevel != -1) && (node.getLevel() != lastLevel)) {
            return true;
        }
        return false;
    }

    private void flushPending() {
        flushContainer(null);
    }

    /**
     * The paragraph's base is raised before it is attached. It goes into the innermost open copy,
     * or to the output when no group is open.
     */
    private void flushContainer(PropertySet container) {
        if (pendingContainer != null) {
            addSpacing(pendingContainer);

            if (pendingStack.size() != 0) {
                pendingStack.peek().addChild(((ContentItem) pendingContainer));
            } else {
                outputItems.addItem(pendingContainer);
            }
        }

        pendingContainer = null;
    }

    private void flushIfNeeded(PropertySet container, ContentNode node) {
        if (needsFlush(container, node)) {
            flushContainer(container);
        }
    }

    /**
     * With ancestors and an open stack, a change is needed only if the nearest ancestor is neither
     * the top group nor a direct child of it; a child is simply opened on top later. With no
     * ancestors, any open group must close. With ancestors but an empty stack, there is nothing to
     * close.
     */
    private boolean hasStackChange(GenericList<GroupBox> ancestors, PropertySet container) {
        if ((ancestors != null) && (ancestors.size() != 0)) {
            if (activeStack.size() != 0) {
                GroupBox first = ancestors.get_Item(0);
                GroupBox top = activeStack.peek();
                return (first != top) && !isParentOf(first, top);
            } else {
                return false;
            }
        }
        return activeStack.size() != 0;
    }

    private void closeAllStacks() {
        updateStack(((GenericList<GroupBox>) null), ((PropertySet) null));
    }

    /**
     * With no ancestors, every open group is closed innermost first: each copy is nested into the
     * one below it, and the outermost copy is added to the output.
     */
    private void updateStack(GenericList<GroupBox> ancestors, PropertySet container) {
        if ((ancestors == null) || (ancestors.size() == 0)) {
            while (pendingStack.size() != 0) {
                activeStack.pop();

                GroupBox popped = pendingStack.pop();

                if (pendingStack.size() == 0) {
                    outputItems.addItem(popped);
                } else {
                    pendingStack.peek().addChild(((ContentItem) popped));
                }
            }

            return;
        }

        // Walks the ancestors nearest first against the top open group and stops once the top is
        // one of them. If the stack is empty, every step continues and nothing is closed here.
        Enumerator enumerator = new ListEnumerator<>(ancestors);
        while (enumerator.moveNext()) {
            GroupBox ancestor = (GroupBox) enumerator.getCurrent();
            GroupBox top = (activeStack.size() == 0) ? null : activeStack.peek();

            if (top == null) {
                continue;
            }

            if (ancestor == top) {
                break;
            } else if (activeStack.contains(ancestor)) {
                // The stack still holds the ancestor, so a copy always remains below each popped
                // one to receive it.
                while (activeStack.peek() != ancestor) {
                    activeStack.pop();

                    GroupBox popped = pendingStack.pop();
                    pendingStack.peek().addChild(((ContentItem) popped));
                }
                break;
            } else {
                // The ancestor is not open, so the top group is closed. The walk stops if that
                // exposes the ancestor.
                activeStack.pop();

                GroupBox popped = pendingStack.pop();

                if (pendingStack.size() == 0) {
                    outputItems.addItem(popped);
                } else {
                    pendingStack.peek().addChild(((ContentItem) popped));
                }

                if ((activeStack.size() != 0) && (activeStack.peek() == ancestor)) {
                    break;
                }
            }
        }

        // Open groups left over that are not ancestors of the node are closed as well.
        while ((activeStack.size() != 0) && !ancestors.containsItem(activeStack.peek())) {
            activeStack.pop();

            GroupBox popped = pendingStack.pop();

            if (pendingStack.size() == 0) {
                outputItems.addItem(popped);
            } else {
                pendingStack.peek().addChild(((ContentItem) popped));
            }
        }
    }

    private void maybeUpdateStack(GenericList<GroupBox> ancestors, PropertySet container) {
        if (hasStackChange(ancestors, container)) {
            updateStack(ancestors, container);
        }
    }

    private void finish() {
        flushPending();
        closeAllStacks();
    }

    private void advance(GenericList<GroupBox> ancestors, PropertySet container, ContentNode node) {
        // A node already contained in an output item is not placed again. Any pending paragraph is
        // flushed and the active paragraph cleared, and lastLevel keeps its old value.
        if (!isInOutput(node)) {
            if ((ancestors != null) && (ancestors.size() != 0)) {
                openNodes(ancestors);
            }

            if (container != null) {
                assignContainer(container, node);
            } else {
                emit(node);
            }

            lastLevel = node.getLevel();
            this.activeContainer = container;
        } else if (pendingContainer != null) {
            flushPending();
            this.activeContainer = null;
        } else {
            this.activeContainer = null;
        }
    }

    /**
     * Scans every top-level output item for each node, so the cost grows with the output size.
     */
    private boolean isInOutput(ContentNode node) {
        Iterator iterator = outputItems.iterator();
        try {
            while (iterator.hasNext()) {
                if (node.isDescendantOf((ContentNode) iterator.next())) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Opens every ancestor up to the first one already open. Example: ancestors [C, B, A] with A
     * open push B and then C, because insertItem(0) reverses the nearest-first order; B and C each
     * get their open count raised by one.
     */
    private void openNodes(GenericList<GroupBox> ancestors) {
        GenericList<GroupBox> toOpen = new GenericList<GroupBox>();

        Iterator iterator = ancestors.iterator();
        try {
            while (iterator.hasNext()) {
                GroupBox ancestor = (GroupBox) iterator.next();
                if (activeStack.contains(ancestor)) {
                    break;
                }

                toOpen.insertItem(0, ancestor);

                if (nodeCounts.containsKey(ancestor)) {
                    nodeCounts.set_Item(ancestor, nodeCounts.get_Item(ancestor).intValue() + 1);
                } else {
                    nodeCounts.addItem(ancestor, 1);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator openIterator = toOpen.iterator();
        try {
            while (openIterator.hasNext()) {
                GroupBox ancestor = (GroupBox) openIterator.next();
                activeStack.push(ancestor);
                // Counts were raised in the first loop, so classifyMatch sees a count that
                // includes this opening.
                pendingStack.push(copyNode(ancestor, classifyMatch(ancestor)));
            }
        } finally {
            if (TypeHelper.isInstance(openIterator, Disposable.class)) {
                ((Disposable) openIterator).dispose();
            }
        }
    }

    // Tells which fragment of the node is being opened, from how often it has been opened so far.
    private int classifyMatch(GroupBox node) {
        // Example for a group with three children: the first opening gives FIRST, the second
        // INSIDE and the third LAST. A count above the child count also gives INSIDE. A group with
        // one child always gives ANY.
        if (node.children.size() == 1) {
            return MatchPosition.ANY;
        } else {
            int count = nodeCounts.get_Item(node).intValue();

            if (count == 1) {
                return MatchPosition.FIRST;
            } else if (count == node.children.size()) {
                return MatchPosition.LAST;
            } else {
                return MatchPosition.INSIDE;
            }
        }
    }

    /**
     * A Boundary becomes the pending paragraph itself and does not receive the node. Any other
     * paragraph is copied once and collects each node until it is flushed.
     */
    private void assignContainer(PropertySet container, ContentNode node) {
        if (TypeHelper.isInstance(container, Boundary.class)) {
            this.pendingContainer = container;
        } else {
            if (this.pendingContainer == null) {
                this.pendingContainer = copyParagraph(container);
            }

            this.pendingContainer.addChild(((ContentItem) node));
        }
    }

    /**
     * Places a node that has no paragraph directly into the innermost open copy, or into the
     * output when no group is open.
     */
    private void emit(ContentNode node) {
        if (pendingStack.size() == 0) {
            outputItems.addItem(node);
        } else {
            pendingStack.peek().addChild(((ContentItem) node));
        }
    }

    /**
     * Integer codes passed as the mode to copyNode, registered with EnumBase under readable names.
     */
    private static final class MatchPosition extends EnumBase {
        public static final int FIRST = 0;
        public static final int LAST = 1;
        public static final int INSIDE = 2;
        public static final int ANY = 3;

        static {
            register(new EnumBase.EnumBuilder(MatchPosition.class, Integer.class) {
                {
                    addValue("First", FIRST);
                    addValue("Last", LAST);
                    addValue("Inside", INSIDE);
                    addValue("Any", ANY);
                }
            });
        }
    }
}
