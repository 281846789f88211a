/*
 * Rule with type code 2 whose label is simply the string last passed to setValue, and null until
 * then.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.Terminal;

class StringRule extends AbstractCssRule implements Terminal
{
	private String value;

    public StringRule(Stylesheet parent, Node2 owner)
    {
        super(parent, owner, (short) 2);
    }

    @Override
    public String getLabel()
    {
        return value;
    }

    @Override
    public void setValue(String value)
    {
        this.value = value;
    }
}
