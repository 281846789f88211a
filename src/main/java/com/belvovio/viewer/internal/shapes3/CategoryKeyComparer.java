/*
 * Supplies equality and hashing for hyperlink keys through the shared INSTANCE. Two keys match
 * when their action type, internal argument, description, tooltip and three flags are equal and
 * they point to the same target slide object. Both objects must be SlideHyperlink instances or the
 * casts throw ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.system.lang.BooleanUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CategoryKeyComparer extends HashComparerBase {
    public static final CategoryKeyComparer INSTANCE = new CategoryKeyComparer();

    /**
     * The target slide is compared by reference, not by value.
     */
    protected boolean areKeysEqual(Visitor a, Visitor b) {
        return a.getActionType() == b.getActionType() &&
                StringUtil.equals(((SlideHyperlink)a).getInternalArgument(), ((SlideHyperlink)b).getInternalArgument()) &&
                ObjectUtils.referenceEquals(a.getTargetSlide(), b.getTargetSlide()) &&
                StringUtil.equals(a.getDescription(), b.getDescription()) &&
                StringUtil.equals(a.getTooltip(), b.getTooltip()) &&
                a.isHighlighted() == b.isHighlighted() &&
                a.isSilent() == b.isSilent() &&
                a.isStopSound() == b.isStopSound();
    }

    /**
     * Mixes the same fields areKeysEqual compares, one per step, multiplying by a large odd
     * constant; int overflow simply wraps.
     */
    protected int computeTypedHash(Visitor o) {
        int hash = -324743029 + EnumConverter.toIndex(o.getActionType());
        hash = (hash * 486187739) + hashOfNonNull(((SlideHyperlink)o).getInternalArgument());
        hash = (hash * 486187739) + hashOfNonNull(o.getTargetSlide());
        hash = (hash * 486187739) + hashOfNonNull(o.getDescription());
        hash = (hash * 486187739) + hashOfNonNull(o.getTooltip());
        hash = (hash * 486187739) + BooleanUtil.hashOf(o.isHighlighted());
        hash = (hash * 486187739) + BooleanUtil.hashOf(o.isSilent());
        hash = (hash * 486187739) + BooleanUtil.hashOf(o.isStopSound());
        return hash;
    }

    @Override
    protected int computeHash(Object obj) {
        // A non-Visitor argument fails this cast with ClassCastException.
        return computeTypedHash((Visitor) obj);
    }

    @Override
    protected boolean compareValues(Object a, Object b) {
        return areKeysEqual((Visitor) a, (Visitor) b);
    }
}
