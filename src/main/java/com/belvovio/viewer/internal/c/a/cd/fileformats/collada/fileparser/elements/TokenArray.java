/*
 * Models a token array element: an optional id and name, a declared count, and the token text,
 * each stored exactly as its setter receives it. Because the class implements CountedText, the
 * count and text are reached through that interface, and callers there see the same values set
 * here.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TextField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "token_array_type")
public class TokenArray extends ColladaElement implements CountedText {
    private String id;
    private String name;
    private long count;
    private String text;

    @AttributeField(b = "ID", a = "id")
    public final String getId() {
        return id;
    }

    @AttributeField(b = "ID", a = "id")
    public final void setId(String value) {
        id = value;
    }

    @AttributeField(b = "token", a = "name")
    public final String getName() {
        return name;
    }

    @AttributeField(b = "token", a = "name")
    public final void setName(String value) {
        name = value;
    }

    /**
     * The count is a long stored as set, and nothing in this class compares it with the number of
     * tokens in the text.
     */
    @Override
    @AttributeField(a = "count")
    public final long getCount() {
        return count;
    }

    @AttributeField(a = "count")
    public final void setCount(long value) {
        count = value;
    }

    @Override
    @TextField(a = "token")
    public final String getText() {
        return text;
    }

    @TextField(a = "token")
    public final void setText(String value) {
        text = value;
    }
}
