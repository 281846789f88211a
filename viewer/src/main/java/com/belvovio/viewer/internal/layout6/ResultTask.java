/*
 * A Delegate subclass whose implementations give back a typed result through getResult.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

abstract class ResultTask<TResult> extends Delegate {

    public abstract TResult getResult();
}
