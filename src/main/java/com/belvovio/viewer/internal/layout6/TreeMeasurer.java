package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Computes size attributes for a tree of LayoutNode, storing each on the node as a Dimension2
 * under a FieldTypeCodes key. The recursive passes run post-order: every child is finished before
 * its parent overwrites its own attribute with the sum of its children's values, while leaves keep
 * what they already hold. The per-node methods combine two stored attributes into a third, often
 * falling back to the owner's full or zero size, so the order in which callers run the passes
 * decides which value of a shared key such as TYPE_67 remains.
 */
final class TreeMeasurer {
    final void layoutRoot(LayoutNode node) {
        // layoutRecursive receives the scale read here from the root's owner and passes it down
        // unchanged, whereas layoutSizes reads the scale from each node's owner.
        layoutRecursive(node,
                node.getOwner().getAttribute(KeyTags.tagKeyInteger33.code()));
        layoutSizes(node);
    }

    final void layoutRecursive(LayoutNode node, int scale) {
        // A leaf keeps its own TYPE_61. An inner node ends with the sum of its children's finished
        // TYPE_61 values, replacing whatever it held before.
        if (node.getChildren6().size() == 0) {
            return;
        }

        Dimension2 total = new Dimension2(node.getOwner(),
                EnumValue.ZERO.copy(), scale);
        for (int i = 0; i < node.getChildren6().size(); i++) {
            LayoutNode child = node.getChildren6().childAt(i);
            layoutRecursive(child, scale);
            total.add(child.getDimension(FieldTypeCodes.TYPE_61_OBJ.code()).copy())
                    .copyTo(total);
        }

        node.setAttribute(FieldTypeCodes.TYPE_61_OBJ.code(), total.copy());
    }

