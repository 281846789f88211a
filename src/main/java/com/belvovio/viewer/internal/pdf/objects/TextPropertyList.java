/*
 * Wraps a dictionary that is built either from an existing key/value map or by parsing
 * property-list source text. When it is built from text, the text is encoded with the Windows-1251
 * code page and parsed into a dictionary, and each entry is copied in with setValue. The original
 * text is kept, so serialize returns those same encoded bytes instead of re-serializing the
 * entries.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.core.formats.document.runtime.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.tokens.ByteReader;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;

import java.util.Iterator;

/**
 Text Property List
 */
public class TextPropertyList extends PdfDictionary {
    /**
     * Set only by the text constructor, and selects the raw-text path in serialize.
     */
    private boolean fromString;
    private String sourceText;

    public TextPropertyList(Dictionary2<String, Object> dict) {
        super(dict);
        this.fromString = false;
    }

    public TextPropertyList(String text) {
        this.fromString = true;
        this.sourceText = text;

        ByteReader byteReader = new ByteReader(
                ValueFactory.fromString("Windows-1251").getBytes(this.sourceText));
        ObjectParser objectParser = new ObjectParser(byteReader);
        // The parser's top-level value is cast to a dictionary, so the text must parse to a
        // dictionary object.
        Dictionary2<String, Object> dict = (Dictionary2<String, Object>) objectParser.readValue();

        Iterator<KeyValuePair2<String, Object>> iter = dict.iterator();
        try {
            while (iter.hasNext()) {
                KeyValuePair2<String, Object> pair = iter.next();
                setValue(pair.getKey(), pair.getValue());
            }
        } finally {
            // The iterator is disposed in the finally block when it supports disposal, even if a
            // setValue call throws.
            if (TypeHelper.isInstance(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
    }

    @Override
    public byte[] serialize(int version) {
        if (fromString) {
            return ValueFactory.fromString("Windows-1251").getBytes(this.sourceText);
        }
        return super.serialize(version);
    }
}
