/*
 * Builds a BalanceProcessor for one of five pass classes, handing each the same context node. The
 * requested class is matched by comparing its TypeInfo2 with each pass's TypeInfo2. Any other
 * class raises InvalidOperationException2.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PageLayoutFactory {
    static <T extends BalanceProcessor> BalanceProcessor create(Class<T> type, LayoutNode context) {
        TypeInfo2 typeInfo = TypeHelper.getTypeInfo(type);
        // Uses reference equality, so a match depends on getTypeInfo returning the same object for
        // the same class; a subclass of a listed pass does not match.
        if (typeInfo == TypeHelper.getTypeInfo(LayoutPassA.class)) {
            return new LayoutPassA(context);
        }
        if (typeInfo == TypeHelper.getTypeInfo(LayoutPassB.class)) {
            return new LayoutPassB(context);
        }
        if (typeInfo == TypeHelper.getTypeInfo(TransformPass.class)) {
            return new TransformPass(context);
        }
        if (typeInfo == TypeHelper.getTypeInfo(FinishPass.class)) {
            return new FinishPass(context);
        }
        if (typeInfo == TypeHelper.getTypeInfo(TrailPass.class)) {
            return new TrailPass(context);
        }
        // The message joins a fixed decoded prefix with the unmatched type's name.
        throw new InvalidOperationException2(StringUtils.concatStrings(new String[]{StringDecoder.decode(new byte[]{-90, 41, -1, -65, -1, 62, 116, -63, 1, -126, 79, 90, -112, 30, -100, -2, -54, -53, -17, -76, -99, 34, -24, -25, -5, 34, 103, -48, 94, -58}), typeInfo.getName()}));
    }
}
