/*
 * Whitespace-list attribute condition written with the ~= operator, so class and "big" give
 * [class~="big"].
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class IncludesAttribute extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public IncludesAttribute(String namespace, String attrName, String value) {
        super(namespace, attrName, value);
    }

    @Override
    public String toCondition() {
        return StringUtil.concatObjects('[', getAttrName(), "~=\"", getValue(), "\"]");
    }
}
