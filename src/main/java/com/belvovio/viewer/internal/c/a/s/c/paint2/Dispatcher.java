/*
 * Callback contract for DelegatingRenderer: it receives visitLeaf on prepare, visitGroup on
 * finish, and visitWith, together with the calling renderer, on process.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;

public abstract class Dispatcher {
    public abstract void visitLeaf(DocumentObject record, GraphicsState state);

    public abstract void visitGroup(DocumentObject record, GraphicsState state);

    public abstract void visitWith(DocumentObject record, DelegatingRenderer renderer, GraphicsState state);
}
