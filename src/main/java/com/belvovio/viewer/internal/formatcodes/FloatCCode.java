/*
 * Handles a single "&a…C" value. matchLength parses the number between the prefix and the letter,
 * applyTo turns it into a horizontal move scaled by the current font, and toString rebuilds the
 * text. zeroFlag records that the number was written unsigned and non-negative.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FloatCCode extends BaseCode {
    private float value;
    private boolean zeroFlag;

    public FloatCCode() {
        this.zeroFlag = false;
    }

    @Override
    public String getText() {
        return "&aC";
    }

    @Override
    public int matchLength(final String text) {
        // Start 2 with count length - 3 drops the "&a" prefix and the final letter, so "&a+12C" (6
        // characters) yields "+12".
        final String valueString = Strings.substring(text, 2, text.length() - 1 - 2);
        // A value with "+" is parsed without its first character and leaves zeroFlag false; a
        // negative value also leaves it false.
        if (Strings.indexOf(valueString, '+') > -1) {
            this.value = FloatUtils.parseFloat(Strings.substringFrom(valueString, 1));
        }
        else {
            this.value = FloatUtils.parse(valueString, this.parseFormat);
            if (this.value >= 0.0f) {
                this.zeroFlag = true;
            }
        }
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        // Before matchLength runs, the value is 0 and zeroFlag is false, so nothing moves. An
        // unsigned "0" does move, by zero. The value is multiplied by the font's horizontal
        // motion, or by the converted pitch for a fixed-pitch font.
        if (this.value >= -32767.0f && (this.value != 0.0f || this.zeroFlag)) {
            final FontDescriptor font = host.getFont(host.getCurrentFontId());
            float fontSize = this.value * font.getHorizontalMotion();
            if (font.isFixedPitch()) {
                fontSize = this.value * PageLayoutUtils.pitchToUnits(font.getPitch());
            }
            host.moveHorizontal(fontSize, this.zeroFlag);
        }
    }

    @Override
    public String toString() {
        String v = FloatUtils.toString(this.value, this.fourDigitStyle);
        if (!this.zeroFlag && this.value > 0.0f) {
            v = Strings.concat(new String[]{"+", v});
        }
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#C", "#", v)});
    }
}
