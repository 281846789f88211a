/*
 * An alpha value node: withAlpha copies a colour with alpha round(255 × value), complete replaces
 * the value by one minus it, and writeTo emits it under "alpha". Example: after complete, 0.25
 * becomes 0.75, giving alpha 191.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class Stroke2 extends ValueNode implements  Completable {
    @Override
    public final DrColor2 withAlpha(DrColor2 color) {
        return new DrColor2(DoubleComparer.round(255.0 * this.getValue()), color);
    }

    @Override
    public final int getDepth() {
        return 0;
    }

    @Override
    protected final ValueNode createInstance() {
        return new Stroke2();
    }

    @Override
    public final void complete() {
        setValue(1.0D - getValue());
    }

    @Override
    public final void writeTo(String name, AttributeWriter writer) {
        writeValue("alpha", name, ImageResolver.formatValue(getValue()), writer);
    }
}
