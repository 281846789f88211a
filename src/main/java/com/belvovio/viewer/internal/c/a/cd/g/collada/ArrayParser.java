package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.lib.core.cad.drawing.text.CountedText;

/**
 Array parser. */
public final class ArrayParser {
    /**
     Parse floats.
     @param text
     Values in <see cref="string"/> format.
     @return The <see cref="Array"/> of floats. */
    public static double[] parseFloats(java.lang.String text) {
        if (Strings.isNullOrEmpty(text))
            return new double[0];

        java.lang.String[] tokens = Strings.split(text, new char[]{}, (short) 1);
        double[] values = new double[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            java.lang.String token = Strings.trim(tokens[i], new char[]{});

            float[] value = {0.0F};
            if (FloatUtils.tryParseFloat(token, 167, Binder.getFormatProvider(), value))
            values[i] = value[0];
            else
            return new double[0];
        }

        return values;
    }

    /**
     Parse integers.
     @param text
     Values in <see cref="string"/> format.
     @return The <see cref="Array"/> of integers. */
    public static int[] parseInts(java.lang.String text) {
        if (Strings.isNullOrEmpty(text))
            return new int[0];

        java.lang.String[] tokens = Strings.split(text, new char[]{}, (short) 1);
        int[] values = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            java.lang.String token = Strings.trim(tokens[i], new char[]{});

            int[] value = {0};
            if (IntFormatter.tryParseInt(token, 7, Binder.getFormatProvider(), value))
            values[i] = value[0];
            else
            return new int[0];
        }

        return values;
    }

    /**
     Parses the <see cref="Source"/> for string values.
     @param source
     The source.
     @return The strings <see cref="Array"/>. */
    static java.lang.String[] parseSource(Source source) {
        if (source == null)
            return new java.lang.String[0];

        CountedText counted = TypeHelper.tryCast(source.getItem(), CountedText.class);
        if (counted == null)
            return new java.lang.String[0];
        if (counted.getCount() <= 0)
            return new java.lang.String[0];

        return parseCountedStrings(counted.getText(), counted.getCount());
    }

    /**
     Parse the <see cref="string"/> to <see cref="Array"/> of strings with length specified by <i>count</i>.
     @param text
     Values in <see cref="string"/> format.
     @param count
     The count of the <see cref="Array"/> of strings.
     @return The <see cref="Array"/> of strings. */
    static java.lang.String[] parseCountedStrings(java.lang.String text, long count) {
        if (Strings.isNullOrEmpty(text))
            return new java.lang.String[0];

        java.lang.String[] tokens = Strings.split(text, new char[]{}, (short) 1);
        if ((count < 0) || (count > tokens.length))
            return new java.lang.String[0];

        java.lang.String[] tags = new java.lang.String[(int) count];
        int index = 0;
        for (java.lang.String token : tokens) {
            java.lang.String value = Strings.trim(token, new char[]{});
            if (Strings.isNullOrEmpty(value))
            continue;
            if (index >= tags.length)
                return new java.lang.String[0];

            tags[index] = value;
            index++;
        }

        if (index != tags.length)
            return new java.lang.String[0];

        return tags;
    }
}
