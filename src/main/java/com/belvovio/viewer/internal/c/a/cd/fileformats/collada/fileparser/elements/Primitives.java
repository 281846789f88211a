/*
 * Carries the text content of a COLLADA p element, the index list of a primitive, as one unparsed
 * string; TextSpec on both accessors marks it as element text rather than a child element or an
 * attribute.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TextSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "p_type")
public class Primitives extends ColladaElement
{

    private String text;
    
    @TextSpec
    public final String getText()
    {
        return text;
    }

    @TextSpec
    public final void setText(String value)
    {
        text = value;
    }

}
