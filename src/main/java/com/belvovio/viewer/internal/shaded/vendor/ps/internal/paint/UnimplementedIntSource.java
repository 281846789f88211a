/*
 * An IntProvider whose getValue throws NotImplementedException on every call, so it never yields a
 * value.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.NotImplementedException;

/*internal*/class UnimplementedIntSource implements IntProvider {
    @Override
    public final int getValue() { throw new NotImplementedException(); }
}
