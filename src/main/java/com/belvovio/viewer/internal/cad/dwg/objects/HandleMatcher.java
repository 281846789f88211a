/*
 * Predicate matching a Long against the value in slot zero of a shared array, read at each call.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;

class HandleMatcher extends FuncDelegate<Long> {
    final long[] outer;

    HandleMatcher(long[] handle) {
        super();
        outer = handle;
    }

    @Override
    public boolean invoke(Long p) {
        return p.longValue() == outer[0];
    }
}
