/*
 * Keeps a sid attribute and the element's raw text content; the text stays an unparsed string, so
 * no split into numbers and no count check happens in this class. The class names Rotate in its
 * element substitution annotation and extends ColladaElement without overriding anything.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.ElementSubstitution;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TextContent;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec(name = "targetable_float4_type")
@MarkerAttribute
@ElementSubstitution(type = Rotate.class)
public class TargetableFloat4 extends ColladaElement {
    private String sid;
    /**
     * Null until setText is called.
     */
    private String text;

    @AttributeSpec(type = "NCName", name = "sid")
    public final String getSid() {
        return sid;
    }

    @AttributeSpec(type = "NCName", name = "sid")
    public final void setSid(String value) {
        sid = value;
    }

    @TextContent
    public final String getText() {
        return text;
    }

    @TextContent
    public final void setText(String value) {
        text = value;
    }
}
