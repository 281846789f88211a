/*
 * Creates a LineEffect, whose one-byte level AbstractByteOperator reads and adds to the top
 * layer's effects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.LineEffect;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class TextLevelOperator extends AbstractByteOperator
{
    @Override
    public StyleElement createElement()
    {
        return new LineEffect();
    }

}
