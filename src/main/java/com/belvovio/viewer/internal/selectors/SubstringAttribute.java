/*
 * Substring attribute condition written with the *= operator, so title and "note" give
 * [title*="note"].
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SubstringAttribute extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public SubstringAttribute(String namespace, String attrName, String value) {
        super(namespace, attrName, value);
    }

    @Override
    public String toCondition() {
        return StringUtil.concatObjects('[', getAttrName(), "*=\"", getValue(), "\"]");
    }
}
