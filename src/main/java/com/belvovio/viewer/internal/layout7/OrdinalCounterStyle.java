/*
 * A date-format variant whose only effect is an ordinal suffix: when the locale id matches 12, it
 * appends "er" after a one-character 'd' token whose value is 1 and where the format from that
 * token on starts with "d MMMM". Its other hooks accept no characters, and newContext and
 * readToken throw IllegalStateException if called.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.FormatContext;
import com.belvovio.viewer.internal.layout7.internal.FormatSettings;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OrdinalCounterStyle extends DateFormatBase {
    public OrdinalCounterStyle() {
        super(new FormatSettings());
    }

    @Override
    protected final FormatContext newContext() {
        throw new IllegalStateException();
    }

    @Override
    protected final boolean acceptsChar(char c, int length) {
        return false;
    }

    @Override
    protected final String readToken(FixedDecimal value, char c, int i2) {
        throw new IllegalStateException();
    }

    @Override
    protected final void applyOrdinalSuffix(FixedDecimal value, StringBuilder stringBuilder, char c, int i, FormatContext context, String format, int tokenIndex) {
        // For every other locale id, nothing is appended.
        if (!ArchiveUtil.matches(context.getLocaleId().intValue(), 12)) {
            return;
        }

        switch (c) {
            case 'd':
                switch (i) {
                    case 1:
                        // For example, "d MMMM yyyy" with day 1 at token index 0 gives "1er". Day
                        // 2 gets no suffix, and neither does "d MMM", because the rest of the
                        // format does not start with "d MMMM".
                        if (value.getValue() != 1
                                || !StringUtils.startsWith(format.substring(tokenIndex), "d MMMM")) {
                            return;
                        }
                        ArchiveUtil.append(stringBuilder, "er");
                        break;
                    default:
                        return;
                }
                break;
        }
    }
}
