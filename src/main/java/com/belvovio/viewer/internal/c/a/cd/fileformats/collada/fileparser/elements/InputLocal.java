/*
 * Pairs a semantic token with a source attribute, both plain Strings that start null; unlike
 * InputLocalOffset it keeps no offset or set number.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "input_local_type")
public class InputLocal extends ColladaElement {

    private String semantic;

    /**
     * Stored exactly as given; its annotation names no type, and nothing here checks its form or
     * resolves what it points to.
     */
    private String source;

    @ElementAttribute(name = "semantic", type = "NMTOKEN")
    public final String getSemantic() {
        return this.semantic;
    }

    @ElementAttribute(name = "semantic", type = "NMTOKEN")
    public final void setSemantic(String value) {
        this.semantic = value;
    }

    @ElementAttribute(name = "source")
    public final String getSource() {
        return this.source;
    }

    @ElementAttribute(name = "source")
    public final void setSource(String value) {
        this.source = value;
    }
}
