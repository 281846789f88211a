/*
 * Base for pseudo-class conditions that holds the name; the default toCondition writes ":" plus
 * the name, so "root" gives ":root". Subclasses whose name ends in "(" override toCondition.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class PseudoBase extends com.belvovio.viewer.internal.selectors.ContextAwareSelector implements com.belvovio.viewer.internal.selectors.PseudoCondition {

    protected PseudoBase(String name) {
        name_ = name;
    }

    @Override
    public String toCondition() {
        return StringUtil.concatObjects(':', name_);
    }

    public final String getName() {
        return name_;
    }

    private String name_;
}
