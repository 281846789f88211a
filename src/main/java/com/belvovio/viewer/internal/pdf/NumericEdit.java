/*
 * Implements the numericEdit element: it declares which child elements it accepts, sets an
 * editable flag from the enclosing field's access while attributes are bound, and formats a raw
 * numeric value for display. resolveText strips the picture's category prefix and hands the value
 * to applyPattern. applyPattern walks the pattern leftward from its split point for the integer
 * part and rightward for the fraction, using helpers that count digit placeholders and read quoted
 * literals. When formatting fails, resolveText returns the raw value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.l2n;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l14v;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l2t;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.l30y;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1y;

class NumericEdit extends XfaTextEdit {
    public NumericEdit() {
    }

    /**
     * The editable flag is true only when the enclosing field's access is neither readOnly nor
     * nonInteractive; with no enclosing field that step is skipped. The base class binding runs
     * afterwards in both cases.
     */
    @Override
    void bindAttributes(ParseContext context, l30y node) {
        XfaField xfaField = lb.lI(getParentContainer(), XfaField.class);
        if (xfaField != null) {
            final l2n textFormField = new l2n(l2t.lI.lt(), l10l.lI, l14v.lf(l14v.lI).ld(), true);
            textFormField.lf(!xfaField.getAccess().equals(EnumLookup.ReadOnlyMode.readOnly) && !xfaField.getAccess().equals(EnumLookup.ReadOnlyMode.nonInteractive));
        }
        super.bindAttributes(context, node);
    }

    @Override
    ContentElement2 newElement() {
        return new NumericEdit();
    }

    static String elementName2() {
        return "numericEdit";
    }

    @Override
    String getElementName() {
        return elementName2();
    }

    /**
     * The accepted children are border, comb, extras and margin, taken from each class's name
     * accessor; a new array is built on every call.
     */
    @Override
    String[] getChildNames() {
        return new String[] { BorderElement.getName65(), CombElement.getTagName(), Extras.getName82(), MarginElement.getNodeName() };
    }

    /**
     * Formats value s by picture pattern s2 into textBuilder and returns true only when the whole
     * pattern was applied. It returns false when either input fails the opening check, when a
     * digit placeholder meets a non-digit in the value, or when the value has more integer digits
     * than the pattern holds. Example: pattern "z,zz9.99" with "12" gives 12, the decimal
     * separator and 00; the group separator is skipped because the value's digits ran out first.
     */
    private boolean applyPattern(String s, String s2, final l1j textBuilder) {
        if (l10l.lf(s) || l10l.lf(s2)) {
            return false;
        }
        // n is the pattern's split point: the integer walk starts just left of it, and the
        // character at it decides whether a decimal separator is written.
        final int n = l10l.lt(s2, '.');
        final lh cultureInfo = lh.lt();
        final int n2 = 0;
        final String s3 = s2;
        final int n3 = s3.length();
        s = l10l.lt(s, new char[] { '0' });
        // A value that is empty here, or that begins with the point, gets a '0' placed ahead of
        // it, so the integer walk has at least one digit to consume.
        if (l10l.lf(s) || s.charAt(0) == '.') {
            s = l10l.lI(new Object[] { lb.lI(Character.valueOf('0')), s });
        }
        int n4 = 0;
        int n5 = 0;
        // The pattern goes in a one-element array and the flag comes back through another;
        // countPlaceholders never writes the array, so s4 equals s2.
        final String[] array2 = { s2 };
        final boolean[] array3 = { false };
        countPlaceholders(array2, n, array3);
        final String s4 = array2[0];
        final boolean b2 = array3[0];
        final String groupSeparator = cultureInfo.l0y().l0j();
        int n7 = 0;
        // A leading minus is recorded in n7, and the sign-aware pattern characters below read that
        // flag rather than the value's own sign.
        if (s.charAt(0) == '-') {
            n7 = 1;
            s = l10l.lI(s, 0, 1);
        }
        // n8 becomes 1 once a pattern character has placed the sign, so no extra '-' is added at
        // the end.
        int n8 = 0;
        final String s6 = s;
        final int n9 = s6.length();
        // index2 is the value's point position; without a point it is the length, so every
        // character counts as an integer digit.
        int index2 = l10l.lt(s6, '.');
        if (index2 == -1) {
            index2 = n9;
        }
        // integer part: walk the pattern and the value from the decimal point to the left
        int n10 = n - 1;
        // n11 walks the value's integer digits right to left in step with n10; a negative n11
        // means the digits are used up.
        int n11 = index2 - 1;
        while (n10 >= 0) {
            switch (s3.charAt(n10)) {
                case '$': {
                    textBuilder.lf(0, '$');
                    --n10;
                    continue;
                }
                case '%': {
                    textBuilder.lf(0, '%');
                    --n10;
                    continue;
                }
                // The literal is read leftward from its closing quote, and the returned position
                // is the quote where the scan stopped, which the decrement then steps past.
                case '\'': {
                    final int[] position = { n10 };
                    textBuilder.lI(0, readQuotedBackward(s3, position));
                    n10 = position[0];
                    --n10;
                    continue;
                }
                // '(' and ')' write the bracket for negatives and a space otherwise; only '('
                // marks the sign as placed.
                case '(': {
                    textBuilder.lI(0, (n7 != 0) ? "(" : " ");
                    n8 = 1;
                    --n10;
                    continue;
                }
                case ')': {
                    textBuilder.lI(0, (n7 != 0) ? ")" : " ");
                    --n10;
                    continue;
                }
                // A group separator is written only while value digits remain, so a pattern wider
                // than the value gets no leading separator.
                case ',': {
                    if (n11 >= 0) {
                        textBuilder.lI(0, groupSeparator);
                    }
                    --n10;
                    continue;
                }
                // '9' always yields a character: the value's next digit, or '0' once the value is
                // exhausted; a non-digit in the value aborts with false.
                case '9': {
                    if (n11 >= 0) {
                        if (!l1y.lb(s.charAt(n11))) {
                            return false;
                        }
                        textBuilder.lf(0, s.charAt(n11));
                        --n11;
                    }
                    else {
                        textBuilder.lf(0, '0');
                    }
                    --n10;
                    continue;
                }
                // A D just left of B forms a DB pair that consumes both characters and counts as
                // the sign's place, while a lone B is skipped; CR and the lowercase db and cr
                // pairs work the same way.
                case 'B': {
                    if (n10 - 1 >= 0 && s3.charAt(n10 - 1) == 'D') {
                        textBuilder.lI(0, (n7 != 0) ? "" : "  ");
                        n10 -= 2;
                        n8 = 1;
                    }
                    else {
                        --n10;
                    }
                    continue;
                }
                case 'E': {
                    textBuilder.lI(0, l10l.lI("", new Object[] { lb.lI(Integer.valueOf(n5)) }));
                    --n10;
                    continue;
                }
                case 'R': {
                    if (n10 - 1 >= 0 && s3.charAt(n10 - 1) == 'C') {
                        textBuilder.lI(0, (n7 != 0) ? "" : "  ");
                        n10 -= 2;
                        n8 = 1;
                    }
                    else {
                        --n10;
                    }
                    continue;
                }
                // 'S' writes '-' for negatives and a space otherwise; lowercase 's' writes only
                // the '-'.
                case 'S': {
                    if (n7 != 0) {
                        textBuilder.lf(0, '-');
                        n8 = 1;
                    }
                    else {
                        textBuilder.lf(0, ' ');
                    }
                    --n10;
                    continue;
                }
                // 'Z' pads with a space once the digits run out, while 'z' writes nothing then, so
                // unused leading positions collapse.
                case 'Z': {
                    if (n11 >= 0) {
                        if (!l1y.lb(s.charAt(n11))) {
                            return false;
                        }
                        textBuilder.lf(0, (s.charAt(0) == '0') ? ' ' : s.charAt(n11));
                        --n11;
                    }
                    else {
                        textBuilder.lf(0, ' ');
                    }
                    --n10;
                    continue;
                }
                case 'b': {
                    if (n10 - 1 >= 0 && s3.charAt(n10 - 1) == 'd') {
                        if (n7 != 0) {
                            textBuilder.lI(0, "");
                        }
                        n10 -= 2;
                        n8 = 1;
                    }
                    else {
                        --n10;
                    }
                    continue;
                }
                case 'r': {
                    if (n10 - 1 >= 0 && s3.charAt(n10 - 1) == 'c') {
                        if (n7 != 0) {
                            textBuilder.lI(0, "");
                        }
                        n10 -= 2;
                        n8 = 1;
                    }
                    else {
                        --n10;
                    }
                    continue;
                }
                case 's': {
                    if (n7 != 0) {
                        textBuilder.lf(0, '-');
                        n8 = 1;
                    }
                    --n10;
                    continue;
                }
                case 'z': {
                    if (n11 >= 0) {
                        if (!l1y.lb(s.charAt(n11))) {
                            return false;
                        }
                        if (s.charAt(0) != '0') {
                            textBuilder.lf(0, s.charAt(n11));
                        }
                        --n11;
                    }
                    --n10;
                    continue;
                }
                default: {
                    textBuilder.lf(0, s3.charAt(n10));
                    --n10;
                    continue;
                }
            }
        }
        // the value has more integer digits than the pattern: fall back to plain grouping
        if (n11 >= 0) {
            // Plain grouping puts a separator before digit i whenever i % 3 equals index2 % 3: for
            // 1234567, index2 is 7 and the remainder 1, so separators land before positions 1 and
            // 4, giving 1,234,567.
            final int n12 = index2 % 3;
            textBuilder.lf(0);
            textBuilder.lI(0);
            for (int i = 0; i < index2; ++i) {
                if (i % 3 == n12 && i != 0) {
                    textBuilder.lI(groupSeparator);
                }
                textBuilder.lI(s6.charAt(i));
            }
            // When the value has a point, the decimal separator and text taken from the value
            // follow the grouped digits.
            if (index2 < n9) {
                textBuilder.lI(cultureInfo.l0y().l0u());
                textBuilder.lI(l10l.lb(s6, n9 - index2 - 1));
            }
            if (n7 != 0) {
                textBuilder.lf(0, '-');
            }
            // The fallback text stays in textBuilder, but returning false makes resolveText return
            // the raw value instead.
            return false;
        }
        // When the split point equals the pattern's length there is no fraction part; a negative
        // value whose sign no pattern character placed gets a '-' here.
        if (n == s4.length()) {
            if (n8 == 0 && n7 != 0) {
                textBuilder.lf(0, '-');
            }
            return true;
        }
        final String decimalSeparator = cultureInfo.l0y().l0u();
        // A V always writes the decimal separator. A '.' writes it when the value has a point or
        // when the next pattern character is a forced digit, 9 or Z, so before z on an integer
        // value it is left out.
        if (s3.charAt(n) == 'V') {
            textBuilder.lI(decimalSeparator);
        }
        else if (s3.charAt(n) == '.') {
            if (index2 < n9) {
                textBuilder.lI(decimalSeparator);
            }
            else if (s3.charAt(n + 1) == '9' || s3.charAt(n + 1) == 'Z') {
                textBuilder.lI(decimalSeparator);
            }
        }
        // fractional part: walk the pattern and the value from the decimal point to the right
        int n13 = n + 1;
        // n14 starts just past the value's point; when the value has none it starts beyond the
        // end, so every fraction placeholder sees the value as exhausted.
        int n14 = index2 + 1;
        while (n13 < n3) {
            switch (s3.charAt(n13)) {
                case '$': {
                    textBuilder.lI('$');
                    ++n13;
                    continue;
                }
                case '%': {
                    textBuilder.lI('%');
                    ++n13;
                    continue;
                }
                // The literal is read forward, and n13 is left on the quote where the scan
                // stopped, which the increment steps past.
                case '\'': {
                    final int[] position = { n13 };
                    textBuilder.lI(readQuotedForward(s3, position, n3));
                    n13 = position[0];
                    ++n13;
                    continue;
                }
                case '(': {
                    textBuilder.lI((n7 != 0) ? '(' : ' ');
                    ++n13;
                    continue;
                }
                case ')': {
                    textBuilder.lI((n7 != 0) ? ')' : ' ');
                    ++n13;
                    continue;
                }
                case ',': {
                    textBuilder.lI(groupSeparator);
                    ++n13;
                    continue;
                }
                // A run of 8s is consumed at once and copies every remaining value digit, so the
                // fraction length follows the value rather than the pattern.
                case '8': {
                    while (n13 < n3 && s3.charAt(n13) == '8') {
                        ++n13;
                    }
                    while (n14 < n9 && l1y.lb(s6.charAt(n14))) {
                        textBuilder.lI(s6.charAt(n14++));
                    }
                    continue;
                }
                // In the fraction, '9' and 'Z' both pad with '0' when the value runs out, while
                // 'z' writes nothing; a non-digit at any of them aborts with false.
                case '9': {
                    if (n14 < n9) {
                        if (!l1y.lb(s6.charAt(n14))) {
                            return false;
                        }
                        textBuilder.lI(s6.charAt(n14));
                        ++n14;
                    }
                    else {
                        textBuilder.lI('0');
                    }
                    ++n13;
                    continue;
                }
                case 'C': {
                    if (n13 + 1 < n3 && s3.charAt(n13 + 1) == 'R') {
                        textBuilder.lI((n7 != 0) ? "" : "  ");
                        n13 += 2;
                    }
                    else {
                        ++n13;
                    }
                    continue;
                }
                case 'D': {
                    if (n13 + 1 < n3 && s3.charAt(n13 + 1) == 'B') {
                        textBuilder.lI((n7 != 0) ? "" : "  ");
                        n13 += 2;
                    }
                    else {
                        ++n13;
                    }
                    continue;
                }
                case 'E': {
                    textBuilder.lI("", new Object[] { lb.lI(Integer.valueOf(n5)) });
                    ++n13;
                    continue;
                }
                case 'Z': {
                    if (n14 < n9) {
                        if (!l1y.lb(s6.charAt(n14))) {
                            return false;
                        }
                        textBuilder.lI(s6.charAt(n14));
                        ++n14;
                    }
                    else {
                        textBuilder.lI('0');
                    }
                    ++n13;
                    continue;
                }
                case 'c': {
                    if (n13 + 1 < n3 && s3.charAt(n13 + 1) == 'r') {
                        if (n7 != 0) {
                            textBuilder.lI("");
                        }
                        n13 += 2;
                    }
                    else {
                        ++n13;
                    }
                    continue;
                }
                case 'd': {
                    if (n13 + 1 < n3 && s3.charAt(n13 + 1) == 'b') {
                        if (n7 != 0) {
                            textBuilder.lI("");
                        }
                        n13 += 2;
                    }
                    else {
                        ++n13;
                    }
                    continue;
                }
                case 'z': {
                    if (n14 < n9) {
                        if (!l1y.lb(s6.charAt(n14))) {
                            return false;
                        }
                        textBuilder.lI(s6.charAt(n14));
                        ++n14;
                    }
                    ++n13;
                    continue;
                }
                // Unlike in the integer part, other pattern characters are dropped here rather
                // than copied.
                default: {
                    ++n13;
                    continue;
                }
            }
        }
        return true;
    }

    /**
     * Counts 'z', '9' and 'Z' after index n in value[0] and returns 0 when n is negative. b[0]
     * ends up true when the last character counted is z or Z, and it keeps its old value when none
     * is found. For "99.9z" with n 2, the count is 2 and b[0] is true.
     */
    private static int countPlaceholders(String[] value, int n, boolean[] b) {
        if (n < 0) {
            return 0;
        }
        final int length = value[0].length();
        int i = n + 1;
        int n2 = 0;
        while (i < length) {
            final char char1 = value[0].charAt(i);
            if (char1 == 'z' || char1 == '9' || char1 == 'Z') {
                ++n2;
                b[0] = (char1 != '9');
            }
            ++i;
        }
        return n2;
    }

    /**
     * Reads a quoted literal starting at the quote at n[0] and returns its text, or returns ""
     * without moving n[0] when no quote is there. n[0] ends on the quote where the scan stopped,
     * or at n2 when the text runs out first. A backslash-u takes up to four following characters
     * and builds a code from the hex digits among them, so 2014 gives 0x2014, and emits that
     * character; a code of zero emits nothing.
     */
    private static String readQuotedForward(String source, int[] n, int n2) {
        if (source.charAt(n[0]) != '\'') {
            return "";
        }
        final l1j textBuilder = new l1j();
        n[0]++;
        int n4 = 1;
        while (n[0] < n2) {
            if (source.charAt(n[0]) == '\'') {
                ++n4;
                if (n[0] + 1 >= n2 || source.charAt(n[0] + 1) != '\'' && n4 % 2 == 0) {
                    break;
                }
                ++n4;
                n[0]++;
            }
            else if (source.charAt(n[0]) == '\\' && n[0] + 1 < n2 && source.charAt(n[0] + 1) == 'u') {
                int code = 0;
                n[0] += 2;
                int n8 = 0;
                while (n[0] < n2 && n8++ < 4) {
                    final char char1 = source.charAt(n[0]++);
                    if (char1 >= '0' && char1 <= '9') {
                        code = code * 16 + char1 - 48;
                    }
                    else if (char1 >= 'a' && char1 <= 'f') {
                        code = code * 16 + char1 - 97 + 10;
                    }
                    else if (char1 >= 'A' && char1 <= 'F') {
                        code = code * 16 + char1 - 65 + 10;
                    }
                }
                if (code != 0) {
                    textBuilder.lI((char)(code & 0xFFFF));
                }
                continue;
            }
            textBuilder.lI(source.charAt(n[0]++));
        }
        return textBuilder.toString();
    }

    /**
     * Mirrors readQuotedForward, walking left from the closing quote at array[0]; array[0] is left
     * on the quote where the scan stopped, or at -1. Because the walk runs right to left, a
     * backslash-u is met after the characters that follow it, so its hex value is computed from up
     * to four characters of the text gathered so far; a zero value adds nothing.
     */
    private static String readQuotedBackward(String s, int[] array) {
        if (s.charAt(array[0]) != '\'') {
            return "";
        }
        final l1j textBuilder = new l1j();
        array[0]--;
        int n2 = 1;
        while (array[0] >= 0) {
            if (s.charAt(array[0]) == '\'') {
                ++n2;
                if (array[0] - 1 < 0 || s.charAt(array[0] - 1) != '\'' && n2 % 2 == 0) {
                    break;
                }
                ++n2;
                array[0]--;
            }
            else if (s.charAt(array[0]) == '\\' && s.charAt(array[0] + 1) == 'u') {
                array[0]--;
                int n4 = 0;
                final int length = textBuilder.lj();
                int i;
                for (i = 1; i < length && i < 5; ++i) {
                    final char char1 = textBuilder.lj(i);
                    if (char1 >= '0' && char1 <= '9') {
                        n4 = n4 * 16 + char1 - 48;
                    }
                    else if (char1 >= 'a' && char1 <= 'f') {
                        n4 = n4 * 16 + char1 - 97 + 10;
                    }
                    else if (char1 >= 'A' && char1 <= 'F') {
                        n4 = n4 * 16 + char1 - 65 + 10;
                    }
                }
                if (n4 != 0) {
                    textBuilder.lf(0, i);
                    textBuilder.lf(0, (char)(n4 & 0xFFFF));
                }
                continue;
            }
            textBuilder.lf(0, s.charAt(array[0]--));
        }
        return textBuilder.toString();
    }

    /**
     * Returns the formatted text when a picture is present and applyPattern succeeds, and returns
     * the raw value otherwise. A "num{" or "num(en){" prefix, four or eight characters long, is
     * cut off before the pattern is applied.
     */
    @Override
    String resolveText(String s, Picture picture) {
        if (l10l.lf(s)) {
            return l10l.lI;
        }
        if (picture != null && !l10l.lf(picture.getValue())) {
            final l1j textBuilder = new l1j();
            String s3 = l10l.lb(l10l.lj(l10l.ld(picture.getValue(), new char[0])[0]), new char[0]);
            if (l10l.lf(s3, "num{")) {
                s3 = l10l.lb(s3, 4);
            }
            if (l10l.lf(s3, "num(en){")) {
                s3 = l10l.lb(s3, 8);
            }
            if (this.applyPattern(s, s3, textBuilder)) {
                return textBuilder.toString();
            }
        }
        return s;
    }
}
