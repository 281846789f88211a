/*
 * Stores a color element as an optional sid attribute and the element's body text, both plain
 * Strings that start null and change only through their setters.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementText;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType
public class FxCommonColorOrTextureColor extends ColladaElement {
    
    private String sid;

    /**
     * Body text kept whole; nothing in this class splits it into color components or checks its
     * form.
     */
    private String text;

    @ElementAttribute(name = "sid", type = "NCName")
    public final String getSid() {
        return this.sid;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final void setSid(String value) {
        this.sid = value;
    }

    @ElementText
    public final String getText() {
        return this.text;
    }

    @ElementText
    public final void setText(String value) {
        this.text = value;
    }
}
