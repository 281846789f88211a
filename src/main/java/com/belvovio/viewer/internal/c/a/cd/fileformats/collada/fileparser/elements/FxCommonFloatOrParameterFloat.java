/*
 * Keeps a float value together with an optional sid, where the value is the element's body text
 * stored as a String, not as a parsed number.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementText;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType
public class FxCommonFloatOrParameterFloat extends ColladaElement {
    
    private String sid;

    /**
     * Not parsed here: any text, including an empty or non-numeric body, is stored unchanged, and
     * the setter accepts null.
     */
    private String value;

    @ElementAttribute(name = "sid", type = "NCName")
    public final String getSid() {
        return this.sid;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final void setSid(String value) {
        this.sid = value;
    }

    @ElementText
    public final String getValue() {
        return this.value;
    }

    @ElementText
    public final void setValue(String value) {
        this.value = value;
    }
}
