/*
 * Keeps two running character totals, one for addShort and one for addLong. While the context is
 * unlicensed and the text is non-empty, LimitChecker.check is called with the cap (10 or 40)
 * whenever adding the text would push the total over that cap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text.TextSink;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TextLimitCounter implements TextSink {
    //private fields:
    private final LicenseContext context;
    private int shortCount = 0;
    private int longCount = 0;
    //constructors:

    public TextLimitCounter(LicenseContext context) {
        this.context = context;
    }

    @Override
    public void addShort(String text) {
        if (context.isLicensed())
            return;
        if (StringHelper.isNullOrEmpty(text))
            return;

        // With 8 counted, "abc" gives 11 > 10 and triggers the check, while "ab" reaches exactly
        // 10 and does not.
        if (shortCount + text.length() > 10)
            LimitChecker.check(LimitType.SHORT_TEXT, 10);
        shortCount += text.length();
    }

    @Override
    public void addLong(String text) {
        if (context.isLicensed())
            return;
        if (StringHelper.isNullOrEmpty(text))
            return;

        if (longCount + text.length() > 40)
            LimitChecker.check(LimitType.LONG_TEXT, 40);
        longCount += text.length();
    }
}
