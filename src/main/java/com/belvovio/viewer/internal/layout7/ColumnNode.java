/*
 * Container record that create() builds as a fixed tree: a group atom, then a properties child
 * holding a shape container with an anchor record and a guide entry at 0,0 flagged horizontal and
 * vertical. The group atom's shape id is set to level + 1. applyColumnWidths walks every record
 * below this node and adds to the group atom's shape count and last-id fields, and the get methods
 * fetch records by class.
 */
package com.belvovio.viewer.internal.layout7;

final class ColumnNode extends ObjectContainer {
    private int level;

    ColumnNode() {
        super(0xF002);
    }

    static ColumnNode create(int level) {
        ColumnNode container = new ColumnNode();
        container.level = level;
        ShapeGroupAtom spgr = new ShapeGroupAtom();
        container.getChildren().add(spgr);
        // For level 0 the group atom gets shape id 1.
        spgr.setShapeId(level + 1);
        HeaderAccessor properties = new HeaderAccessor();
        container.getChildren().add(properties);
        ShapeContainerRecord cont = new ShapeContainerRecord();
        properties.getChildren().add(cont);
        RectRecord anchor = new RectRecord();
        cont.getChildren().add(anchor);
        ShapeGuideEntry sp = new ShapeGuideEntry();
        sp.setLeft(0);
        sp.setTop(0);
        sp.setHorizontal(true);
        sp.setVertical(true);
        cont.getChildren().add(sp);
        return container;
    }

    final void applyColumnWidths() {
        computeColumns(this, getColumnsElement());
    }

    /**
     * Depth-first over all children: each entry that is neither hidden nor locked adds one to the
     * count, and each non-hidden entry raises spidLast to the largest id seen. Values are added
     * onto what spgr already holds; nothing here resets them first.
     */
    private static void computeColumns(ObjectContainer parent, ShapeGroupAtom spgr) {
        for (int i = 0; i < parent.getChildren().size(); i++) {
            RecordBase child = parent.getChildren().get(i);
            if (child instanceof ShapeGuideEntry) {
                ShapeGuideEntry sp = (ShapeGuideEntry) child;
                if (!sp.isHidden() && !sp.isLocked()) {
                    spgr.setShapeCount(spgr.getShapeCount() + 1);
                }

                if (!sp.isHidden()) {
                    spgr.setSpidLast(Math.max(spgr.getSpidLast(), sp.getShapeId()));
                }
            }

            // Any nested container is searched with the same spgr, so the totals cover the whole
            // subtree.
            if (child instanceof ObjectContainer) {
                computeColumns((ObjectContainer) child, spgr);
            }
        }
    }

    final ShapeGroupAtom getColumnsElement() {
        return (ShapeGroupAtom) findByClass(ShapeGroupAtom.class);
    }

    final NumberedStyleList getPageSettings() {
        return (NumberedStyleList) findByClass(NumberedStyleList.class);
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    final HeaderAccessor getTableProperties() {
        return (HeaderAccessor) findByClass(HeaderAccessor.class);
    }
}
