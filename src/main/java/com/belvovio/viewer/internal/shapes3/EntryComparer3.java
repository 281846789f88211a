/*
 * Defines equality and hashing for IContrastOperation keys. Two operations match when their
 * operation types are equal under == and their operands are equal under KeyEqualityComparer. The
 * untyped overrides cast their arguments, so any other type throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

class EntryComparer3 extends HashComparerBase {
    public static final EntryComparer3 INSTANCE = new EntryComparer3();

    protected boolean areEqual(IContrastOperation first, IContrastOperation second) {
        return first.getOperationType() == second.getOperationType()
                && KeyEqualityComparer.instance.equals(first.getOperand(), second.getOperand());
    }

    protected int hashOf(IContrastOperation obj) {
        // The seed is added to the type's hash, the sum is multiplied by 486187739, and the
        // operand hash is added; int overflow wraps, so negative hashes are normal.
        return ((-324743029 + EnumConverter.getHashCode(obj.getOperationType())) * 486187739)
                + KeyEqualityComparer.instance.hashOfObject(obj.getOperand());
    }

    @Override
    protected int computeHash(Object obj) {
        return hashOf((IContrastOperation) obj);
    }

    @Override
    protected boolean isEqualKey(Object key1, Object key2) {
        return areEqual((IContrastOperation) key1, (IContrastOperation) key2);
    }
}
