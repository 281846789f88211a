/*
 * Equality and hashing for LineFillFormatOwner keys, reached through the generic HashComparerBase
 * hooks. Fill style, effect data and item key are compared and hashed through their own shared
 * comparer instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

class ShapeKeyComparer extends HashComparerBase
{
    public static final ShapeKeyComparer INSTANCE;

    protected boolean valuesEqual(final LineFillFormatOwner item, final LineFillFormatOwner other)
    {
        // Equal items also need equal id and format type.
        return item.getId() == other.getId() && item.getFormatType() == other.getFormatType() && FillStyleComparer.INSTANCE.equals(item.getFillStyle(), other.getFillStyle()) && EffectDataComparer.INSTANCE.equals(item.getEffectData(), other.getEffectData()) && ItemKeyComparer2.INSTANCE.equals(item.getItemKey(), other.getItemKey());
    }

    /**
     * The hash covers a subset of the fields that valuesEqual compares and leaves out the id, so
     * items that compare equal always hash equally; int overflow just wraps around.
     */
    protected int hashOf(final LineFillFormatOwner item)
    {
        int hash = -324743029;
        hash = hash + FillStyleComparer.INSTANCE.hashOfObject(item.getFillStyle());
        hash = hash * 486187739 + EffectDataComparer.INSTANCE.hashOfObject(item.getEffectData());
        hash = hash * 486187739 + ItemKeyComparer2.INSTANCE.hashOfObject(item.getItemKey());
        hash = hash * 486187739 + EnumConverter.getHashCode(item.getFormatType());
        return hash;
    }

    /**
     * Both hooks cast without a check, so passing any other type throws ClassCastException.
     */
    @Override
    protected int computeHash(final Object obj)
    {
        return this.hashOf((LineFillFormatOwner)obj);
    }

    @Override
    protected boolean compareValues(final Object first, final Object second)
    {
        return this.valuesEqual((LineFillFormatOwner)first, (LineFillFormatOwner)second);
    }

    static
    {
        INSTANCE = new ShapeKeyComparer();
    }
}
