/*
 * Listener that copies a changed property into the container unless the container already holds
 * that key; for key 1160 missing from baseProps, it writes 720 instead, or removes the key when
 * styleProps already holds 720.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyFilter implements PropertyListener {
    private PageBreakBox baseProps;
    private PageBreakBox styleProps;

    PropertyFilter(final PageBreakBox styleProps, final PageBreakBox effectiveProps) {
        this.baseProps = styleProps;
        this.styleProps = effectiveProps;
    }

    @Override
    public final void onPropertyChanged(final Disposable container, final int sprmcode, final Object value) {
        if (container.contains(sprmcode)) {
            return;
        }
        Object val = value;
        if (sprmcode == 1160 && !this.baseProps.contains(sprmcode)) {
            // The cast assumes styleProps holds an integer for 1160.
            if ((int) this.styleProps.get(1160) == 720) {
                container.remove(sprmcode);
                return;
            }
            val = 720;
        }
        container.set(sprmcode, val);
    }
}
