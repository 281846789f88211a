/*
 * Pseudo-class condition for :dir(), limited to the ltr, rtl and auto directions.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ext.lib.core.dom.cssvalue.InvalidCssValueException;

public class DirectionPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public DirectionPseudo(String direction) {
        // The name keeps its opening parenthesis, so toCondition appends only the direction and
        // ")": "rtl" gives ":dir(rtl)".
        super("dir(");
        // Runs after super(), so a rejected value throws before direction_ is ever set.
        if (!"ltr".equals(direction) && !"rtl".equals(direction) && !"auto".equals(direction)) {
            throw new InvalidCssValueException(direction);
        }
        direction_ = direction;
    }

    @Override
    public String toCondition() {
        return StringUtil.format(":{0}{1})", new Object[]{getName(), direction_});
    }

    private String direction_;
}
