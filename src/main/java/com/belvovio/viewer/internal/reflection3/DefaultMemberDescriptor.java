/*
 * Fixes the member kind at 2 for every descriptor derived from this class.
 */
package com.belvovio.viewer.internal.reflection3;

/**
 * 种类固定为 2 的成员描述符基类。
 */
public abstract class DefaultMemberDescriptor extends MemberDescriptor {
    protected DefaultMemberDescriptor(){}

    @Override
    public int getKind() {
        return 2;
    }

}
