package com.belvovio.viewer.internal.shapes;

/**
 * Declares index lookups keyed by strings or characters, plus membership and emptiness tests.
 */
interface StringLookup {

    int indexOf(String text, boolean flag);

    int indexOf(String text, char ch);

    int indexOf(String text, String other);

    boolean isKnown(String text);

    int indexOf(char[] chars);

    boolean isEmpty();
}
