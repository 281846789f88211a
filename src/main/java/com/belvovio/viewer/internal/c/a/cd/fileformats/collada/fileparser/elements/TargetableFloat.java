/*
 * Holds a COLLADA targetable float: an optional sid attribute and a numeric value taken from the
 * element's text content. It does not extend ColladaElement, so it has no createGeometry and
 * carries data only.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TextContent;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec(name = "targetable_float_type")
@MarkerAttribute
public class TargetableFloat {
    private String sid;
    /**
     * Defaults to 0.0 when no text content has been set.
     */
    private double value;

    @AttributeSpec(name = "sid", type = "NCName")
    public final String getSid() {
        return sid;
    }

    @AttributeSpec(name = "sid", type = "NCName")
    public final void setSid(String value) {
        sid = value;
    }

    @TextContent
    public final double getValue() {
        return value;
    }

    @TextContent
    public final void setValue(double value) {
        this.value = value;
    }
}
