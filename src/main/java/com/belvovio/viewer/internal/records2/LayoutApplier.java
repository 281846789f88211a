/*
 * Writes a collected LayoutDocument into the owning ChangeTracker: styles first, then metrics,
 * then one group of writes for each page item. Styles and metrics each get a fresh writer from
 * newWriter, while each page item gets a writer from getWriter keyed by GUID data and the
 * secondary value of its last section.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class LayoutApplier extends OperatorBuilderBase<LayoutDocument, ChangeTracker> {
    public LayoutApplier(ChangeTracker owner) {
        super(owner);
    }

    public void apply(LayoutDocument root) {
        applyStylesAndMetrics(root.getStyles(), root.getMetrics());
        applyPageItems(root.getPageItems());
    }

    private void applyPageItems(OrderedDictionary<ObjectId, IGenericList<Section>> items) {
        for (IGenericList<Section> layers : items.getValues()) {
            // Only the last section in each page item's list is written; earlier entries in that
            // list are not used.
            Section sections = (Section) ProjectionHelper.last(layers);
            ChangeWriter writer = getOwner().getWriter(sections.getPrimary().getGuid().getThirdGuid(),
                                                       sections.getSecondary());
            // All four writers share one ChangeWriter and run in this order: borders, tabs,
            // shading, numbering.
            new GroupWriter(writer).writeGroup(sections.getBorders());
            new StyleWriter(writer, false).writeStyle(sections.getTabs());
            new RecordWriter(writer).writeRecord(sections.getShading());
            new ShapeWriter2(writer).writeShape(sections.getNumbering());
        }
    }

    private void applyStylesAndMetrics(BitmapRecord styles, BlockRecord metrics) {
        applyStyles(styles);
        applyMetrics(metrics);
    }

    private void applyStyles(BitmapRecord styles) {
        new BitmapWriter(getOwner().newWriter()).writeBitmap(styles);
    }

    private void applyMetrics(BlockRecord metrics) {
        new BlockWriter(getOwner().newWriter()).write(metrics);
    }
}
