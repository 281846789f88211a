/*
 * Abstract member base whose getMemberType always returns 2.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

public abstract class MemberKind extends MemberInfoBase {
    @Override
    public int getMemberType() {
        return 2;
    }

    protected MemberKind() {
    }
}
