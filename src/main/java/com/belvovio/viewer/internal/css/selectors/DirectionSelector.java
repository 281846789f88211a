/*
 * Direction pseudo-class that renders as ":dir(value)", e.g. ":dir(rtl)".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.css.parser.CssWarningException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class DirectionSelector extends PseudoStateBase {
    private String direction;

    public DirectionSelector(String direction) {
        super("dir(");
        // Only "ltr", "rtl" and "auto" are kept. Any other value, null included, throws
        // CssWarningException carrying that value.
        if ("ltr".equals(direction) || "rtl".equals(direction) || "auto".equals(direction)) {
            this.direction = direction;
            return;
        }
        throw new CssWarningException(direction);
    }

    @Override
    public String toCss() {
        return Strings.format(":{0}{1})", new Object[]{"dir(", this.direction});
    }
}
