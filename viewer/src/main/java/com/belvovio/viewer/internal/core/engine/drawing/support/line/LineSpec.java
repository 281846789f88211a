/*
 * Abstract line spec whose create factory returns the package-private default implementation.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.line;

import com.belvovio.viewer.internal.core.engine.drawing.support.specs.Spec;

public abstract class LineSpec extends Spec
{
    public static LineSpec create() {
        return new DefaultLineSpec();
    }
}
