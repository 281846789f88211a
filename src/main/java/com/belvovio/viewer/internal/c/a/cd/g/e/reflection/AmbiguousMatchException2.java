/*
 * Signals that a lookup matched more than one candidate, with a default or custom message.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.reflection;

import com.belvovio.viewer.internal.exceptions2.SystemException2;

public class AmbiguousMatchException2 extends SystemException2 {
    public AmbiguousMatchException2() {
        super("Ambiguous match found.");
    }

    public AmbiguousMatchException2(String message) {
        super(message);
    }
}
