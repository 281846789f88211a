/*
 * Fills in the derived date pairs of a layout node (TYPE_38/TYPE_39 and TYPE_40/TYPE_41) from its
 * own start and end dates (TYPE_12/TYPE_13), then passes the node to a PageLayoutProcessor. A node
 * whose parent has a TYPE_14_OBJ of a kind other than NONE takes one pair from the parent and
 * converts it into the other, using the owner's tagKeyCategory21 converter and the node's own
 * TYPE_14_OBJ offset. The owner's tagKeyALType12 value decides which pair is copied and which is
 * converted. Every date is stored as a copy, so the nodes never share a DateValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class PositionUpdater {
    /**
     * Belongs to this updater alone; update hands it each node only after all four dates have been
     * written.
     */
    private final PageLayoutProcessor tracker = new PageLayoutProcessor();

    /**
     * Copies the node's TYPE_12 and TYPE_13 dates unchanged into TYPE_38 and TYPE_39.
     */
    private void assignPrimary(LayoutNode node) {
        node.set(FieldTypeCodes.TYPE_38_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_12_DATE).copy());
        node.set(FieldTypeCodes.TYPE_39_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_13_DATE).copy());
    }

    final void update(LayoutNode node) {
        // The parent is tested for null before its TYPE_14_OBJ is read; a root node, or a parent
        // whose kind is NONE, takes the plain branch below.
        if (node.getParent() != null && !EnumValue.areEqual(node.getParent().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getKind(), EnumValue.NONE)) {
            if (node.getOwner().get(KeyTags.tagKeyALType12.getKey()).getValue()) {
                this.assignPrimary(node);
                // TYPE_41 has to be written before the next line, because TYPE_40 is computed from
                // it.
                node.set(FieldTypeCodes.TYPE_41_DATE.getKey(), node.getParent().getDate(FieldTypeCodes.TYPE_13_DATE).copy());
                node.set(FieldTypeCodes.TYPE_40_DATE.getKey(), node.getOwner().get(KeyTags.tagKeyCategory21.getKey()).convertWith(node.getDate(FieldTypeCodes.TYPE_41_DATE).copy(), node.get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getOffset(), null).copy());
            } else {
                this.assignAlternate(node);
                // TYPE_38 has to be taken from the parent before TYPE_39 is computed from it on
                // the next line.
                node.set(FieldTypeCodes.TYPE_38_DATE.getKey(), node.getParent().getDate(FieldTypeCodes.TYPE_38_DATE).copy());
                node.set(FieldTypeCodes.TYPE_39_DATE.getKey(), node.getOwner().get(KeyTags.tagKeyCategory21.getKey()).convert(node.getDate(FieldTypeCodes.TYPE_38_DATE).copy(), node.get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getOffset()).copy());
            }
        } else {
            // With no parent to convert from, both pairs are plain copies of the node's own start
            // and end.
            this.assignPrimary(node);
            this.assignAlternate(node);
        }

        this.tracker.processItem(node);
    }

    /**
     * Copies the node's TYPE_12 and TYPE_13 dates unchanged into TYPE_40 and TYPE_41.
     */
    private void assignAlternate(LayoutNode node) {
        node.set(FieldTypeCodes.TYPE_40_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_12_DATE).copy());
        node.set(FieldTypeCodes.TYPE_41_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_13_DATE).copy());
    }
}
