package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ColumnLetters {
    private static final int CHAR_A = 'A';
    private static final int LETTER_COUNT = 26;

    // Converts letter-based column name to 0-based column index
    public static int toIndex(String x) {
        // Every letter counts from 1 and the total is reduced by one, so "AA" gives 26 and "AZ"
        // gives 51. Single letters map A-Z to 0-25, and lower case is accepted.
        int multiplier = 1;
        int result = 0;
        for (int i = 0; i < x.length(); i++) {
            int index = x.length() - i - 1;
            result += (Char.toUpperCase(x.charAt(index)) - CHAR_A + 1) * multiplier;
            multiplier *= LETTER_COUNT;
        }
        return result - 1;
    }

    // Converts 0-based column index to letters
    public static String toLetters(int index) {
        TextBuilder letters = new TextBuilder();
        if (index < LETTER_COUNT) {
            letters.append(((char) (index + CHAR_A)));
        } else {
            // Letters come out last-first and are reversed at the end. Each letter is shifted
            // down by one: 26 gives "AA", 51 gives "AZ" and 52 gives "BA".
            index++;
            do {
                index--;
                letters.append((char) (index % LETTER_COUNT + CHAR_A));
                index /= LETTER_COUNT;
            }
            while (index > 0);
        }
        return reverse(letters.toString());
    }

    private static String reverse(String value) {
        TextBuilder b = new TextBuilder();
        for (int i = value.length() - 1; i >= 0; i--) {
            b.append(value.charAt(i));
        }
        return b.toString();
    }
}
