/*
 * Maps the two animation play-state keywords to AnimationPlayState constants and back. parse uses
 * the keyword's index in PLAY_STATE_KEYWORDS, and format uses getValue(). The overrides bridge the
 * generic KeywordValue API to these typed methods through casts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationPlayState;

class AnimationPlayStateConverter extends KeywordConverter {

    /**
     * Index 0 is "running" and index 1 is "paused". parse's cases depend on this order.
     */
    private static final StringIndexMap PLAY_STATE_KEYWORDS = new StringIndexMap(
            "running",
            "paused"
    );

    /**
     * Only values 0 and 1 are accepted; anything else throws ArgumentException2.
     */
    public String format(AnimationPlayState playState) {

        switch (playState.getValue()) {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Writes only result[0], so the array needs at least one slot. An unknown token throws rather
     * than returning false.
     */
    public boolean parse(String token, AnimationPlayState[] result) {

        switch (PLAY_STATE_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // running
                result[0] = AnimationPlayState.RUNNING;
                return true;
            case 1: // paused
                result[0] = AnimationPlayState.PAUSED;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result is really an AnimationPlayState[].
        return parse(token, (AnimationPlayState[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((AnimationPlayState) value);
    }
}
