/*
 * Declares an arc segment's parameters for PathSegReader.read, which walks this list in order,
 * parsing floats into the values buffer and booleans into the flags buffer for nextSegment to use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathseg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;

/**
 * Base class for scanning the parameters of an arc segment.
 */
public abstract class ArcPathSegReader extends PathSegReader {
    /**
     * Creates a new segment reader.
     */
    public ArcPathSegReader() {
    }

    @Override
    protected GenericList<RuntimeType> getTypes() {
        GenericList<RuntimeType> values = new GenericList<RuntimeType>();

        values.addItem(TypeHelper.typeOf(Float.TYPE));
        values.addItem(TypeHelper.typeOf(Float.TYPE));
        values.addItem(TypeHelper.typeOf(Float.TYPE));
        // The two flags sit between the floats, so after a full read values holds indices 0 to 4
        // and flags holds 0 and 1.
        values.addItem(TypeHelper.typeOf(Boolean.TYPE));
        values.addItem(TypeHelper.typeOf(Boolean.TYPE));
        values.addItem(TypeHelper.typeOf(Float.TYPE));
        values.addItem(TypeHelper.typeOf(Float.TYPE));

        return values;
    }
}
