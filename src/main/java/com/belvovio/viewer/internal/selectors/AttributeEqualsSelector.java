/*
 * An attribute selector whose condition text has the form [name="value"], for example [lang="en"],
 * which is the CSS exact-match test.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AttributeEqualsSelector extends AttributeBase
{
    public AttributeEqualsSelector(String name, String prefix, String value)
    {
        super(name, prefix, value);
    }

    @Override
    public String toCondition()
    {
        return StringUtil.concatAll('[', getAttrName(), "=\"", getValue(), "\"]");
    }
}
