/*
 * Wraps a single Accessor child annotated as accessor; the field is null until setAccessor runs,
 * and the setter keeps the given Accessor by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@TypeSpec
public class TechniqueCommon extends ColladaElement {
    private Accessor accessor;

    @GeometrySpec(name = "accessor")
    public final Accessor getAccessor() {
        return accessor;
    }

    @GeometrySpec(name = "accessor")
    public final void setAccessor(Accessor value) {
        accessor = value;
    }
}
