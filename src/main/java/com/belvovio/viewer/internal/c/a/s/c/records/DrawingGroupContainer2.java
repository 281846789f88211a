/*
 * Typed view over a container's children. Getters for single children find the first child of a
 * record type with findChildValue and pass it through TypeUtil.cast, which gives null when the
 * child is absent or of another class. getBlips, getShapeRecords and getTextboxes walk all
 * children and collect those of one Java class into an array, which is empty rather than null when
 * none match. getOrderKeys supplies childTypes to the base container.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class DrawingGroupContainer2 extends AbstractContainerRecord {

    /**
     * Pairs of record type and a second number; 0xF144, the type DrawingContainerRecord sets for
     * itself, is the only one paired with 1.
     */
    private static final int[] childTypes = { 0xFA2, Integer.MAX_VALUE, 0x2EE0, Integer.MAX_VALUE, 0x2EE7,
            Integer.MAX_VALUE, 0x2EE6, Integer.MAX_VALUE, 0x2EEA, Integer.MAX_VALUE, 0x2EEB, Integer.MAX_VALUE, 0x2B00,
            Integer.MAX_VALUE, 0xF144, 1, 0x2AF2, Integer.MAX_VALUE };

    public final ReservedRecord[] getBlips() {
        ItemList<ReservedRecord> blipDecls = new ItemList<ReservedRecord>();
        for (int index = 0; index < this.getChildren().size(); index++) {
            // Children are filtered here by Java class, not by record type.
            ReservedRecord decl = TypeUtil.cast(this.getChildren().get_Item(index), ReservedRecord.class);
            if (decl != null) {
                blipDecls.addItem(decl);
            }
        }

        return (ReservedRecord[]) blipDecls.toArray(new ReservedRecord[0]);
    }

    public final CommentContainer[] getShapeRecords() {
        ItemList<CommentContainer> list = new ItemList<CommentContainer>();
        for (int index = 0; index < this.getChildren().size(); index++) {
            CommentContainer record = TypeUtil.cast(this.getChildren().get_Item(index), CommentContainer.class);
            if (record != null) {
                list.addItem(record);
            }
        }

        return (CommentContainer[]) list.toArray(new CommentContainer[0]);
    }

    public final ExtendedRecord getOptions() {
        // Looks up record type 0x2EE7 and gives null both when it is missing and when the child is
        // not an ExtendedRecord.
        return TypeUtil.cast(this.findChildValue(0x2EE7), ExtendedRecord.class);
    }

    public final ShapeContainerRecord[] getTextboxes() {
        ItemList<ShapeContainerRecord> textboxList = new ItemList<ShapeContainerRecord>();
        for (int index = 0; index < this.getChildren().size(); index++) {
            ShapeContainerRecord textbox = TypeUtil.cast(this.getChildren().get_Item(index),
                    ShapeContainerRecord.class);
            if (textbox != null) {
                textboxList.addItem(textbox);
            }
        }

        return (ShapeContainerRecord[]) textboxList.toArray(new ShapeContainerRecord[0]);
    }

    public final HyperlinkHolder getSplitMenuColors() {
        return TypeUtil.cast(this.findChildValue(0x2EEA), HyperlinkHolder.class);
    }

    public final FeatureRecord getFillStyle() {
        return TypeUtil.cast(this.findChildValue(0x2EEB), FeatureRecord.class);
    }

    public final LongRecord getLineStyle() {
        return TypeUtil.cast(this.findChildValue(0x2B00), LongRecord.class);
    }

    public final DrawingContainerRecord getShapeBlock() {
        // Returns the nested 0xF144 child as a DrawingContainerRecord, which in turn exposes its
        // own shapes and nested containers.
        return TypeUtil.cast(this.findChildValue(0xF144), DrawingContainerRecord.class);
    }

    public final ChildRecordsContainer getShapeProperties() {
        return TypeUtil.cast(this.findChildValue(0x2AF2), ChildRecordsContainer.class);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
