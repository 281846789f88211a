/*
 * Sets a node's TYPE_25 flag and re-encodes its TYPE_16 code to match it, choosing toModernCode
 * when the flag is true and toLegacyCode when it is false. Each method writes both fields in the
 * same way. The two differ only in where the decision comes from: the node's own TYPE_14_OBJ, or
 * the owner's tagKeyALType40 flag.
 */
package com.belvovio.viewer.internal.layout6;

final class ShiftAdjuster {
    final void shiftByFlag(LayoutNode node) {
        // The decision is taken from the node's own TYPE_14_OBJ.
        if (node.get(FieldTypeCodes.TYPE_14_OBJ.getKey()).isEnabled()) {
            node.set(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(true));
            // TYPE_16 is read and then overwritten in place, so the stored value is replaced by
            // its converted form.
            node.set(FieldTypeCodes.TYPE_16_INT.getKey(), CodeTables.toModernCode(node.get(FieldTypeCodes.TYPE_16_INT.getKey()).intValue()));
        } else {
            node.set(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(false));
            node.set(FieldTypeCodes.TYPE_16_INT.getKey(), CodeTables.toLegacyCode(node.get(FieldTypeCodes.TYPE_16_INT.getKey()).intValue()));
        }
    }

    final void shiftByRecord(LayoutNode node) {
        // The decision is taken from the owner record instead, through FlagPair.isTrue.
        if (FlagPair.isTrue(node.getOwner().get(KeyTags.tagKeyALType40.getKey()))) {
            node.set(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(true));
            node.set(FieldTypeCodes.TYPE_16_INT.getKey(), CodeTables.toModernCode(node.get(FieldTypeCodes.TYPE_16_INT.getKey()).intValue()));
        } else {
            node.set(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(false));
            node.set(FieldTypeCodes.TYPE_16_INT.getKey(), CodeTables.toLegacyCode(node.get(FieldTypeCodes.TYPE_16_INT.getKey()).intValue()));
        }
    }
}
