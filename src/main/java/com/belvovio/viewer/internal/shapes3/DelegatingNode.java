/*
 * Adapts a TextBulletFormat to ValueReader by forwarding each getter to the delegate fixed at
 * construction, keeping no other state.
 */
package com.belvovio.viewer.internal.shapes3;

class DelegatingNode implements ValueReader {
    @Override
    public final byte getFlagsByte() {
        return delegate.getStyle3();
    }

    @Override
    public final byte getTypeByte() {
        return delegate.getBulletIndex();
    }

    @Override
    public final short getShortValue() {
        return delegate.getLevel();
    }

    @Override
    public final boolean isEnabled() {
        return delegate.isEmpty();
    }

    @Override
    public final String getTextValue() {
        return delegate.getText();
    }

    public final TextBulletFormat delegate;

    public DelegatingNode(TextBulletFormat delegate) {
        this.delegate = delegate;
    }
}
