/*
 * Equality comparer for StrokeStyleRef keys that matches on type, subtype and four sub-objects,
 * each compared by its own comparer instance, with a hash built from the same six parts.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

class KeyEqualityComparer extends HashComparerBase {
    public static final KeyEqualityComparer instance = new KeyEqualityComparer();

    protected boolean keysEqual(StrokeStyleRef first, StrokeStyleRef second) {
        return first.getType() == second.getType() && first.getSubType() == second.getSubType() && FillStyleComparer.INSTANCE.equals(first.getFillStyle(), second.getFillStyle()) && EffectDataComparer.INSTANCE.equals(first.getEffectData(), second.getEffectData()) && ItemKeyComparer2.INSTANCE.equals(first.getItemKey(), second.getItemKey()) && EntryComparer2.INSTANCE.equals(first.getEntry(), second.getEntry());
    }

    protected int computeHash(StrokeStyleRef value) {
        // The hash starts from a fixed seed plus the type's value and folds in each part by
        // multiplying by 486187739, with int overflow wrapping; equal keys hash alike because both
        // methods use the same parts.
        int hash = -324743029 + EnumConverter.toValueType(value.getType());
        hash = hash * 486187739 + FillStyleComparer.INSTANCE.hashOfObject(value.getFillStyle());
        hash = hash * 486187739 + EffectDataComparer.INSTANCE.hashOfObject(value.getEffectData());
        hash = hash * 486187739 + ItemKeyComparer2.INSTANCE.hashOfObject(value.getItemKey());
        hash = hash * 486187739 + EntryComparer2.INSTANCE.hashOfObject(value.getEntry());
        hash = hash * 486187739 + EnumConverter.toValueType(value.getSubType());
        return hash;
    }

    /**
     * The cast is unchecked, so an argument that is not a StrokeStyleRef throws
     * ClassCastException.
     */
    @Override
    protected int getHashCode(Object value) {
        return computeHash(((StrokeStyleRef) value));
    }

    @Override
    protected boolean compareValues(Object value1, Object value2) {
        return keysEqual(((StrokeStyleRef) value1), ((StrokeStyleRef) value2));
    }
}
