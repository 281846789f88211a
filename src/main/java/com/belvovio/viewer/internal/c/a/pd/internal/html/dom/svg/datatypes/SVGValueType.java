/*
 * Abstract base for SVG data values, holding the node flags for detached, read-only and
 * observer-suppressed state. It supplies the read-only copy, the property-change relay, a dispose
 * pattern and string formatting. Subclasses supply deepClone, which asReadOnly depends on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.formatters.FormatterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

public abstract class SVGValueType extends DOMObject implements Disposable {
    /**
     * A public field, so subclasses and collections such as SVGTransformList set flags on their
     * items directly.
     */
    public Node.NodeFlags flags;

    protected SVGValueType() {
        this.flags = new Node.NodeFlags();

        // Every new value starts detached until something clears the flag with setDetached(false).
        flags.assignFlag(Node.NodeFlags.DETACHED, true);
    }

    public boolean isReadOnly() {
        return flags.isMarked(Node.NodeFlags.NODE_READ_ONLY);
    }

    public SVGValueType asReadOnly() {
        // The read-only result is a fresh clone; this object keeps its own flags and stays
        // writable.
        SVGValueType clone = (SVGValueType) deepClone();
        clone.flags.assignFlag(Node.NodeFlags.NODE_READ_ONLY, true);
        return clone;
    }

    public boolean isDetached() {
        return flags.isMarked(Node.NodeFlags.DETACHED);
    }

    public void setDetached(boolean value) {
        flags.assignFlag(Node.NodeFlags.DETACHED, value);
    }

    public boolean isObserverSuppressed() {
        return flags.isMarked(Node.NodeFlags.OBSERVER_SUPPRESSED);
    }

    public void setObserverSuppressed(boolean value) {
        flags.assignFlag(Node.NodeFlags.OBSERVER_SUPPRESSED, value);
    }

    /**
     * The suppression check reads this object's flag, but the event is raised on initializer,
     * which may be a different object.
     */
    public void notifyPropertyChanged(SVGValueType initializer, String propertyName) {
        if (isObserverSuppressed()) {
            return;
        }

        initializer.fireNotifyPropertyChanged(propertyName);
    }

    @Override
    public void dispose() {
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing) {
    }

    public abstract Object deepClone();

    @Override
    public String toString() {
        // Looks up a formatter by the runtime class's key, so each subclass can format differently
        // without overriding toString.
        return FormatterRegistry.find(getKey()).format(this);
    }

    public TypeKey getKey() {
        return TypeKey.fromType(getClass());
    }
}
