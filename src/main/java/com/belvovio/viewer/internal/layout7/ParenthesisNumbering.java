package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

/**
 * Numbering of the form "1)", "2)" and so on.
 */
final class ParenthesisNumbering extends AbstractFieldParser {
    ParenthesisNumbering() {
        super(false, false, 0);
    }

    @Override
    final boolean matches(String fmt) {
        return "1".equals(fmt);
    }

    @Override
    final String normalize(String fmt) {
        var n = IntFormatter.tryParse(fmt);
        if (n == Integer.MIN_VALUE) {
            return "";
        }
        return Integer.toString(n + 1);
    }

    @Override
    final NamedValues parse(String fmt) {
        RegexMatch m = numberPattern.match(fmt);
        if (!m.isSuccess()) {
            return null;
        }

        var number = m.getValue().substring(0, 0 + (m.getValue().length() - 1));
        return new NamedValues(new String[] {number}, m.getValue());
    }

    @Override
    final String formatIndex(int index) {
        return "\u0000)";
    }

    private Regex2 numberPattern = new Regex2("^[1-9]\\d*\\)", 0);
}
