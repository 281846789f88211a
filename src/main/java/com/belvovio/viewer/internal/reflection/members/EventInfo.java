/*
 * Abstract base for reflected events, reporting kind code 2, the Event flag.
 */
package com.belvovio.viewer.internal.reflection.members;

public abstract class EventInfo extends MemberInfo2 {

    @Override
    public int getKind() {
        return 2;
    }

    protected EventInfo() {
    }
}
