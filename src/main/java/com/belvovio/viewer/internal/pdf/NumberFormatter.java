/*
 * Formats numeric text in a TextBuilder in place. apply picks a style by symbol, and the styles
 * insert a separator every three digits to the left of the last '.', or in one case turn that '.'
 * into ','.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

abstract class NumberFormatter {
    /**
     * Walks right to left from the decimal point, or from the end, and skips a leading '-':
     * "-1234567.89" becomes "-1,234,567.89". An insert at k only shifts characters the loop has
     * already passed.
     */
    private void insertSeparators(TextBuilder text, char separator) {
        if (text == null || text.getLength() == 0)
            return;
        int n = lastIndexOf(text, '.');
        if (n == -1)
            n = text.getLength();
        int i = (text.charAt(0) == '-') ? 1 : 0;
        for (int j = 0, k = n - 1; k >= i; k--) {
            j++;
            // The test k > i stops a separator from going in before the first digit, so "123"
            // stays "123".
            if (j % 3 == 0 && k > i)
                text.insert(k, separator);
        }
    }

    protected final void insertPrefix(TextBuilder text, String prefix,boolean prefixFirst) {
        if (prefixFirst) {
            text.insert(0, prefix);
        } else {
            text.append(prefix);
        }
    }

    protected final int lastIndexOf(TextBuilder text, char c) {
        int i = -1;
        int n = text.getLength();
        for (int j = n - 1; j >= 0; j--) {
            if (text.charAt(j) == c) {
                i = j;
                break;
            }
        }
        return i;
    }

    private void applyThousands(TextBuilder text) {
        insertSeparators(text, ',');
    }

    private void applyDecimal(TextBuilder text) {
        // Checked before the insert, because the inserted '.' separators would make this test true
        // for any number with four or more integer digits.
        boolean hasQuotedDecimal = (lastIndexOf(text, '.') != -1);
        insertSeparators(text, '.');
        if (!hasQuotedDecimal)
            return;
        // Separators only go to the left of the original point, so that point is still the last
        // '.': "1234567.89" ends as "1.234.567,89".
        int n = lastIndexOf(text, '.');
        if (n != -1)
            text.setCharAt(n, ',');
    }

    private void applyComma(TextBuilder text) {
        int n = lastIndexOf(text, '.');
        if (n != -1)
            text.setCharAt(n, ',');
    }

    private void applyQuotes(TextBuilder text) {
        insertSeparators(text, '\'');
    }

    /**
     * Any symbol other than 0, 2, 3 and 4 leaves the text unchanged.
     */
    protected final void apply(TextBuilder text, int symbol) {
        switch (symbol) {
            case 0:
                applyThousands(text);
                break;
            case 2:
                applyDecimal(text);
                break;
            case 3:
                applyComma(text);
                break;
            case 4:
                applyQuotes(text);
                break;
        }
    }
}
