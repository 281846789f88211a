/*
 * Holds a compiled pattern for backslash escapes and a nested flag type with seven named values, 0
 * through 6. The pattern matches a backslash followed by two to six characters, each a hex digit
 * or a newline, carriage return or form feed.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.ifc.types.BitFlags;

public class HexEscapes {
    /**
     * At least two characters must follow the backslash, so "\41" matches but "\A" does not. This
     * differs from the one-to-six pattern in CssIdentifier.
     */
    private static RegexMatcher hexEscapePattern = new RegexMatcher("\\\\([\\n\\r\\f0-9a-fA-F]{2,6})", 0);

    public static final class HexEscapeKind extends BitFlags<HexEscapeKind> {
        public static final HexEscapeKind HEX_KIND_0 = new HexEscapeKind(0);
        public static final HexEscapeKind HEX_KIND_1 = new HexEscapeKind(1);
        public static final HexEscapeKind HEX_KIND_2 = new HexEscapeKind(2);
        public static final HexEscapeKind HEX_KIND_3 = new HexEscapeKind(3);
        public static final HexEscapeKind HEX_KIND_4 = new HexEscapeKind(4);
        public static final HexEscapeKind HEX_KIND_5 = new HexEscapeKind(5);
        public static final HexEscapeKind HEX_KIND_6 = new HexEscapeKind(6);
        static { assignNames(HexEscapeKind.class); }

        protected HexEscapeKind() {
        }
        protected HexEscapeKind(int value) {
            super(value);
        }
    }

}
