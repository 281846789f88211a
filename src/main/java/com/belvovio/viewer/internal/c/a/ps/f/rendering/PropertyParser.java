/*
 * Builds a key-to-value map from percent-separated text once, in the constructor, and answers
 * lookups from it; getBoundingBox passes the BoundingBox value on to BoundsParser.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

import com.belvovio.viewer.internal.drawing7.internal.aiparsing.BoundsParser;

/** 
	Parses "%"-separated "key: value" pairs.
*/ 
public final class PropertyParser
{

    public static PropertyParser parse(String input)
    {
        return new PropertyParser(input);
    }

    private com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2<String, String> dictionary = new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2<String, String>();

    PropertyParser(String input)
    {
    	// Doubled percent signs are collapsed first, so "%%Title: x%%Pages: 2" becomes "%Title:
    	// x%Pages: 2" and splits into pieces such as "Title: x" and "Pages: 2".
    	input = com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.replace(input, "%%","%");

        String[] splits = com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.split(input, '%');

        for (String line : splits)
        {
            String[] keyValue = com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.split(line, ':');
            // Pieces without a colon give a single part and are skipped; only the second part
            // becomes the value, so any text after a further colon is not kept.
            if (keyValue.length > 1)
            {
                String key = com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.trim(keyValue[0]);
                if (!com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.isNullOrEmpty(key))
                {
                    // When a key repeats, the first value wins and later ones are ignored.
                    if (!dictionary.containsKey(key))
                    {
                        String value = com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.trim(keyValue[1]);
                        dictionary.addItem(key, value);
                    }
                }
            }
        }
    }

    public final com.belvovio.viewer.internal.drawing7.Rectangle2 getBoundingBox()
    {
        return BoundsParser.parseRectangle(getValue("BoundingBox"));
    }

    public final String getValue(String key)
    {
        // A missing key gives StringFormatter.EMPTY instead of null.
        if (dictionary.containsKey(key))
            return dictionary.get_Item(key);

        return com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.EMPTY;
    }
}
