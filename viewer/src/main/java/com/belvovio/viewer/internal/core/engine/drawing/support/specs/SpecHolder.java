/*
 * Groups one fill spec, one line spec and one effect spec. The default constructor builds each
 * from its type's create factory, while the copy constructor takes the references held by another
 * holder. The fields are set only in the constructors, because the setters are private.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.specs;

import com.belvovio.viewer.internal.core.engine.drawing.support.fill.FillSpec;
import com.belvovio.viewer.internal.core.engine.drawing.support.line.LineSpec;
import com.belvovio.viewer.internal.core.engine.drawing.support.effect.EffectSpec;

public class SpecHolder
{
    private FillSpec fillSpec;
    private LineSpec lineSpec;
    private EffectSpec effectSpec;

    public SpecHolder()
    {
        // Each spec type's create factory supplies the default, so every new holder starts with
        // fresh default specs.
        setFill(FillSpec.create());
        setLine(LineSpec.create());
        setEffect(EffectSpec.create());
    }

    public SpecHolder(SpecHolder tocopy)
    {
        // References are shared, not cloned, so both holders point at the same spec objects; a
        // null argument throws NullPointerException.
        setFill(tocopy.getFill());
        setLine(tocopy.getLine());
        setEffect(tocopy.getEffect());
    }

    public final FillSpec getFill()
    {
        return fillSpec;
    }

    private void setFill(FillSpec value)
    {
        fillSpec = value;
    }

    public final LineSpec getLine()
    {
        return lineSpec;
    }

    private void setLine(LineSpec value)
    {
        lineSpec = value;
    }

    public final EffectSpec getEffect()
    {
        return effectSpec;
    }

    private void setEffect(EffectSpec value)
    {
        effectSpec = value;
    }
}
