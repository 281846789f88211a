/*
 * Base for delegate objects that can be compared by an optional string id. The inherited
 * invocation-list operations all throw NotImplementedException, and getInvocationList and
 * removeImpl are final, so subclasses cannot supply them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.SocketHandle;

public abstract class DelegateBase extends SocketHandle {

    @Override
    public final SocketHandle[] getInvocationList() {
        throw new NotImplementedException();
    }

    @Override
    protected SocketHandle combineImpl(final SocketHandle value) {
        throw new NotImplementedException();
    }

    @Override
    protected final SocketHandle removeImpl(final SocketHandle value) {
        throw new NotImplementedException();
    }

    /**
     * Returns null here. A subclass that returns an id makes op_Equality, op_Inequality and
     * DelegateList.remove match by id instead of by equals.
     */
    public String getDelegateId() {
        return null;
    }

    public static boolean op_Equality(final DelegateBase left, final DelegateBase right) {
        if (left == null) return right == null;
        final String leftId = left.getDelegateId();
        // Ids decide the result only when both sides have one; otherwise equals decides, so a null
        // right with a non-null left compares unequal.
        if (leftId == null || right == null || right.getDelegateId() == null)
            return left.equals(right);
        return leftId.equals(right.getDelegateId());
    }

    public static boolean op_Inequality(final DelegateBase left, final DelegateBase right) {
        if (left == null) return right != null;
        final String leftId = left.getDelegateId();
        if (leftId == null || right == null || right.getDelegateId() == null)
            return !left.equals(right);
        return !leftId.equals(right.getDelegateId());
    }
}
