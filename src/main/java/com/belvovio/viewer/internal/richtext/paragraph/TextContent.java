/*
 * Stores text under "Text" as escaped, encoded bytes. setText encodes and then escapes, and
 * getText reverses the steps by unescaping and then decoding. A new instance starts with the text
 * "Text" followed by a carriage return.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;

/**
 The text.
 */
public final class TextContent extends PdfDictionary {
    public TextContent(Dictionary2<String, Object> dict) {
        super(dict);
    }

    public TextContent() {
        setText("Text\r");
    }

    public final String getText() {
        Object value = getValue(Object.class, "Text");
        // The stored value is cast to byte[] through TypeHelper.tryCast before unescaping.
        return PdfSerializer.decodeText(PdfSerializer.unescapeBytes(TypeHelper.tryCast(value, byte[].class)));
    }

    public final void setText(String value) {
        setValue("Text", PdfSerializer.escapeBytes(PdfSerializer.encodeText(value)));
    }
}
