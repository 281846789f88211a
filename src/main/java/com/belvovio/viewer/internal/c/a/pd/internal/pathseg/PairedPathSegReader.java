/*
 * Reads coordinate pairs as two floats and turns them into segments: the first pair an instance
 * reads becomes a move-to through createMoveTo, and every later pair becomes a line-to through
 * createLineTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathseg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;

/**
 * Base class for two paired values.
 */
public abstract class PairedPathSegReader extends PathSegReader {
    /**
     * True until the first segment is built; reset clears only the buffers, so this switch stays
     * off for the reader's lifetime.
     */
    private boolean first;

    /**
     * Creates a new segment reader.
     */
    public PairedPathSegReader() {
        this.first = true;
    }

    @Override
    protected GenericList<RuntimeType> getTypes() {
        GenericList<RuntimeType> values = new GenericList<RuntimeType>();

        values.addItem(TypeHelper.typeOf(Float.TYPE));
        values.addItem(TypeHelper.typeOf(Float.TYPE));
        return values;
    }

    protected abstract SVGPathSeg createMoveTo(float x, float y);

    protected abstract SVGPathSeg createLineTo(float x, float y);

    @Override
    protected SVGPathSeg nextSegment() {
        // The first pair creates the initial segment, all following pairs the other kind
        if (first) {
            first = false;
            // Indices 0 and 1 assume the values buffer was emptied with reset before this pair was
            // read.
            return createMoveTo(values.get_Item(0), values.get_Item(1));
        } else {
            return createLineTo(values.get_Item(0), values.get_Item(1));
        }
    }
}
