/*
 * Abstract named evaluator whose one-argument evaluate passes a null namespace resolver to the
 * two-argument form that subclasses implement.
 */
package com.belvovio.viewer.internal.c.a.s.c.bH;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.xml3.NamespaceResolver;

public abstract class AdaptiveResampler {
    public abstract String getName();

    public Object evaluate(ClrType clrType) {
        return evaluate(clrType, null);
    }

    public abstract Object evaluate(ClrType clrType, NamespaceResolver namespaceResolver);
}
