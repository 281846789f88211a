/*
 * Class condition stored as an attribute condition on "class" and written as a dot followed by the
 * value.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ClassSelector extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public ClassSelector(String namespace, String value) {
        super(namespace, "class", value);
        // True when the value contains no space, so "a b" gives false and "a" gives true.
        singleWord_ = StringUtil.indexOf(getValue(), " ") == -1;
    }

    @Override
    public String toCondition() {
        return StringUtil.concat(".", getValue());
    }

    private boolean singleWord_;
}
