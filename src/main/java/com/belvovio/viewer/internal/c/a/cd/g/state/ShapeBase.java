/*
 * Abstract Delegate whose subclasses supply a BaseReader; RenderState keeps these in a byte-keyed
 * dictionary.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.c.a.cd.g.readers.BaseReader;
import com.belvovio.viewer.internal.delegates.Delegate;

public abstract class ShapeBase extends Delegate {
    public abstract BaseReader getShapeStyle();
}
