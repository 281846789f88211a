/*
 * Parses a concatenate formula made of a quoted text with an optional '&' on either side. It
 * checks that the '&' markers match the arguments actually given, then returns a ConcatenatedText,
 * or throws TextToken on a mismatch.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ConcatenateFormulaParser {
    public static ConcatenatedText parseConcatenate(
            StyleResolver2 leftUnknown,
            StyleResolver2 rightUnknown,
            String formula) {
        // Group 1 is an optional leading '&', group 2 is the text between the quotes (greedy, so
        // it runs to the last quote), and group 3 is an optional trailing '&'.
        Regex2 regex = new Regex2("(&?)\"(.*)\"(&?)");
        RegexMatch matchResult = regex.match(formula);

        String currentWord = matchResult.getGroups().getGroup(2).getValue();

        // In every check, a null argument or a DefaultDescriptor counts as absent.
        if (!"&".equals(matchResult.getGroups().getGroup(1).getValue()) &&
                leftUnknown != null && !TypeUtil.isInstance(leftUnknown, DefaultDescriptor.class)) {
            throw new TextToken(
                    "Wrong concatenate formula usage. Left argument exist, but no '&' after it.");
        }
        if (!"&".equals(matchResult.getGroups().getGroup(3).getValue()) &&
                rightUnknown != null && !TypeUtil.isInstance(rightUnknown, DefaultDescriptor.class)) {
            throw new TextToken(
                    "Wrong concatenate formula usage. Right argument exist, but no '&' before it.");
        }

        // Example: &"ab" with a real left argument and a null right one passes all checks and
        // yields the text ab. The same formula with both arguments absent throws 'No arguments',
        // and "ab" alone throws 'No '&' symbols'.
        if (("&".equals(matchResult.getGroups().getGroup(1).getValue()) ||
                "&".equals(matchResult.getGroups().getGroup(3).getValue())) &&
                (rightUnknown == null || TypeUtil.isInstance(rightUnknown, DefaultDescriptor.class)) &&
                (leftUnknown == null || TypeUtil.isInstance(leftUnknown, DefaultDescriptor.class))) {
            throw new TextToken(
                    "Wrong concatenate formula usage. No arguments.");
        } else if (!"&".equals(matchResult.getGroups().getGroup(1).getValue()) &&
                !"&".equals(matchResult.getGroups().getGroup(3).getValue())) {
            throw new TextToken(
                    "Wrong concatenate formula usage. No '&' symbols.");
        }

        ConcatenatedText concatenate = new ConcatenatedText(leftUnknown, rightUnknown, currentWord);
        return concatenate;
    }
}
