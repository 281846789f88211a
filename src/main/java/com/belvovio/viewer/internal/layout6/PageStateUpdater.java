/*
 * Moves dates and a size between a layout node's working slots (106, 107, 108) and stored slots
 * (12, 13, 14), in the direction set by the node's TYPE_101 flag. With the flag set, applyState
 * writes the caller's values into the working slots, orders the dates through swapSlots, copies
 * them to the stored slots and records the mode in 16. With the flag clear, it copies the stored
 * slots back. isReady is a separate check.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.document.layout.types.arrays.StringValue;

/**
 * Saves or restores the date pair, size and mode of a layout node depending on
 * the node's flag value.
 */
class PageStateUpdater {
    // Replaces default dates with NONE and stores the pair in the order given by isBefore.
    private static void swapSlots(LayoutNode node) {
        DateValue inputLhs = node.getDate(FieldTypeCodes.TYPE_106_DATE).copy();
        DateValue inputRhs = node.getDate(FieldTypeCodes.TYPE_107_DATE).copy();

        // A date equal to BinaryDates.defaultDate() counts as absent, so the ordering and later
        // checks see NONE instead.
        if (DateValue.sameDate(inputLhs, BinaryDates.defaultDate())) {
            DateValue.NONE.assign(inputLhs);
        }
        if (DateValue.sameDate(inputRhs, BinaryDates.defaultDate())) {
            DateValue.NONE.assign(inputRhs);
        }

        // When isBefore(lhs, rhs) holds, the two values trade slots 106 and 107; otherwise each
        // keeps its slot.
        if (DateValue.isBefore(inputLhs, inputRhs)) {
            node.setValue(FieldTypeCodes.TYPE_106_DATE.getCode(), inputRhs.copy());
            node.setValue(FieldTypeCodes.TYPE_107_DATE.getCode(), inputLhs.copy());
        } else {
            node.setValue(FieldTypeCodes.TYPE_106_DATE.getCode(), inputLhs.copy());
            node.setValue(FieldTypeCodes.TYPE_107_DATE.getCode(), inputRhs.copy());
        }
    }

    /**
     * True only when the TYPE_101 flag pair is true and fields 114, 115 and 116 each equal
     * StringValue.EMPTY.
     */
    public static boolean isReady(LayoutNode node) {
        return FlagPair.isTrue(node.getValue(FieldTypeCodes.TYPE_101_OBJ.getCode()))
                && StringValue.areEqual(node.getValue(FieldTypeCodes.TYPE_114_STRING.getCode()), StringValue.EMPTY)
                && StringValue.areEqual(node.getValue(FieldTypeCodes.TYPE_115_STRING.getCode()), StringValue.EMPTY)
                && StringValue.areEqual(node.getValue(FieldTypeCodes.TYPE_116_STRING.getCode()), StringValue.EMPTY);
    }

    static void applyState(LayoutNode node, DateValue lhs, DateValue rhs, Dimension2 inputSize, int mode) {
        if (node.getValue(FieldTypeCodes.TYPE_101_OBJ.getCode()).getValue()) {
            // swapSlots reads the dates from the node, not from lhs and rhs, so these writes must
            // come first.
            node.setValue(FieldTypeCodes.TYPE_106_DATE.getCode(), lhs.copy());
            node.setValue(FieldTypeCodes.TYPE_107_DATE.getCode(), rhs.copy());
            swapSlots(node);

            // A NONE slot, including a default date replaced in swapSlots, leaves the stored date
            // as it was.
            if (DateValue.differsFrom(node.getDate(FieldTypeCodes.TYPE_106_DATE), DateValue.NONE)) {
                node.setValue(FieldTypeCodes.TYPE_12_DATE.getCode(), node.getDate(FieldTypeCodes.TYPE_106_DATE).copy());
            }
            if (DateValue.differsFrom(node.getDate(FieldTypeCodes.TYPE_107_DATE), DateValue.NONE)) {
                node.setValue(FieldTypeCodes.TYPE_13_DATE.getCode(), node.getDate(FieldTypeCodes.TYPE_107_DATE).copy());
            }

            node.setValue(FieldTypeCodes.TYPE_108_OBJ.getCode(), inputSize.copy());
            // Stored size 14 is updated only when the new size's enum value matches MARKER;
            // otherwise the earlier value remains.
            if (EnumValue.matches(node.getValue(FieldTypeCodes.TYPE_108_OBJ.getCode()).getEnumValue(), EnumValue.MARKER)) {
                node.setValue(FieldTypeCodes.TYPE_14_OBJ.getCode(), node.getValue(FieldTypeCodes.TYPE_108_OBJ.getCode()).copy());
            }
            node.setValue(FieldTypeCodes.TYPE_16_INT.getCode(), Integer.valueOf(mode));
        } else {
            // Clear flag: the working slots are refilled from 12, 13 and 14, while mode slot 16 is
            // neither read nor changed.
            node.setValue(FieldTypeCodes.TYPE_106_DATE.getCode(), node.getDate(FieldTypeCodes.TYPE_12_DATE).copy());
            node.setValue(FieldTypeCodes.TYPE_107_DATE.getCode(), node.getDate(FieldTypeCodes.TYPE_13_DATE).copy());
            node.setValue(FieldTypeCodes.TYPE_108_OBJ.getCode(), node.getValue(FieldTypeCodes.TYPE_14_OBJ.getCode()).copy());
        }
    }
}
