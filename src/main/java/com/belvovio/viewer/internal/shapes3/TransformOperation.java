/*
 * Base for image transform operations that live in a ChartWorkbook-owned format tree and tell
 * subscribers when they change. Subclasses supply transform, mapping one PixelBuffer to another,
 * and describe defaults to the runtime class name. A version counter rises on each
 * incrementVersion call. notifyChanged forwards an update to every non-null handler in
 * changeNotifier through one internal listener, which is created when changeNotifier is built.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 An image transform operation.
 
*/
public abstract class TransformOperation extends FormatNode implements ShapeChild, Cloneable {
    private ShapeBase4 changeListener;
    /**
     * This initializer runs as part of field initialization, after the superclass constructor
     * returns, so changeListener is still null while FormatNode's constructor runs; notifyChanged
     * checks for that null.
     */
    final DelegateList<ShapeBase4> changeNotifier = new DelegateList<ShapeBase4>() {
        {
            TransformOperation.this.changeListener = new ShapeBase4() {
                @Override
                public void update() {
                    for (ShapeBase4 handler : handlers) {
                        if (handler != null) {
                            handler.update();
                        }
                    }
                }
            };
        }
    };
    private long version;

    TransformOperation(ChartWorkbook owner) {
        super(owner);
        resolve();
    }

    @Override
    Object createValue() {
        return this;
    }

    abstract PixelBuffer transform(PixelBuffer buffer, PenDocumentRef document);

    /**
     * Re-parents the operation and bumps the version, which also fires notifyChanged.
     * TransformOperationCollection.insert calls this before attaching its own handler, so that
     * handler does not see this change.
     */
    void initFrom(ChartWorkbook owner) {
        setOwner(owner);
        incrementVersion();
    }

    /**
     * Copy made through memberwiseClone; insert uses it when the incoming operation already has a
     * style.
     */
    TransformOperation copy2() {
        return (TransformOperation) memberwiseClone();
    }

    String describe(PenDocumentRef document, Color2 color) {
        return ObjectUtils.getTypeHandle(this).getName();
    }

    @Override
    public long getVersion() {
        return version;
    }

    final void incrementVersion() {
        // Adds one per call and then notifies subscribers; a long counter would need an enormous
        // number of changes before it wrapped.
        version += 1L;
        notifyChanged();
    }

    final void notifyChanged() {
        ShapeBase4 listener = this.changeListener;
        // Skips the call when no handlers are registered, and copes with a null listener during
        // superclass construction.
        if (listener != null && !changeNotifier.isEmpty()) {
            listener.update();
        }
    }

    protected Object memberwiseClone() {
        try {
            // CloneNotSupportedException is rethrown as an unchecked IllegalStateException, so
            // callers need no checked handling.
            return (TransformOperation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