    final void sumChildWidths(LayoutNode node) {
        EnumValue total = EnumValue.ZERO.copy();
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                EnumValue.accumulate(total,
                        ((Cell5) iterator.next()).getDimension(CellType.VALUE.code()).getValue())
                        .copyTo(total);
            }
        } finally {
            // When the iterator implements CloseableIterator, it is closed even if a cast or an
            // accumulate throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }

        // An empty item list stores the zero total.
        node.setAttribute(FieldTypeCodes.TYPE_109_OBJ.code(),
                node.getOwner().withValue(total.copy()).copy());
    }

    final void setSizeFlags(LayoutNode node) {
        // Nodes without the special font keep all three attributes unchanged.
        if (!node.hasSpecialFont()) {
            return;
        }

        node.setAttribute(FieldTypeCodes.TYPE_12_DATE.code(),
                DateValue.ZERO.copy());
        node.setAttribute(FieldTypeCodes.TYPE_14_OBJ.code(),
                node.getOwner().getZeroSize().copy());
        node.setAttribute(FieldTypeCodes.TYPE_13_DATE.code(),
                DateValue.ZERO.copy());
    }

    /**
     * TYPE_64 is TYPE_17 combined with TYPE_63, and a zero result is replaced by the owner's full
     * size.
     */
    final void layoutLeft(LayoutNode node) {
        Dimension2 value = node.getOwner().withValue(EnumValue
                .combine(node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                                .getValue(),
                        node.getDimension(FieldTypeCodes.TYPE_63_OBJ.code())
                                .getValue())
                .copy());
        node.setAttribute(FieldTypeCodes.TYPE_64_OBJ.code(), value.copy());
        if (EnumValue.isZeroValue(
                node.getDimension(FieldTypeCodes.TYPE_64_OBJ.code())
                        .getValue(),
                EnumValue.ZERO)) {
            node.setAttribute(FieldTypeCodes.TYPE_64_OBJ.code(),
                    node.getOwner().getFullSize().copy());
        }
    }

    final void layoutRight(LayoutNode node) {
        Dimension2 value = node.scaled(
                EnumValue.combine(node.getDimension(FieldTypeCodes.TYPE_14_OBJ.code())
                                .getValue(),
                        node.getDimension(FieldTypeCodes.TYPE_58_OBJ.code())
                                .getValue())
                        .copy());
        node.setAttribute(FieldTypeCodes.TYPE_65_OBJ.code(), value.copy());
        // A combined value at or below zero is kept; a positive one is reset to scaled zero, and
        // TYPE_58 is set equal to TYPE_14.
        if (EnumValue.isAtMost(
                node.getDimension(FieldTypeCodes.TYPE_65_OBJ.code())
                        .getValue(),
                EnumValue.ZERO)) {
            return;
        }

        node.setAttribute(FieldTypeCodes.TYPE_65_OBJ.code(),
                node.scaled(EnumValue.ZERO.copy()).copy());
        node.setAttribute(FieldTypeCodes.TYPE_58_OBJ.code(),
                node.getDimension(FieldTypeCodes.TYPE_14_OBJ.code()).copy());
    }

    /**
     * Uses the same fallback as layoutLeft, reading TYPE_61 and writing TYPE_67. On inner nodes,
     * layoutSizes or layoutLeaves replace this TYPE_67 with their children's sum if they run
     * afterwards.
     */
    final void layoutCenter(LayoutNode node) {
        Dimension2 value = node.getOwner().withValue(EnumValue
                .combine(node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                                .getValue(),
                        node.getDimension(FieldTypeCodes.TYPE_61_OBJ.code())
                                .getValue())
                .copy());
        node.setAttribute(FieldTypeCodes.TYPE_67_OBJ.code(), value.copy());
        if (EnumValue.isZeroValue(
                node.getDimension(FieldTypeCodes.TYPE_67_OBJ.code())
                        .getValue(),
                EnumValue.ZERO)) {
            node.setAttribute(FieldTypeCodes.TYPE_67_OBJ.code(),
                    node.getOwner().getFullSize().copy());
        }
    }

    private void layoutSizes(LayoutNode node) {
        if (node.getChildren6().size() == 0) {
            return;
        }

        // Unlike layoutRecursive, the scale comes from each node's own owner rather than being
        // passed down.
        Dimension2 total = new Dimension2(node.getOwner(),
                EnumValue.ZERO.copy(), node.getOwner()
                .getAttribute(KeyTags.tagKeyInteger33.code()));
        for (int i = 0; i < node.getChildren6().size(); i++) {
            LayoutNode child = node.getChildren6().childAt(i);
            layoutSizes(child);
            total.add(child.getDimension(FieldTypeCodes.TYPE_67_OBJ.code()).copy())
                    .copyTo(total);
        }

        node.setAttribute(FieldTypeCodes.TYPE_67_OBJ.code(), total.copy());
    }

    final void layoutLeaves(LayoutNode node) {
        if (node.getChildren6().size() == 0) {
            // For a leaf, TYPE_67 becomes TYPE_17 minus TYPE_61 only when TYPE_17 is at least zero
            // and at most TYPE_61; otherwise the leaf's TYPE_67 is left as it was.
            if (EnumValue.isAtLeast(
                    node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                            .getValue(),
                    EnumValue.ZERO) && EnumValue.isAtMost(
                    node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                            .getValue(),
                    node.getDimension(FieldTypeCodes.TYPE_61_OBJ.code())
                            .getValue())) {
                node.setAttribute(FieldTypeCodes.TYPE_67_OBJ.code(),
                        node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                                .subtract(node.getDimension(FieldTypeCodes.TYPE_61_OBJ.code())
                                        .copy()).copy());
            }
            return;
        }

        // As in layoutSizes, an inner node takes the sum of its children's TYPE_67 after each
        // child has been processed.
        Dimension2 result = new Dimension2(node.getOwner(), EnumValue.ZERO.copy(),
                node.getOwner().getAttribute(KeyTags.tagKeyInteger33.code()));

        Iterator iterator = node.getChildren6().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                layoutLeaves(child);
                result.add(child.getDimension(FieldTypeCodes.TYPE_67_OBJ.code())
                        .copy()).copyTo(result);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }

        node.setAttribute(FieldTypeCodes.TYPE_67_OBJ.code(), result.copy());
    }

    final void layoutTail(LayoutNode node) {
        BoxLayout first = node.getLayoutState().get(0);
        // The clip of the first layout state entry is used when present, otherwise the owner's
        // full size, and TYPE_44 holds TYPE_17 minus that clip.
        Dimension2 source = first != null ? first.getClip() : node.getOwner().getFullSize();
        Dimension2 clip = source.copy();
        Dimension2 tail = node.getDimension(FieldTypeCodes.TYPE_17_OBJ.code())
                .subtract(clip.copy());
        node.setAttribute(FieldTypeCodes.TYPE_44_OBJ.code(), tail.copy());
    }
}
