/*
 * Stores the ref and pass attributes of a technique override, both typed NCName in their
 * annotations. The field reference backs the attribute ref, so the Java name and the attribute
 * name differ. Both start null and are assigned as given, with no validation or lookup of what
 * they name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec
@MarkerAttribute
public class TechniqueOverride extends ColladaElement {
    private String reference;
    private String pass;

    @AttributeSpec(name = "ref", type = "NCName")
    public final String getReference() {
        return reference;
    }

    @AttributeSpec(name = "ref", type = "NCName")
    public final void setReference(String value) {
        reference = value;
    }

    @AttributeSpec(name = "pass", type = "NCName")
    public final String getPass() {
        return pass;
    }

    @AttributeSpec(name = "pass", type = "NCName")
    public final void setPass(String value) {
        pass = value;
    }
}
