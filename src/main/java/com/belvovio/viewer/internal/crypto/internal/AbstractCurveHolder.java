/*
 * Holds a curve value and a schema element of parameters for subclasses, plus a package-level
 * untyped attachment slot; it reports uncompressed unless a subclass overrides isCompressed.
 */
package com.belvovio.viewer.internal.crypto.internal;

public abstract class AbstractCurveHolder extends SchemaItem {
    Object attachment;
    protected NodeKind curve;
    protected SchemaElement parameters;

    public NodeKind getCurve() {
        return curve;
    }

    public final SchemaElement getParameters() {
        return parameters;
    }

    public boolean isCompressed() {
        return false;
    }
}
