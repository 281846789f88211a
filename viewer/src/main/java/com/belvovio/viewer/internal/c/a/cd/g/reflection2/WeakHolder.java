/*
 * Keeps its target only through a WeakReference, so getTarget returns null once the garbage
 * collector has reclaimed it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import java.lang.ref.WeakReference;

public class WeakHolder {
    private WeakReference<Object> target = null;

    public WeakHolder(Object target) {
        this.target = new WeakReference<Object>(target);
    }

    public Object getTarget() {
        return target.get();
    }
}
