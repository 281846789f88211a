/*
 * Formats two arguments as one string joined by an ampersand, so args "A" and "B" give "A&B"
 * through MessageFormatter's {0}/{1} pattern.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.base.MessageFormatter;

class AmpersandJoinFunction extends PlusFormula {
    @Override
    public String format(String... args) {
        return MessageFormatter.format("{0}&{1}", args);
    }
}
