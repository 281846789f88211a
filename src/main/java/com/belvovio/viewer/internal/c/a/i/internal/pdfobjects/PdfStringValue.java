/*
 * Holds a dictionary object that is filled either from a ready dictionary or by parsing literal
 * text. When built from text, it writes back that exact text instead of serializing its entries
 * again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ByteReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.core.common.engine.internal.encodings.Encodings;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

public class PdfStringValue extends PdfDictionaryObject
{
    /**
     * Set once by whichever constructor ran; it selects the path serialize takes.
     */
    private final boolean fromLiteral;
    private String literal;

    public PdfStringValue(Dictionary2<String, Object> dictionary)
    {
        super(dictionary);
        fromLiteral = false;
    }

    public PdfStringValue(String literal)
    {
        fromLiteral = true;
        this.literal = literal;
        // The text becomes Windows-1251 bytes for the parser, the same code page serialize uses to
        // write it back. The parsed result must be a dictionary, or the cast fails.
        ByteReader reader = new ByteReader(Encodings.getEncoding("Windows-1251").getBytes(this.literal));
        ObjectParser valueParser = new ObjectParser(reader);
        Dictionary2<String, Object> dictionary = (Dictionary2<String, Object>) valueParser.parse();
        Iterator iterator = dictionary.iterator();
        try
        {
            while (iterator.hasNext())
            {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                // Keys are cast to String as each entry is copied in through setValue.
                setValue((String) entry.getKey(), entry.getValue());
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public byte[] serialize(int maxBufferSize)
    {
        // Values built from text return the stored text unchanged, so neither maxBufferSize nor
        // later setValue calls affect the output.
        if (fromLiteral)
        {
            return Encodings.getEncoding("Windows-1251").getBytes(literal);
        }

        return super.serialize(maxBufferSize);
    }
}
