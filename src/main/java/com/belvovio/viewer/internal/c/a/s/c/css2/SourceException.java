/*
 * Thrown by NamedElement.acceptVisitor when a visit returns 1, keeping the visited element in
 * source.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.core.base.shared.Visitable;
import com.belvovio.viewer.internal.core.base.shared.exceptions.InvalidStateException;

public class SourceException extends InvalidStateException {
    public SourceException(Visitable source) {
        this.source = source;
    }

    Visitable source;
}
