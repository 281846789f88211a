/*
 * Converts the animation play-state keywords to integer codes and back. tryParse finds the
 * normalized token in a static name table, and nameOf reverses the mapping, so each code
 * round-trips.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class AnimationPlayStateKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("running", "paused");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The caller must pass an array with at least one slot, because the code lands in result[0].
     * An unlisted token throws ArgumentException2.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
