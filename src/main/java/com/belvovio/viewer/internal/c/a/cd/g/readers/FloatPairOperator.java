/*
 * Creates a FilledPathShape, which AbstractTripleOperator fills with three float triples and the
 * default 0 and 1 Y pair.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.FilledPathShape;

public class FloatPairOperator extends AbstractTripleOperator
{
    @Override
    public StyleElement createElement()
    {
        return new FilledPathShape();
    }
}
