/*
 * Wraps a fixed-decimal number as a version-like value. Its text form comes from an optional map
 * lookup, or else from StringEscaper.format. parse first tries the whole text, then falls back to
 * the regex matches within it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

import java.util.Iterator;

final class NumericVersion extends NumberValue {
    private FixedDecimal version;
    private int mode;
    /**
     * Matches three digit runs, each of which may be empty, joined by two dots or slashes, such as
     * '1.2.3' or '4/5/'.
     */
    private static Regex2 VERSION_PATTERN = new Regex2("\\d*[\\./]\\d*[\\./]\\d*", 66);

    NumericVersion(FixedDecimal version) {
        this(version, 0);
    }

    NumericVersion(FixedDecimal version, int mode) {
        this.version = version;
        this.mode = mode;
    }

    @Override
    final String format(String key, int variant, IntMap map) {
        // A null map, or a lookup that returns null, falls through to default formatting with the
        // same key, variant and mode.
        String result = null;
        if (map != null) {
            result = map.lookup(this.version.getNumber(), key, this.mode);
        }
        if (result != null) {
            return result;
        } else {
            return com.belvovio.viewer.internal.layout7.StringEscaper.format(this.version, key, variant, this.mode);
        }
    }

    @Override
    final int getType() {
        return 3;
    }

    @Override
    final String getText() {
        return this.version.toString();
    }

    /**
     * Returns null when neither the whole text nor any pattern match parses to a value other than
     * EMPTY.
     */
    static NumericVersion parse(String text) {
        FixedDecimal result = IntFormatter.parse(text);
        if (FixedDecimal.areEqual(result, FixedDecimal.EMPTY)) {
            result = parseVersionMatches(text);
        }

        return !FixedDecimal.areEqual(result, FixedDecimal.EMPTY) ? new NumericVersion(result) : null;
    }

    // Falls back to the last dotted or slashed number sequence that parses.
    private static FixedDecimal parseVersionMatches(String text) {
        FixedDecimal result = FixedDecimal.EMPTY;

        for (Iterator iterator = VERSION_PATTERN.matches(text).iterator(); iterator.hasNext(); ) {
            RegexMatch m = (RegexMatch) iterator.next();
            FixedDecimal number = IntFormatter.parse(m.getValue());
            if (!FixedDecimal.areEqual(number, FixedDecimal.EMPTY)) {
                result = number;
            }
        }

        return result;
    }
}
