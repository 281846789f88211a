/*
 * Base for recorders that draw into a metafile; it keeps the target attributes, which subclasses
 * cast to their own metafile type.
 */
package com.belvovio.viewer.internal.metafile6;

import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.core.platform.runtime.imaging.rendermodel.GraphicsBase;

public abstract class RecorderBase extends GraphicsBase {
    protected MetafileAttributes target = null;

    protected RecorderBase(MetafileAttributes attributes) {
        this.target = attributes;
    }
}
