/*
 * Dash-match attribute condition written with the |= operator, so lang and "en" give [lang|="en"].
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DashMatchAttribute extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public DashMatchAttribute(String namespace, String attrName, String value) {
        super(namespace, attrName, value);
    }

    @Override
    public String toCondition() {
        return StringUtil.concatObjects('[', getAttrName(), "|=\"", getValue(), "\"]");
    }
}
