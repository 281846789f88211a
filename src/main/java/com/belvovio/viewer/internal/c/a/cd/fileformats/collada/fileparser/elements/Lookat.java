/*
 * Holds a lookat element as an sid attribute plus its raw text body; the text is kept as one
 * string and is not split into values by this class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "lookat_type"
)
public class Lookat extends ColladaElement {
    /**
     * Both sid and text are null until their setters run, and the setters store any string, null
     * included, unchecked.
     */
    private String sid;
    private String text;

    @ColladaAttribute(
            type = "NCName",
            name = "sid"
    )
    public final String getSid() {
        return sid;
    }

    @ColladaAttribute(
            type = "NCName",
            name = "sid"
    )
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
