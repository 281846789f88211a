/*
 * Holds one integer-array element: id, name, count, range bounds and the raw text body. It
 * implements CountedText through getCount and getText, so code that holds a CountedText can read
 * the declared count and the unparsed text without knowing this class. The text stays a single
 * string here; nothing in this class splits it or checks it against count or the bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.TextContent;
import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "int_array_type"
)
public class IntArray extends ColladaElement implements CountedText {
    private String id;
    private String name;
    /**
     * Starts at 0 and is a long, so a count above the 32-bit int maximum still fits; setCount does
     * not compare it with the number of values in the text.
     */
    private long count;
    /**
     * Both bounds are kept as decimal strings and default to the limits of a Java int, the same
     * text repeated in the TaggedValue annotations on their accessors; calling a setter replaces
     * the default, and nothing here parses or validates the new value.
     */
    private String minInclusive = "-2147483648";
    private String maxInclusive = "2147483647";
    /**
     * Raw text body, returned unchanged by getText to CountedText users; null before setText is
     * called.
     */
    private String text;

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final String getId() {
        return id;
    }

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final void setId(String value) {
        id = value;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final String getName() {
        return name;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final void setName(String value) {
        name = value;
    }

    @Override
    @ColladaAttribute(
            name = "count"
    )
    public final long getCount() {
        return count;
    }

    @ColladaAttribute(
            name = "count"
    )
    public final void setCount(long value) {
        count = value;
    }

    @ColladaAttribute(
            type = "integer",
            name = "minInclusive"
    )
    @TaggedValue(
            text = "-2147483648",
            type = String.class
    )
    public final String getMinInclusive() {
        return minInclusive;
    }

    @ColladaAttribute(
            type = "integer",
            name = "minInclusive"
    )
    @TaggedValue(
            text = "-2147483648",
            type = String.class
    )
    public final void setMinInclusive(String value) {
        minInclusive = value;
    }

    @ColladaAttribute(
            type = "integer",
            name = "maxInclusive"
    )
    @TaggedValue(
            text = "2147483647",
            type = String.class
    )
    public final String getMaxInclusive() {
        return maxInclusive;
    }

    @ColladaAttribute(
            type = "integer",
            name = "maxInclusive"
    )
    @TaggedValue(
            text = "2147483647",
            type = String.class
    )
    public final void setMaxInclusive(String value) {
        maxInclusive = value;
    }

    @Override
    @TextContent
    public final String getText() {
        return text;
    }

    @TextContent
    public final void setText(String value) {
        text = value;
    }

}
