/*
 * Holds a COLLADA SIDREF_array: id, name, a count attribute, and the array values as one unparsed
 * text string. It implements CountedText, and getCount and getText are marked as overrides. That
 * lets code typed against CountedText read the declared count and the raw text without knowing the
 * concrete element type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TextSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "sidref_array_type")
public class SidRefArray extends ColladaElement implements CountedText
{

    private String id;

    @AttributeSpec(type = "ID", name = "id")
    public final String getId()
    {
        return id;
    }

    @AttributeSpec(type = "ID", name = "id")
    public final void setId(String value)
    {
        id = value;
    }

    private String name;

    @AttributeSpec(type = "token", name = "name")
    public final String getName()
    {
        return name;
    }

    @AttributeSpec(type = "token", name = "name")
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Declared element count; it is not checked against the number of entries in text, so a
     * mismatch passes through unchanged.
     */
    private long count;

    @AttributeSpec(name = "count")
    @Override
    public final long getCount()
    {
        return count;
    }

    @AttributeSpec(name = "count")
    public final void setCount(long value)
    {
        count = value;
    }

    private String text;

    @TextSpec
    @Override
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
