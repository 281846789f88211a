/*
 * Wraps a PDF dictionary that is built either from a key/value map or by parsing source text. A
 * text-built instance copies the parsed entries into the inherited attributes, but getBytes writes
 * the stored text back as Windows-1251 instead of serializing those attributes, so later attribute
 * changes do not reach its output. A map-built instance defers entirely to AttributedObject.
 */
package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.core.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.internal.charsets.Encodings;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;

import java.util.Iterator;

public class PdfDictionary extends AttributedObject {
    /**
     * Set only by the text constructor; it selects the branch taken in getBytes.
     */
    private boolean isRaw;
    private String rawText;

    public PdfDictionary(Dictionary2<String, Object> data) {
        super(data);
        isRaw = false;
    }


    // Keeps the raw text for output and parses it into the attribute values.
    public PdfDictionary(String text) {
        isRaw = true;
        rawText = text;
        // Windows-1251 is the same encoding getBytes uses, so the parsed bytes and the written
        // bytes come from one conversion of rawText.
        ByteReader read =
                new ByteReader(Encodings.forName("Windows-1251").getBytes(rawText));
        Dictionary2<String, Object> data =
                (Dictionary2<String, Object>) new ObjectNavigator(read).parse();
        Iterator<DictionaryEntry2<String, Object>> you2 = data.iterator();
        try {
            while (you2.hasNext()) {
                DictionaryEntry2<String, Object> item = you2.next();
                setValue(item.getKey(), item.getValue());
            }
        } finally {
            // Runs in finally so the iterator is disposed even when setValue throws.
            if (TypeHelper.isInstance(you2, Disposable.class)) {
                ((Disposable) you2).dispose();
            }
        }
    }


    @Override
    public byte[] getBytes(int indent) {
        if (isRaw) {
            return Encodings.forName("Windows-1251").getBytes(rawText);
        } else {
            return super.getBytes(indent);
        }
    }
}
