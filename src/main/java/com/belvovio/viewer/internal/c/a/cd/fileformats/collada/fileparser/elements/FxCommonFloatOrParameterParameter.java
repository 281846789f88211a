/*
 * Holds only a ref attribute, a String that is null until setReference runs; nothing in the class
 * resolves what it names.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType
public class FxCommonFloatOrParameterParameter extends ColladaElement {

    /**
     * Its getter and setter share the annotation name ref with type NCName, which pairs them.
     */
    private String reference;

    @ElementAttribute(name = "ref", type = "NCName")
    public final String getReference() {
        return this.reference;
    }

    @ElementAttribute(name = "ref", type = "NCName")
    public final void setReference(String value) {
        this.reference = value;
    }
}
