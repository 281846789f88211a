package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Comparator;

/**
 * Case-sensitive ordering, the default for FontNameComparer.
 */
public class OrdinalComparer implements Comparator {

    /**
     * The singleton instance.
     */
    public static final Comparator INSTANCE = new OrdinalComparer();

    /**
     * This is a singleton class whose instance should be obtained through the
     * {@link #INSTANCE} field.
     */
    private OrdinalComparer() {
    }

    /**
     * Compares two strings ordinally.
     *
     * @param a    the first string (left operand)
     * @param b    the second string (right operand)
     * @throws ClassCastException   if <code>a</code> or <code>b</code> is not a <code>String</code>.
     **/
    @Override
    public final int compare(Object a, Object b) {
        // A non-String argument fails the cast with ClassCastException.
        return StringUtil.compareOrdinal((String) a, (String) b);
    }
}
