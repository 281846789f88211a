/*
 * Forwards hasNext, next and reset to an Enumerator fixed at construction. Subclasses such as
 * KeyEnumerator reach the same instance through getEnumerator, so their reads advance the shared
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class ObjectEnumerator {
    private final Enumerator<Object> _enumerator;

    public ObjectEnumerator(Enumerator<Object> enumerator) {
        this._enumerator = enumerator;
    }

    public boolean hasNext() {
        return _enumerator.hasNext();
    }

    public void reset() {
        _enumerator.reset();
    }

    public Object next() {
        return _enumerator.next();
    }

    protected Enumerator<Object> getEnumerator() {
        return _enumerator;
    }
}
