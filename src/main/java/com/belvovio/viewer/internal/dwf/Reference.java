/*
 * Reference is a Margin2 that holds a single string value. It is empty when that value is null or
 * empty. Visitors and collectors receive the element itself first and then its Tagged view.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Margin2;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class Reference implements Margin2 {
    private String value;

    Reference() {
    }

    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Checks whether the value is empty.
     *
     * @return <b>true</b> if the value is null or empty.
     */
    @Override
    public final boolean isEmpty() {
        // An unset value counts as empty, as does a zero-length one.
        return Strings.isNullOrEmpty(getValue());
    }

    /**
     * Applies the visitor action.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(LayerVisitor visitor) {
        // A null visitor means nothing is visited.
        if (visitor == null) {
            return;
        }

        // A false answer for the element itself skips its Tagged view.
        if (!visitor.visit(this)) {
            return;
        }

        visitor.visit((Tagged) TypeHelper.cast(this, Tagged.class));
    }

    /**
     * Collects layer elements.
     *
     * @param target target.
     */
    @Override
    public final void collect(LayerCollector target) {
        // A null target is ignored, and nothing is added.
        if (target == null) {
            return;
        }

        // The element is added before its Tagged view, in the same order accept uses.
        target.add(this);
        target.add((Tagged) TypeHelper.cast(this, Tagged.class));
    }

}
