/*
 * Records the length of the longest run of consecutive backticks in the text passing through, and
 * returns that text unchanged. The maximum is a field that only grows, so it covers every call on
 * the same instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters6;

import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class BacktickRunTracker extends ConstructorLoader {
    private int maxBacktickRun;

    public int getMaxBacktickRun() {
        return this.maxBacktickRun;
    }

    private void setMaxBacktickRun(int value) {
        this.maxBacktickRun = value;
    }

    @Override
    public String apply(String str, MarkdownContext next) {
        for (int pos = 0; pos < str.length(); pos++) {
            if (str.charAt(pos) == '`') {
                int count = 1;
                for (int x = pos + 1; x < str.length() && str.charAt(x) == '`'; x++) {
                    count++;
                }
                // Skips the rest of the run so it is counted once; for "a``b```" the runs give 2,
                // then 3.
                pos += count - 1;
                if (count > getMaxBacktickRun()) {
                    setMaxBacktickRun(count);
                }
            }
        }
        return str;
    }
}
