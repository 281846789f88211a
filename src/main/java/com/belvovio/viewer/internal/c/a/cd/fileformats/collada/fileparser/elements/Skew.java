/*
 * Holds a COLLADA skew transform as an optional sid and its raw text, which in the standard is
 * seven numbers: an angle, a rotation axis and a translation axis. The text is stored as read and
 * not split into numbers here.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TextSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "skew_type")
public class Skew extends ColladaElement
{

    private String sid;
    
    @AttributeSpec(type = "NCName", name = "sid")
    public final String getSid()
    {
        return sid;
    }

    @AttributeSpec(type = "NCName", name = "sid")
    public final void setSid(String value)
    {
        sid = value;
    }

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
