/*
 * Abstract Delegate whose recover method receives a sender and an ErrorContext and returns an
 * object.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class FallbackHandler extends Delegate {
    public abstract Object recover(Object sender, ErrorContext errorInfo);
}
