/*
 * Names three vertical alignment codes, 0 to 2, as int constants. The static block registers their
 * display names with EnumBase when the class loads, and the private constructor leaves no
 * instances.
 */
package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.sync.EnumBase;

final class VerticalAlignment extends EnumBase {
    public static final int TOP = 0;

    public static final int CENTER = 1;

    public static final int BOTTOM = 2;

    private VerticalAlignment() {
    }

    static {
        EnumBase.register(new VerticalAlignmentType());
    }

    private final static class VerticalAlignmentType extends PlainEnumInfo {
        VerticalAlignmentType() {
            super(VerticalAlignment.class, Integer.class);

            addConstant("Top", TOP);
            addConstant("Center", CENTER);
            addConstant("Bottom", BOTTOM);
        }
    }
}
