/*
 * Wraps another PdfNode and passes each call straight through to it, so a subclass can change one
 * method by overriding it while the rest keep the wrapped node's behaviour. Arguments and results
 * pass unchanged, except that addEntry hands on a copy of its size. The wrapped node is the only
 * state, and calls reach it in the order the caller makes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.style.NodeBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.style.NodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.style.NodeProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.style.NodeState;
import com.belvovio.viewer.internal.c.a.pd.internal.style.PdfNode;

public class FontDelegate implements PdfNode {
    /**
     * Protected so subclasses can read it or point it at another node; each forwarding method
     * reads it at call time, so a replacement takes effect on the next call.
     */
    protected PdfNode delegate;

    /**
     * Stored without a check: a null delegate is accepted here and fails with a
     * NullPointerException only on the first forwarded call.
     */
    public FontDelegate(PdfNode delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isVisible() {
        return delegate.isVisible();
    }

    @Override
    public String getLabel() {
        return delegate.getLabel();
    }

    @Override
    public NodeState getState() {
        return delegate.getState();
    }

    @Override
    public void setState(NodeState value) {
        delegate.setState(value);
    }

    @Override
    public NodeProperties getProperties() {
        // Getters like this return the delegate's own objects, so changes made through them reach
        // the wrapped node.
        return delegate.getProperties();
    }

    @Override
    public NodeBounds getBounds() {
        return delegate.getBounds();
    }

    @Override
    public TransformMatrix getTransform() {
        return delegate.getTransform();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void setCulture(CultureInfo2 culture) {
        delegate.setCulture(culture);
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void commit() {
        delegate.commit();
    }

    @Override
    public void setTag(String value) {
        delegate.setTag(value);
    }

    /**
     * Because of the copy, later changes the caller makes to its SizeF2 don't reach the delegate;
     * a null size throws a NullPointerException here before the delegate is called.
     */
    @Override
    public void addEntry(int id, String text, String unicode, SizeF2 size) {
        // the delegate receives a copy of the size
        delegate.addEntry(id, text, unicode, size.copy());
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void update() {
        delegate.update();
    }

    @Override
    public NodeContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }

    @Override
    public void prepare() {
        delegate.prepare();
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void save() {
        delegate.save();
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void apply() {
        delegate.apply();
    }

    @Override
    public void validate() {
        delegate.validate();
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void setValue(Object value) {
        delegate.setValue(value);
    }
}
