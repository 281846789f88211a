/*
 * A single shared comparator that casts both arguments to String and orders them by
 * MessageFormatter.compare; other argument types throw ClassCastException.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.graphics.vector.platform.system.MessageFormatter;

import java.util.Comparator;

public class StringComparator implements Comparator {
    public static final Comparator INSTANCE = new StringComparator();

    private StringComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return MessageFormatter.compare((String) o1, (String) o2);
    }
}
