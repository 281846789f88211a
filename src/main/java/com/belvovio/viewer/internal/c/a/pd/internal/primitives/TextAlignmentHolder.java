/*
 * Wraps a TextAlignment fixed at construction and compares holders by the reference identity of
 * that value. It does so both through static helpers and through an equals override that delegates
 * to a private instance check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class TextAlignmentHolder implements ConstructorLoader {
    private TextAlignment textAlignment;

    public TextAlignmentHolder(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    /**
     * This uses == on the TextAlignment references, so two holders that both wrap null are treated
     * as the same.
     */
    public static boolean sameTextAlignment(TextAlignmentHolder textAlignmentHolder1,
                                                TextAlignmentHolder textAlignmentHolder2) {
        return textAlignmentHolder1.getTextAlignment() == textAlignmentHolder2.getTextAlignment();
    }

    public static boolean differentTextAlignment(TextAlignmentHolder textAlignmentHolder1,
                                                     TextAlignmentHolder textAlignmentHolder2) {
        return !TextAlignmentHolder.sameTextAlignment(textAlignmentHolder1, textAlignmentHolder2);
    }

    /**
     * This is a one-argument overload of the static method, and Java selects it by argument count.
     * equals calls it only after the instanceof check guarantees the cast succeeds.
     */
    private boolean sameTextAlignment(TextAlignmentHolder obj) {
        return obj.getTextAlignment() == this.getTextAlignment();
    }

    /**
     * The checks run in this order: null gives false, the same instance gives true, any other type
     * gives false. Only another TextAlignmentHolder reaches the alignment comparison.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof TextAlignmentHolder)) {
            return false;
        }
        return this.sameTextAlignment((TextAlignmentHolder) obj);
    }
}
