/*
 * Converts between RubyOverhang values and the keywords auto, start, end and none. format returns
 * the keyword at the value's index. tryParse finds the normalized input's position in the equally
 * ordered table, so "end" is position 2 in both directions and maps to END.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.RubyOverhang;

class RubyOverhangConverter extends StrokeStyle2<RubyOverhang> {
    private static final KeywordTable keywords = new KeywordTable("auto", "start", "end", "none");

    @Override
    public String format(RubyOverhang value) {
        switch (value.getIndex()) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
        }

        // Index values outside 0 to 3 have no text and raise ArgumentException.
        throw new ArgumentException("value");
    }

    /**
     * The one-element array is the output slot. It is written only on a match, so false means it
     * was left as passed in.
     */
    @Override
    public boolean tryParse(String value, RubyOverhang[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*auto*/:
                result[0] = RubyOverhang.AUTO;
                return true;
            case 1 /*start*/:
                result[0] = RubyOverhang.START;
                return true;
            case 2 /*end*/:
                result[0] = RubyOverhang.END;
                return true;
            case 3 /*none*/:
                result[0] = RubyOverhang.NONE;
                return true;
        }

        return false;
    }
}
