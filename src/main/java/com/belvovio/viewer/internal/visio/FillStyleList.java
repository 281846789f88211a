package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder;

/// <summary>
/// A list of fill styles.
/// </summary>
class FillStyleList extends Collection {
    private NamedNode root;

    private boolean background;

    /// <summary>
    /// Constructor.
    /// </summary>
    FillStyleList(NamedNode parent) {
        this.root = new FillStyleListScope(this, parent);
    }

    /**
     * The background flag must be set before the scope is built, because the scope's constructor
     * calls getListName() to name itself.
     */
    FillStyleList(NamedNode parent, boolean background) {
        this.background = background;
        this.root = new FillStyleListScope(this, parent);
    }

    /// <summary>
    /// Root node.
    /// </summary>
    NamedNode getNode() {
        return root;
    }

    /**
     * Returns "bgFillStyleLst" for a background list and "fillStyleLst" otherwise.
     */
    String getListName() {
        return (this.background) ? "bgFillStyleLst" : "fillStyleLst";
    }

    /// <summary>
    /// Attaches the item to the root node and returns its index in the list.
    /// </summary>
    /// <param name="item">item for search.</param>
    /// <returns>Index of item in the list.</returns>
    public int indexOf(FillStyle item) {
        // The item is reparented to this list's node before the search runs, so this happens even
        // when the item is not found.
        item.getNameNode().setParent(getNode());
        return IndexFinder.indexOf(getList(), item);
    }

    public FillStyle getFillStyle(int index) {
        return (FillStyle) getList().get(index);
    }

    /// <summary>
    /// Name scope.
    /// </summary>
    class FillStyleListScope extends NamedNode {
        private FillStyleList list;

        /// <summary>
        /// Constructor.
        /// </summary>
        /// <param name="list">List of fill styles.</param>
        /// <param name="node">Parent node.</param>
        FillStyleListScope(FillStyleList list, NamedNode node) {
            super(list.getListName(), node);
            this.list = list;
        }

        /// <summary>
        /// Decides the access to list.
        /// </summary>
        /// <returns>Access state.</returns>
        @Override
        boolean isAccessible() {
            // The scope is accessible exactly when the owning list is.
            return this.list.isAccessible();
        }
    }
}
