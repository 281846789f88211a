/*
 * Holds one float_array element as plain fields: an identifier, a name, a declared count, two
 * numeric settings and the body text, which stays one unparsed String. Each getter and setter pair
 * carries matching annotations, and getCount and getText implement CountedText.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementText;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "float_array_type")
public class FloatArray extends ColladaElement implements CountedText {
    
    private String id;

    private String name;

    /**
     * Declared count, kept apart from text; no setter here compares it with the number of values
     * in the body, and it reads 0 until setCount runs.
     */
    private long count;

    /**
     * Starts at 6, the same value written in the TaggedValue annotations on getDigits and
     * setDigits, so a change here must be copied there. As a byte it holds only -128 to 127.
     */
    private byte digits = 6;

    /**
     * Starts at 38, matching the TaggedValue strings on both magnitude accessors; as a short it
     * holds -32768 to 32767.
     */
    private short magnitude = 38;

    /**
     * Raw body text, null until setText runs; no numbers are parsed from it here.
     */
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

    @ElementAttribute(name = "digits")
    @TaggedValue(type = byte.class, value = "6")
    public final byte getDigits() {
        return this.digits;
    }

    @ElementAttribute(name = "digits")
    @TaggedValue(type = byte.class, value = "6")
    public final void setDigits(byte value) {
        this.digits = value;
    }

    @ElementAttribute(name = "magnitude")
    @TaggedValue(type = short.class, value = "38")
    public final short getMagnitude() {
        return this.magnitude;
    }

    @ElementAttribute(name = "magnitude")
    @TaggedValue(type = short.class, value = "38")
    public final void setMagnitude(short value) {
        this.magnitude = value;
    }

    @Override
    @ElementText
    public final String getText() {
        return this.text;
    }

    @ElementText
    public final void setText(String value) {
        this.text = value;
    }
}
