/*
 * Indexed list of StyleRef nodes tied to an owning name source, with lookup by position or by each
 * node's own index.
 */
package com.belvovio.viewer.internal.shapes;

class FormulaNodeCollection extends ItemList6 {
    private PivotNameSource owner;

    /**
     * Each copy is built against this collection with the source node's index, then takes the
     * source's data.
     */
    void copyFrom(FormulaNodeCollection source) {
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            StyleRef src = source.getNode(i);
            StyleRef dest = new StyleRef(this, src.getIndex());
            dest.copyFrom(src);
        }
    }

    FormulaNodeCollection(PivotNameSource owner) {
        this.owner = owner;
    }

    PivotNameSource getOwner() {
        return owner;
    }

    public StyleRef getNode(int index) {
        return items.get(index);
    }

    /**
     * Searches by the node's stored index, not its list position, and returns null when none
     * matches.
     */
    public StyleRef findNodeById(int localIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (getNode(i).getIndex() == localIndex) {
                return getNode(i);
            }
        }

        return null;
    }

    int addNode(StyleRef node) {
        com.belvovio.viewer.internal.runtime.collections.ListUtils.add(items, node);
        return getCount() - 1;
    }

    @Override
    public Object get(int index) {
        return getNode(index);
    }
}
