/*
 * Small value object carrying an int state and an optional context object to serialization
 * callbacks and constructors. copy and clone make a new instance with the same state and the same
 * context reference. equals compares both fields while hashCode uses state alone, so equal
 * contexts still hash equally.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class StreamingContext2 extends TypedBase {
    private int state;
    private Object context;

    /**
     * Gives state 0 and a null context.
     */
    public StreamingContext2() {
    }

    /**
     * Leaves context null; copyTo is the only member here that sets context, taking it from
     * another instance.
     */
    public StreamingContext2(int state) {
        this.state = state;
        context = null;
    }

    public Object getContext() {
        return context;
    }

    public int getState() {
        return state;
    }

    @Override
    public int hashCode() {
        return state;
    }

    public void copyTo(StreamingContext2 obj) {
        obj.state = state;
        obj.context = context;
    }

    public StreamingContext2 copy() {
        StreamingContext2 clone = new StreamingContext2();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * state is compared directly and context with areEqual.
     */
    private boolean sameAs(StreamingContext2 obj) {
        return ((obj.state == state) && DelegateUtils.areEqual(obj.context, context));
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof StreamingContext2)) {
            return false;
        }
        StreamingContext2 that = (StreamingContext2) obj;
        return sameAs(that);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((StreamingContext2) o);
    }

}
