/*
 * Holds an array of ID references the same way FloatArray holds floats: id and name attributes, a
 * declared count, and the body as one unparsed String, with getCount and getText implementing
 * CountedText.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementText;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "idref_array_type")
public class IdRefArray extends ColladaElement implements CountedText {

    private String id;

    private String name;

    /**
     * Declared count, stored separately from text and never checked against it here; as a long it
     * reads 0 until setCount runs.
     */
    private long count;

    private String text;

    @ElementAttribute(name = "id", type = "ID")
    public final String getId() {
        return this.id;
    }

    @ElementAttribute(name = "id", type = "ID")
    public final void setId(String value) {
        this.id = value;
    }

    @ElementAttribute(name = "name", type = "token")
    public final String getName() {
        return this.name;
    }

    @ElementAttribute(name = "name", type = "token")
    public final void setName(String value) {
        this.name = value;
    }

    @Override
    @ElementAttribute(name = "count")
    public final long getCount() {
        return this.count;
    }

    @ElementAttribute(name = "count")
    public final void setCount(long value) {
        this.count = value;
    }

    @Override
    @ElementText(type = "IDREFS")
    public final String getText() {
        return this.text;
    }

    @ElementText(type = "IDREFS")
    public final void setText(String value) {
        this.text = value;
    }
}
