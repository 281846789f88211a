/*
 * Holds a float array as its tag and converts it to and from space-separated text. createClone
 * copies by formatting the array and parsing the text into a new holder.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Implements a value holder for a float list.
 */
class FloatListValue extends ValueHolder2 {
    @Override
    protected ValueHolder2 createClone() {
        FloatListValue result = new FloatListValue();
        result.parse(format());
        return result;
    }

    @Override
    public boolean parse(String value) {
        // Only spaces are trimmed. If nothing remains, the tag is left as it was, and the method
        // still returns true.
        String trimmed = StringHelper.trim(value, new char[]{' '});
        if (trimmed.length() > 0) {
            String[] parts = StringHelper.split(trimmed, ' ');
            // A new array sized to the part count replaces the tag, and the loop then fills it in
            // place. For example, "10 20" gives two entries, each parsed by
            // ParseContext.parseLength.
            setTag(new float[parts.length]);
            for (int i = 0; i < parts.length; i++) {
                TypeHelper.<float[]>cast(getTag(), float[].class)[i] = ParseContext.parseLength(parts[i]);
            }
        }
        return true;
    }

    @Override
    public String format() {
        TextBuilder builder = new TextBuilder();
        // Each number is written with the invariant culture and followed by one space, so the
        // output ends with a trailing space that parse later trims.
        for (float d : TypeHelper.<float[]>cast(getTag(), float[].class)) {
            builder.append(FloatHelper.toString(d, CultureInfo2.getInvariantCulture())).append(' ');
        }
        return builder.toString();
    }
}
