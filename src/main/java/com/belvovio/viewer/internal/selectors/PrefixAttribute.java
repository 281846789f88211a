/*
 * Prefix attribute condition written with the ^= operator, so href and "http" give [href^="http"].
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PrefixAttribute extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public PrefixAttribute(String namespace, String attrName, String value) {
        super(namespace, attrName, value);
    }

    @Override
    public String toCondition() {
        return StringUtil.concatObjects('[', getAttrName(), "^=\"", getValue(), "\"]");
    }
}
