/*
 * Orders layout nodes by the links between them. accept or setRoot stores a root and gathers the
 * root set. reset then builds candidates from those roots and moves the links of candidates that
 * pass the visibility filter onto their children before dropping them. It also strips links to or
 * from nodes whose TYPE_34_BOOL property is set, then runs a queue-driven topological pass that
 * fills currentLevel with nodes in order and ids with each node's TYPE_1_INT property at the same
 * index. A node reaches the output only if it is seeded or the pass empties its list, and
 * includeHidden must be set before reset to take effect.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.collections7.CircularQueue;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemNode;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * As a Sink it takes its root through accept, and results live in the mutable lists returned by
 * getCurrentLevel and getIds, which reset clears and refills in place, so callers holding them see
 * each new pass.
 */
class DependencyResolver implements Sink {
    /**
     * Work queue used only inside reset, seeded by resetAndCollectPending and drained by
     * processPending.
     */
    private final CircularQueue<LayoutNode> pendingNodes = new CircularQueue<LayoutNode>();
    /**
     * Kept parallel to currentLevel: the entry at index i is the TYPE_1_INT property of the node
     * at index i, because processPending appends to both in the same step.
     */
    private final VersionedList<Integer> ids = new VersionedList<Integer>();
    /**
     * Nodes that reset orders, rebuilt from roots on every reset minus those dropped by the filter
     * in buildCandidates.
     */
    private final VersionedList<LayoutNode> candidates = new VersionedList<LayoutNode>();
    private LayoutNode root;
    /**
     * Assigned only in setRoot, so it stays null until setRoot gets a non-null node, and
     * copyRootEdges before that throws a NullPointerException inside copyEdges.
     */
    private VersionedList<LayoutNode> roots;
    /**
     * Chooses which link list processPending walks and which test resetAndCollectPending seeds
     * with; false by default.
     */
    private boolean forward;
    private boolean includeHidden;
    private VersionedList<LayoutNode> currentLevel;

    DependencyResolver() {
        // Starts with an empty list so getCurrentLevel is non-null before the first reset.
        setCurrentLevel(new VersionedList<LayoutNode>());
    }

