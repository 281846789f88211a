package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ColumnLabels {
    private static final int BASE_CHAR = 'A';
    private static final int ALPHABET_SIZE = 'Z' - BASE_CHAR + 1;

    /**
     * Zero-based and case-insensitive. Every letter counts from 1 and the total is reduced by
     * one, so "A" gives 0, "Z" gives 25, "AA" gives 26 and "BA" gives 52.
     */
    public static int labelToIndex(String label) {
        int result = 0;
        for (int index = 0, multiplier = 1; index < label.length(); index++, multiplier *= ALPHABET_SIZE) {
            int pos = label.length() - index - 1;
            result += (Char.toUpper(label.charAt(pos)) - BASE_CHAR + 1) * multiplier;
        }
        return result - 1;
    }

    public static String indexToLabel(int index) {
        TextBuilder builder = new TextBuilder();
        // Single letters map directly, so 0 gives "A" and 25 gives "Z".
        if (index < ALPHABET_SIZE) {
            builder.append((char) (BASE_CHAR + index));
        } else {
            index++;
            do {
                // Each letter is shifted down by one before it is emitted. For example, 26 emits
                // 'A' and then 'A', giving "AA".
                index--;
                builder.append((char) (index % ALPHABET_SIZE + BASE_CHAR));
                index /= ALPHABET_SIZE;
            } while (index > 0);
        }
        // Letters are produced least significant first and must be reversed.
        return reverse(builder.toString());
    }

    private static String reverse(String s) {
        TextBuilder builder = new TextBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            builder.append(s.charAt(i));
        }
        return builder.toString();
    }
}
