/*
 * Container record of type 0xF144 that gives typed access to its children. Most getters find the
 * first child of a given record type through findChildValue and cast it. getShapeArray and
 * getContainers instead walk every child and keep those of one Java class. Because 0xF144 is also
 * this record's own type, getContainers returns nested containers of the same kind. getOrderKeys
 * hands childTypes to the base container.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class DrawingContainerRecord extends BaseContainerRecord {

    /**
     * Pairs of a child record type and a second number, which is Integer.MAX_VALUE for most types
     * and 1 for 0xF145 and 0xF144.
     */
    private static final int[] childTypes = { 0xF127, Integer.MAX_VALUE, 0xF13D, Integer.MAX_VALUE, 0xF12B, Integer.MAX_VALUE,
            0xF12C, Integer.MAX_VALUE, 0xF12D, Integer.MAX_VALUE, 0xF12E, Integer.MAX_VALUE, 0xF12F, Integer.MAX_VALUE,
            0xF130, Integer.MAX_VALUE, 0xF131, Integer.MAX_VALUE, 0xF132, Integer.MAX_VALUE, 0xF13C, Integer.MAX_VALUE,
            0xF140, Integer.MAX_VALUE, 0xF141, Integer.MAX_VALUE, 0xF125, Integer.MAX_VALUE, 0xF129, Integer.MAX_VALUE,
            0xF145, 1, 0xF144, 1 };

    public DrawingContainerRecord() {
        this.getHeader().setRecordType(0xF144);
    }

    public final DocumentContainer getTextBox() {
        // This is a plain cast: it gives null when no 0xF12B child exists and throws
        // ClassCastException if one exists with another class.
        return (DocumentContainer) this.findChildValue(0xF12B);
    }

    public final CellRange getCellRange() {
        return (CellRange) this.findChildValue(0xF12D);
    }

    public final OneArgOperation getOneArgOperation() {
        return (OneArgOperation) this.findChildValue(0xF12E);
    }

    public final DocumentRecord3 getDocumentRecord3() {
        return (DocumentRecord3) this.findChildValue(0xF12F);
    }

    public final GroupShapeRecord getGroupShape() {
        return (GroupShapeRecord) this.findChildValue(0xF130);
    }

    public final RuleRecord getRuleRecord() {
        return (RuleRecord) this.findChildValue(0xF140);
    }

    public final TextBox getTextBoxByInstance() {
        // Matches on both record type 0xF125 and instance 5.
        return (TextBox) this.findChildByTypeAndInstance(0xF125, (short) 5);
    }

    public final ConnectionFilter[] getShapeArray() {
        ItemList<ConnectionFilter> list = new ItemList<ConnectionFilter>();
        for (int index = 0; index < this.getChildren().size(); index++) {
            ConnectionFilter shape = TypeUtil.cast(this.getChildren().get_Item(index), ConnectionFilter.class);
            if (shape != null) {
                list.addItem(shape);
            }
        }

        // Returns null, not an empty array, when no child is a ConnectionFilter, whereas
        // getContainers returns an empty array; callers must check for null.
        return list.size() > 0 ? (ConnectionFilter[]) list.toArray(new ConnectionFilter[0]) : null;
    }

    public final DrawingContainerRecord[] getContainers() {
        ItemList<DrawingContainerRecord> list = new ItemList<DrawingContainerRecord>();
        for (int index = 0; index < this.getChildren().size(); index++) {
            DrawingContainerRecord container = TypeUtil.cast(this.getChildren().get_Item(index),
                    DrawingContainerRecord.class);
            if (container != null) {
                list.addItem(container);
            }
        }

        return (DrawingContainerRecord[]) list.toArray(new DrawingContainerRecord[0]);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
