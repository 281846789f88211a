/*
 * A colour format node that keeps its state in a CoordinateSet peer, created only when a write
 * needs it. Until a peer exists, reads return -1, null or false. Writes go through resolve or
 * resolveIfChanged on the FormatNode base before touching the peer, and each write that reaches
 * the peer ends in notifyChanged. notifyChanged fans out to every non-null listener in
 * colorListeners. The no-argument constructor initializes at once and installs an empty
 * CoordinateSet, while the one-argument constructor leaves the peer to createValue.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class ColorFormat2 extends FormatNode implements FontBlock {
    private AbstractShapeProcessor colorChangeHandler;


    /**
     * The initializer of this anonymous list assigns colorChangeHandler. That field has no
     * initializer of its own, so the value set here is kept. The handler walks the list's own
     * items and skips null entries.
     */
    final DelegateList<AbstractShapeProcessor> colorListeners = new DelegateList<AbstractShapeProcessor>() {
        {
            ColorFormat2.this.colorChangeHandler = new AbstractShapeProcessor() {
                @Override
                public void process() {
                    for (AbstractShapeProcessor listener : items) {
                        if (listener == null) {
                            continue;
                        }
                        listener.process();
                    }
                }
            };
        }
    };

    ColorFormat2(Copyable copyable) {
        super(copyable);
    }

    ColorFormat2() {
        // A null copyable is passed to the base, then initialization is forced and a fresh
        // CoordinateSet becomes the value right away, so hasValue holds from construction.
        super(null);
        ensureInitialized();
        setValue(new CoordinateSet());
    }

    @Override
    Object createValue() {
        return new CoordinateSet(this.copy());
    }

    final CoordinateSet getPeer() {
        return (CoordinateSet) getValue();
    }

    @Override
    public final int getNativeStyle() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getFirstIndex();
    }

    @Override
    public final void setNativeStyle(int nativeStyle) {
        // The -1 sentinel, which getNativeStyle returns when there is no peer, is passed with the
        // new value. If there is still no peer afterwards, nothing is stored and no listener
        // fires.
        resolveIfChanged(-1, nativeStyle);
        if (hasValue()) {
            getPeer().setFirstIndex(nativeStyle);
            notifyChanged();
        }
    }

    @Override
    public final int getNativeWeight() {
        if (!hasValue()) {
            return -1;
        }
        return getPeer().getSecondIndex();
    }

    @Override
    public final void setNativeWeight(int nativeWeight) {
        resolveIfChanged(-1, nativeWeight);
        if (hasValue()) {
            getPeer().setSecondIndex(nativeWeight);
            notifyChanged();
        }
    }

    @Override
    public final void setRgb(float a, float b, float c) {
        // Writing all three components as zero on a node with no peer is a no-op and creates no
        // peer. Any other triple forces resolve; for example (0, 0, 0.5) creates the peer, stores
        // the values and notifies.
        if (!hasValue() && a == 0.0F && b == 0.0F && c == 0.0F) {
            return;
        }
        resolve();
        getPeer().setValues(a, b, c);
        notifyChanged();
    }

    @Override
    public final float[] getRgb() {
        if (!hasValue()) {
            return null;
        }
        return getPeer().getValues();
    }

    final boolean isNativeVisible() {
        if (hasValue()) {
            return getPeer().isDirty();
        }
        return false;
    }

    final void setNativeVisible(boolean b) {
        // false is the unset sentinel here, matching what isNativeVisible returns when there is no
        // peer.
        resolveIfChanged(false, b);
        if (hasValue()) {
            getPeer().setDirty(b);
            notifyChanged();
        }
    }

    final float[] getNativeColors() {
        if (!hasValue()) {
            return null;
        }
        return getPeer().getValuesInternal();
    }

    final void assign(FontBlock block) {
        // This returns without change only when neither this node nor block has a value. The cast
        // assumes block is a FormatNode, and any other FontBlock throws ClassCastException.
        if (!hasValue() && !((FormatNode) block).hasValue()) {
            return;
        }
        resolve();
        getPeer().copyFrom(block);
        notifyChanged();
    }

    /**
     * This fires only when the handler has been set and at least one listener is registered. An
     * empty list costs no dispatch.
     */
    private void notifyChanged() {
        AbstractShapeProcessor handler = this.colorChangeHandler;
        if (handler == null) {
            return;
        }
        if (this.colorListeners.isEmpty()) {
            return;
        }
        handler.process();
    }
}
