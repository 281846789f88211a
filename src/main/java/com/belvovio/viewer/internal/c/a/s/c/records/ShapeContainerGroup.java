/*
 * Container of type 0xF011 giving typed access to its children. Each getter finds the first child
 * of a record type (or of a type and instance, for 0xFF2) and passes it through TypeUtil.cast.
 * getClientAnchor and getClientData cache what they find, and getClientData also creates and
 * inserts the child for an expanded container when it is absent. getOrderKeys supplies childTypes
 * to the base container.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ShapeContainerGroup extends EscherContainer {

    /**
     * Caches filled lazily by getClientAnchor and getClientData.
     */
    private PenRecord2 clientAnchor;
    private Format4CharMap clientData;
    /**
     * Pairs of record type and a second number; 0xFF2 appears twice, with 0 and 1, the instances
     * that getTextListFirst and getTextListSecond look up.
     */
    private static final int[] childTypes = { 0xBDB, Integer.MAX_VALUE, 0xBDC, Integer.MAX_VALUE, 0xBC1, Integer.MAX_VALUE,
            0x1014, Integer.MAX_VALUE, 0xFF2, 0, 0xFF2, 1, 0xBC3, Integer.MAX_VALUE, 0xFE7, Integer.MAX_VALUE, 0x1388,
            Integer.MAX_VALUE, 0xBDD, Integer.MAX_VALUE, 0x426, Integer.MAX_VALUE, 0x41F, Integer.MAX_VALUE, 0x420,
            Integer.MAX_VALUE };

    public ShapeContainerGroup() {
        this.getHeader().setRecordType(0xF011);
    }

    public final TransformRecord2 getTransform() {
        return TypeUtil.cast(this.findChildValue(0xBDB), TransformRecord2.class);
    }

    public final DocumentRecord2 getDocumentRecord() {
        return TypeUtil.cast(this.findChildValue(0xBDC), DocumentRecord2.class);
    }

    public final SingleValueRecord getSingleValue() {
        return TypeUtil.cast(this.findChildValue(0xBC1), SingleValueRecord.class);
    }

    public final ClientAnchorRecord2 getClientAnchorRecord() {
        return TypeUtil.cast(this.findChildValue(0x1014), ClientAnchorRecord2.class);
    }

    public final TextListContainer getTextListFirst() {
        return TypeUtil.cast(this.findChildByTypeAndInstance(0xFF2, (short) 0), TextListContainer.class);
    }

    public final TextListContainer getTextListSecond() {
        return TypeUtil.cast(this.findChildByTypeAndInstance(0xFF2, (short) 1), TextListContainer.class);
    }

    public final PenRecord2 getClientAnchor() {
        // Once found, the cached child is returned even if the children change later. A null
        // result is not cached, so each call searches again until a child exists.
        if (this.clientAnchor != null) {
            return this.clientAnchor;
        }

        this.clientAnchor = TypeUtil.cast(this.findChildValue(0xBC3), PenRecord2.class);
        return this.clientAnchor;
    }

    public final PictureDataRecord getPictureData() {
        return TypeUtil.cast(this.findChildValue(0xFE7), PictureDataRecord.class);
    }

    public final Format4CharMap getClientData() {
        if (this.clientData != null) {
            return this.clientData;
        }

        this.clientData = TypeUtil.cast(this.findChildValue(0x1388), Format4CharMap.class);
        if (this.clientData == null && this.isExpanded()) {
            this.clientData = new Format4CharMap();
            this.clientData.setExpanded(true);
            // The new child is inserted through insertChildSorted rather than appended, and it is
            // cached so later calls return the same object.
            this.insertChildSorted(this.clientData);
        }

        return this.clientData;
    }

    public final ShapeChild getShapeChild() {
        return TypeUtil.cast(this.findChildValue(0xBDD), ShapeChild.class);
    }

    public final LongValueRecordB getLongValue() {
        return TypeUtil.cast(this.findChildValue(0x41F), LongValueRecordB.class);
    }

    public final ByteValueRecord2 getByteValue() {
        return TypeUtil.cast(this.findChildValue(0x420), ByteValueRecord2.class);
    }

    public final RangeRecord2 getRange() {
        return TypeUtil.cast(this.findChildValue(0x426), RangeRecord2.class);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
