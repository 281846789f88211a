/*
 * Raw Comparator that casts both arguments to XmlAttribute3 and delegates to compareTo, so any
 * other type throws ClassCastException.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Comparator;

final class ElementComparator implements Comparator {
    @Override
    public final int compare(Object x, Object y) {
        XmlAttribute3 n1 = (XmlAttribute3)x;
        XmlAttribute3 n2 = (XmlAttribute3)y;
        return n1.compareTo(n2);
    }
}
