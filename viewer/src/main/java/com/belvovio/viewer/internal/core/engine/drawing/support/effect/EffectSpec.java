/*
 * Effect spec holding a fixed size, which is 5 by default.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.effect;

import com.belvovio.viewer.internal.core.engine.drawing.support.specs.Spec;

public class EffectSpec extends Spec
{
    private final double size;

    EffectSpec()
    {
        // The int 5 widens to a double size of 5.0.
        this(5);
    }

    EffectSpec(double size)
    {
        this.size = size;
    }

    public static EffectSpec create()
    {
        return new EffectSpec();
    }
}
