/*
 * Abstract fill spec whose create factory returns the package-private default implementation.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.fill;

import com.belvovio.viewer.internal.core.engine.drawing.support.specs.Spec;

public abstract class FillSpec extends Spec
{
    public static FillSpec create() {
        return new DefaultFillSpec();
    }
}
