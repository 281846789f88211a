/*
 * Id condition stored as attribute "id" and written as "#" plus the value, so "main" gives
 * "#main".
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class IdSelector extends com.belvovio.viewer.internal.selectors.AttributeBase {

    public IdSelector(String namespace, String value) {
        super(namespace, "id", value);
    }

    @Override
    public String toCondition() {
        return StringUtil.concat("#", getValue());
    }
}
