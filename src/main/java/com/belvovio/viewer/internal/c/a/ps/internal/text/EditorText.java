/*
 * Wraps an attribute dictionary whose one managed key, Text, holds the string in encoded byte
 * form: reads decode the stored bytes through PdfObjectSerializer and writes encode through it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public final class EditorText extends AttributedObject {
    public EditorText(Dictionary2<String, Object> attributes) {
        super(attributes);
    }

    public EditorText() {
        // The default content is five characters: four letters followed by a carriage return.
        setText("Text\r");
    }

    public final String getText() {
        byte[] result = (byte[]) getValue(Object.class, "Text");
        return PdfObjectSerializer.decodeString(result);
    }

    public final void setText(String value) {
        setValue("Text", PdfObjectSerializer.encodeText(value));
    }
}
