/*
 * BaseNode holding a Brush2 in a transient field, which default Java serialization skips.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;

public class WrapperNode extends BaseNode {
    private transient Brush2 wrapped;

    public WrapperNode(final Brush2 wrapped) {
        this.wrapped = wrapped;
    }
}
