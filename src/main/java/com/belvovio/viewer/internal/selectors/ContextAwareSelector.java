/*
 * An abstract condition base that stores an at-rule context supplied through setContext.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public abstract class ContextAwareSelector implements Condition
{
    private AtRule context;

    public void setContext(AtRule context)
    {
        this.context = context;
    }
}
