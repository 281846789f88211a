/*
 * An attribute selector whose condition text has the form [name$="value"], for example
 * [href$=".pdf"], which is the CSS ends-with match.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AttributeEndsWithSelector extends AttributeBase
{
    public AttributeEndsWithSelector(String name, String prefix, String value)
    {
        super(name, prefix, value);
    }

    @Override
    public String toCondition()
    {
        return StringUtil.concatAll('[', getAttrName(), "$=\"", getValue(), "\"]");
    }
}
