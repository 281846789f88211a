/*
 * Performs the inherited bounds layout and then registers this instance with the context's
 * tracker.
 */
package com.belvovio.viewer.internal.layout7;

final class RegistrationHandler extends BoundsLayout {

    public RegistrationHandler(DocumentContext4 context) {
        super(context);
    }

    @Override
    protected final void doLayout() throws Exception {
        super.doLayout();
        getContext().getTracker().track(this);
    }
}
