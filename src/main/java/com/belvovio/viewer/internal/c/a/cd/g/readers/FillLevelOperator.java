/*
 * Creates a FillEffect, whose one-byte level AbstractByteOperator reads and adds to the top
 * layer's effects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.FillEffect;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class FillLevelOperator extends AbstractByteOperator
{
    @Override
    public StyleElement createElement()
    {
        return new FillEffect();
    }
}
