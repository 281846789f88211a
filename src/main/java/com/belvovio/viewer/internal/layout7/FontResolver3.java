/*
 * Picks the first list-number format whose parser accepts the given text and returns it as a
 * ListLevel. Parsers are tried in the fixed order of matchers, and the first one is switched on or
 * off on each call from state.isVisible. A parse is rejected if it yields more than eight aliases
 * or fails the consecutive-letter check. matchers and lastChar are static and shared across calls,
 * which is why findFont is synchronized.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class FontResolver3 {
    private static char lastChar = ' ';
    private static AbstractFieldParser[] matchers;

    static {
        matchers = new AbstractFieldParser[]{
                new DecimalNumberingFormat(),
                new ParenthesisNumbering(),
                new ActiveXSerializer(),
                new DotOperator(),
                new BracketRule(),
                new ClosingParenToken(),
                new DotLeaderSetting(),
                new NumberedListMatcher(),
                new ParenthesisMarker(),
                new CloseParenOperator(),
                new AsteriskOperator(),
                new HyphenBulletStyle(),
                new BulletMarker(),
                new BulletSymbolProperty()
        };
    }

    static synchronized ListLevel findFont(String number, PageLayout state) {
        // Returns null when state is disabled, before any shared state changes.
        if (!state.isEnabled())
            return null;

        StringUtil.split(number, " ", MatchOptions.ORDINAL);

        matchers[0].setEnabled(state.isVisible());

        for (AbstractFieldParser matcher : matchers) {
            NamedValues match;
            if ((match = matcher.parse(number)) == null)
                continue;
            if (match.getAliases().length > 8)
                continue;
            if (!isNotDuplicateCase(matcher, match))
                continue;

            return new ListLevel(matcher, match.getAliases(), match.getName());
        }
        return null;
    }

    // Rejects a letter that directly follows the previously accepted one for letter-based matchers.
    private static boolean isNotDuplicateCase(AbstractFieldParser matcher, NamedValues tokens) {
        boolean isValid = true;
        // An empty name makes charAt throw StringIndexOutOfBoundsException.
        char nextCharacter = Character.toLowerCase(tokens.getName().charAt(0));
        if (matcher.getMaxDepth() == 2 || matcher.getMaxDepth() == 1) {
            if (ArrayReverser.indexOf(RippleMapper.LETTERS, nextCharacter, 0, RippleMapper.LETTERS.length) != -1) {
                // Example: after 'a' was accepted, a name starting with 'b' or 'B' gives prevChar
                // 'a' and is rejected, while 'c' passes.
                char prevChar = (char) (nextCharacter - 1);
                isValid = prevChar != lastChar;
            }
        }

        // lastChar is also updated for accepted names that are not letters or that come from
        // matchers of other depths.
        if (isValid)
            lastChar = nextCharacter;
        return isValid;
    }
}
