/*
 * Base for style values: keeps the source token, renders it for toString, and lets subclasses in
 * this package view it as a LengthValue through an unchecked cast.
 */
package com.belvovio.viewer.internal.css.value;

import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

public abstract class CssValue
{
    private Token node;

    protected CssValue( final Token node )
    {
        this.node = node;
    }

    @Override
    public String toString()
    {
        return this.node.render();
    }

    LengthValue asStyleNode()
    {
        return (LengthValue)this.node;
    }
}