    // Takes nodes in dependency order: a node is queued once its last remaining link is removed.
    private void processPending() {
        // Example with overflow links A→B, A→C and B→C, where each end node's page list holds its
        // incoming link and only A is seeded: taking A removes A→B from B's list, which empties
        // it, so B is queued, while C still holds B→C. Taking B then removes B→C and queues C,
        // giving the order A, B, C.
        while (pendingNodes.size() > (long)0) {
            LayoutNode node = pendingNodes.dequeue();
            getCurrentLevel().addItem(node);
            ids.addItem(node.getProperty(FieldTypeCodes.TYPE_1_INT.getKey()));

            // Backward mode walks the node's overflow links and takes each out of its end node's
            // page list. The else branch mirrors this with page links and the start node's
            // overflow list.
            if (!isForward()) {
                Iterator iterator = node.getOverflowList().getIterator();
                try {
                    while (iterator.hasNext()) {
                        Link link = (Link) iterator.next();
                        LayoutNode child = link.getEnd();
                        // The removal is permanent, so the pass consumes the page lists of the
                        // nodes it reaches.
                        child.getPageList().removeItem(link);
                        if (child.getPageList().size() == (long)0)
                            pendingNodes.enqueue(child);
                    }
                } finally {
                    // Disposes the iterator whether or not the loop threw, when it is closeable;
                    // the same pattern follows every loop in this class.
                    if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                        ((CloseableIterator) iterator).dispose();
                }
            } else {
                Iterator iterator = node.getPageList().getIterator();
                try {
                    while (iterator.hasNext()) {
                        Link link = (Link) iterator.next();
                        LayoutNode parent = link.getStart();
                        parent.getOverflowList().removeItem(link);
                        if (parent.getOverflowList().size() == (long)0)
                            pendingNodes.enqueue(parent);
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                        ((CloseableIterator) iterator).dispose();
                }
            }
        }
    }

    @Override
    public final void reset() {
        // Without a root, currentLevel and ids keep the results of the previous pass.
        if (root == null)
            return;
        // Order matters: seeding reads the candidate list that buildCandidates prunes, and
        // processPending drains the queue that seeding fills.
        buildCandidates();
        resetAndCollectPending();
        processPending();
    }

    /**
     * For each node, appends its flipped overflow-view links to its overflow table when
     * hasOverflowB is true, and its flipped page-view links to its table when hasOverflowA is
     * true. Nodes with neither are skipped.
     */
    static void copyEdges(ItemCollection<LayoutNode> roots) {
        Iterator iterator = roots.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode n = (LayoutNode) iterator.next();
                if (n.hasOverflowB()) {
                    Iterator links = filterDirectEdges(n.getOverflowView()).getEnumerator();
                    try {
                        while (links.hasNext()) {
                            Link l = (Link) links.next();
                            n.getOverflowTable().append(l);
                        }
                    } finally {
                        if (TypeHelper.isInstance(links, CloseableIterator.class))
                            ((CloseableIterator) links).dispose();
                    }
                }
                if (n.hasOverflowA()) {
                    Iterator links = filterDirectEdges(n.getPageView()).getEnumerator();
                    try {
                        while (links.hasNext()) {
                            Link l = (Link) links.next();
                            n.getTable().append(l);
                        }
                    } finally {
                        if (TypeHelper.isInstance(links, CloseableIterator.class))
                            ((CloseableIterator) links).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    final void copyRootEdges() {
        copyEdges(roots);
    }

    final boolean isForward() {
        return forward;
    }

    final boolean isIncludeHidden() {
        return includeHidden;
    }

    final void setIncludeHidden(boolean value) {
        includeHidden = value;
    }

    // Keeps only the flipped links; never returns null.
    private static ItemCollection<Link> filterDirectEdges(ItemCollection<Link> edges) {
        // The result list is created on the first flipped link; if none match, a new empty list is
        // returned instead.
        VersionedList<Link> retVal = null;
        Iterator iterator = edges.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Link link = (Link) iterator.next();
                if (link.isFlipped()) {
                    if (retVal == null)
                        retVal = new VersionedList<Link>();
                    retVal.addItem(link);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        return retVal != null ? retVal : new VersionedList<Link>();
    }

    /**
     * Returns the live list, not a snapshot, which the next reset clears and refills.
     */
    public final VersionedList<LayoutNode> getCurrentLevel() {
        return currentLevel;
    }

    private void setCurrentLevel(VersionedList<LayoutNode> value) {
        currentLevel = value;
    }

    public final VersionedList<Integer> getIds() {
        return ids;
    }

    private void resetAndCollectPending() {
        pendingNodes.unlink();
        // Clearing here makes every reset replace the earlier results rather than add to them.
        getCurrentLevel().clear();
        ids.clear();
        Iterator iterator = candidates.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode searchNode = (LayoutNode) iterator.next();
                // Seeds the nodes that may go first: those passing allUnlocked in backward mode,
                // or allLockedB in forward mode, matching the list processPending walks.
                if (!isForward()) {
                    if (searchNode.allUnlocked())
                        pendingNodes.enqueue(searchNode);
                } else {
                    if (searchNode.allLockedB())
                        pendingNodes.enqueue(searchNode);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    public final void setRoot(LayoutNode value) {
        // A null value leaves roots from the last non-null root in place, and reset then returns
        // early.
        root = value;
        if (root != null) {
            root.getOwner().setParent((ItemNode) null); //Parent=null
            roots = LayoutNode.collectRoots(root);
        }
        // When collectRoots finds nothing, the root's copyTree result becomes the only entry, so
        // buildCandidates still has a node to consider.
        if (root != null && roots.size() == (long)0)
            roots.addItem(root.copyTree());
    }

    private void buildCandidates() {
        candidates.clear();
        Iterator iterator = roots.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode root = (LayoutNode) iterator.next();
                // A root is taken only if its TYPE_113_OBJ property is true and, unless
                // includeHidden is set, its TYPE_101_OBJ flag is not set. The candidate added is
                // the copyTree result, not the root itself.
                if (isIncludeHidden() || !FlagPair.isTrue(root.getProperty(FieldTypeCodes.TYPE_101_OBJ.getKey()))) {
                    if (root.getProperty(FieldTypeCodes.TYPE_113_OBJ.getKey()).isTrue())
                        {
                            LayoutNode n = root.copyTree();
                            candidates.addItem(n);
                        }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        // Candidates passing VisibleFilter but not FlagPredicate are dropped. If one has overflow,
        // its links are first re-attached to its children so the dependencies it carried survive
        // its removal.
        AndPredicate predicate = new AndPredicate(new VisibleFilter(), new NotPredicate<>(new FlagPredicate()));
        Iterator removeIterator = CommonUtils.filter(candidates, predicate).getIterator();
        try {
            while (removeIterator.hasNext()) {
                LayoutNode n = (LayoutNode) removeIterator.next();
                // Nodes without overflow are removed without any re-routing.
                if (n.hasOverflow()) {
                    Iterator pageIterator = n.getPageList().getIterator();
                    try {
                        while (pageIterator.hasNext()) {
                            Link l = (Link) pageIterator.next();
                            // For a page link whose start is S, new links run from S, or from S's
                            // descendants when S has TYPE_34_BOOL set, to n's eligible children.
                            connectReverseEdges(n, l.getStart(), l, isIncludeHidden());
                        }
                    } finally {
                        if (TypeHelper.isInstance(pageIterator, CloseableIterator.class))
                            ((CloseableIterator) pageIterator).dispose();
                    }
                    Iterator overflowIterator = n.getOverflowList().getIterator();
                    try {
                        while (overflowIterator.hasNext()) {
                            Link l = (Link) overflowIterator.next();
                            // For an overflow link whose end is E, new links run from n's eligible
                            // children to E, or to E's descendants when E has TYPE_34_BOOL set.
                            connectEdges(n, l.getEnd(), l, isIncludeHidden());
                        }
                    } finally {
                        if (TypeHelper.isInstance(overflowIterator, CloseableIterator.class))
                            ((CloseableIterator) overflowIterator).dispose();
                    }
                }
                candidates.removeItem(n);
            }
        } finally {
            if (TypeHelper.isInstance(removeIterator, CloseableIterator.class))
                ((CloseableIterator) removeIterator).dispose();
        }
        // Runs after the removals, so only surviving candidates are stripped.
        removeSelectedEdges();
    }

    /**
     * Removes from each candidate every page link whose start, and every overflow link whose end,
     * has TYPE_34_BOOL set.
     */
    private void removeSelectedEdges() {
        Iterator iterator = candidates.getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode n = (LayoutNode) iterator.next();
                // Matches are gathered into a separate list and removed afterwards, so no list is
                // changed while it is being iterated.
                VersionedList<Link> list = new VersionedList<Link>();

                Iterator pageIterator = n.getPageList().getIterator();
                try {
                    while (pageIterator.hasNext()) {
                        Link l = (Link) pageIterator.next();
                        if (l.getStart().getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue())
                            list.addItem(l);
                    }
                } finally {
                    if (TypeHelper.isInstance(pageIterator, CloseableIterator.class))
                        ((CloseableIterator) pageIterator).dispose();
                }

                Iterator listIterator = list.getIterator();
                try {
                    while (listIterator.hasNext()) {
                        Link l = (Link) listIterator.next();
                        n.getPageList().removeItem(l);
                    }
                } finally {
                    if (TypeHelper.isInstance(listIterator, CloseableIterator.class))
                        ((CloseableIterator) listIterator).dispose();
                }

                VersionedList<Link> list2 = new VersionedList<Link>();

                Iterator overflowIterator = n.getOverflowList().getIterator();
                try {
                    while (overflowIterator.hasNext()) {
                        Link l = (Link) overflowIterator.next();
                        if (l.getEnd().getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue())
                            list2.addItem(l);
                    }
                } finally {
                    if (TypeHelper.isInstance(overflowIterator, CloseableIterator.class))
                        ((CloseableIterator) overflowIterator).dispose();
                }

                Iterator list2Iterator = list2.getIterator();
                try {
                    while (list2Iterator.hasNext()) {
                        Link l = (Link) list2Iterator.next();
                        n.getOverflowList().removeItem(l);
                    }
                } finally {
                    if (TypeHelper.isInstance(list2Iterator, CloseableIterator.class))
                        ((CloseableIterator) list2Iterator).dispose();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    /**
     * Builds a new link between the given nodes with l's kind, weight and a copy of its state,
     * then attaches it. l itself is not changed.
     */
    private static void connectEdge(LayoutNode start, LayoutNode end, Link l) {
        Link c = new Link(start, end, l.getKind(), true);
        c.setWeight(l.getWeight());
        c.setState(l.getState().copy());
        c.attach();
    }

    static void connectEdges(LayoutNode start, LayoutNode end, Link l, boolean includeHidden) {
        // An end flagged TYPE_34_BOOL is never linked directly. The call recurses into its
        // children that pass LinkedAncestorFilter, so links reach the nearest descendants without
        // that flag.
        if (end.getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()) {
            Iterator iterator = CommonUtils.filter(end.getChildNodes(), new LinkedAncestorFilter(end)).getIterator();
            try {
                while (iterator.hasNext())
                    connectEdges(start, (LayoutNode) iterator.next(), l, includeHidden);
            } finally {
                if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
        else {
            // Directed links use ContainedPageFilter and undirected ones LinkedAncestorFilter to
            // choose which children of start receive the new link, and start itself is never
            // linked here.
            Iterator iterator = (l.isDirected() ? CommonUtils.filter(start.getChildNodes(), new ContainedPageFilter(start)) : CommonUtils.filter(start.getChildNodes(), new LinkedAncestorFilter(start))).getIterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode child = (LayoutNode) iterator.next();
                    // Skips children flagged TYPE_34_BOOL, and children flagged TYPE_101_OBJ when
                    // includeHidden is false.
                    if ((!includeHidden && FlagPair.isTrue(child.getProperty(FieldTypeCodes.TYPE_101_OBJ.getKey())) || child.getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()))
                        continue;
                    connectEdge(child, end, l);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
    }

    static void connectReverseEdges(LayoutNode start, LayoutNode end, Link l, boolean includeHidden) {
        // Mirror of connectEdges: the isDirected filter choice applies to end's children during
        // the descent, and each new link goes from end to an eligible child of start.
        if (end.getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()) {
            Iterator iterator = (l.isDirected() ? CommonUtils.filter(end.getChildNodes(), new ContainedPageFilter(end)) : CommonUtils.filter(end.getChildNodes(), new LinkedAncestorFilter(end))).getIterator();
            try {
                while (iterator.hasNext())
                    connectReverseEdges(start, (LayoutNode) iterator.next(), l, includeHidden);
            } finally {
                if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
        else {
            Iterator iterator = CommonUtils.filter(start.getChildNodes(), new LinkedAncestorFilter(start)).getIterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode child = (LayoutNode) iterator.next();
                    // Same eligibility test as in connectEdges, written in positive form.
                    if ((includeHidden || !FlagPair.isTrue(child.getProperty(FieldTypeCodes.TYPE_101_OBJ.getKey()))) && !child.getProperty(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue())
                        connectEdge(end, child, l);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, CloseableIterator.class))
                    ((CloseableIterator) iterator).dispose();
            }
        }
    }

    @Override
    public void accept(Object o) {
        // Only stores the root, and ordering waits for the next reset. A non-LayoutNode argument
        // fails with a ClassCastException.
        setRoot((LayoutNode)o);
    }
}
