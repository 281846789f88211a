/*
 * Handles a single "&a…H" value. It parses the number, moves the host horizontally by
 * decipointsToUnits of it, and writes the text back with a "+" only when one was given. zeroFlag
 * marks an unsigned, non-negative number.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FloatHCode extends BaseCode {
    private float value;
    private boolean zeroFlag;

    public FloatHCode() {
        this.zeroFlag = false;
    }

    @Override
    public String getText() {
        return "&aH";
    }

    @Override
    public int matchLength(final String text) {
        // A bare "&aH" (3 characters) has no digits, so it is treated as an unsigned zero and
        // applyTo still calls moveHorizontal with 0.
        if (text.length() == 3) {
            this.value = 0.0f;
            this.zeroFlag = true;
        }
        else {
            // "&a-4H" yields "-4" here: a negative value keeps zeroFlag false, and "+4" is parsed
            // as 4, also with the flag false.
            final String valueString = Strings.substring(text, 2, text.length() - 1 - 2);
            if (Strings.indexOf(valueString, '+') > -1) {
                this.value = FloatUtils.parseFloat(Strings.substringFrom(valueString, 1));
            }
            else {
                this.value = FloatUtils.parse(valueString, this.parseFormat);
                if (this.value >= 0.0f) {
                    this.zeroFlag = true;
                }
            }
        }
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        // Only a lower bound is checked for H; a signed zero is skipped.
        if (this.value >= -32767.0f && (this.value != 0.0f || this.zeroFlag)) {
            host.moveHorizontal(PageLayoutUtils.decipointsToUnits(this.value), this.zeroFlag);
        }
    }

    @Override
    public String toString() {
        String v = this.formatNumber(this.value, this.twoDigitStyle);
        if (!this.zeroFlag && this.value > 0.0f) {
            v = Strings.concat(new String[]{"+", v});
        }
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#H", "#", v)});
    }
}
