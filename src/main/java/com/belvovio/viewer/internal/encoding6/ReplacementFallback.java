/*
 * Replaces each unencodable char with a fixed string that is checked once at construction so it
 * holds no unpaired surrogate. Each ByteRecord buffer is built from this instance, and the size
 * bound, equality and hash all come from the replacement string.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class ReplacementFallback extends Comparison {

    private String replacement;

    public ReplacementFallback() {
        this("?");
    }

    public ReplacementFallback(String replacement) {
        if (replacement == null)
            throw new ArgumentNullException("replacement");

        // Reject unpaired surrogates
        boolean surrogateFound = false;
        // surrogateFound means a high surrogate is waiting for its low half. Each early break
        // leaves it true, so a high after a high, a lone low, or a non-surrogate after a high
        // rejects the string. For example, a high then a low sets it true then false and passes,
        // while "a" followed by a low sets it true and breaks.
        for (int i = 0; i < replacement.length(); i++) {
            if (CharUtils.isSurrogate(replacement, i)) {
                if (CharUtils.isHighSurrogate(replacement, i)) {
                    if (surrogateFound) {
                        break;
                    } else {
                        surrogateFound = true;
                    }
                } else {
                    if (!surrogateFound) {
                        surrogateFound = true;
                        break;
                    } else {
                        surrogateFound = false;
                    }
                }
            } else if (surrogateFound) {
                break;
            }
        }

        // Also true when the string ends right after a high surrogate.
        if (surrogateFound) {
            throw new ArgumentException(
                    Formats.format("String contains invalid Unicode code points.", "replacement"));
        }

        this.replacement = replacement;
    }

    public final String getReplacement() {
        return this.replacement;
    }

    @Override
    public Bounds createFallbackBuffer() {
        return new ByteRecord(this);
    }

    /**
     * An empty replacement gives 0.
     */
    @Override
    public int getMaxCharCount() {
        // We know the replacement length
        return replacement.length();
    }

    @Override
    public boolean equals(Object value) {
        ReplacementFallback that = TypeUtil.cast(value, ReplacementFallback.class);
        if (that != null)
            return StringUtil.equals(this.replacement, that.replacement);
        else
            return false;
    }

    @Override
    public int hashCode() {
        return replacement.hashCode();
    }
}
