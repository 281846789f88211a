/*
 * Handles a single "&a…R" value. matchLength parses it, applyTo converts it with rowsToUnits and
 * the page's line spacing into a vertical move, and toString rebuilds the text. zeroFlag marks an
 * unsigned, non-negative number.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FloatRCode extends BaseCode {
    private float value;
    private boolean zeroFlag;
    
    public FloatRCode() {
        this.zeroFlag = false;
    }
    
    @Override
    public String getText() {
        return "&aR";
    }
    
    @Override
    public int matchLength(final String text) {
        // "&a+2R" yields "+2", which is parsed as 2 with zeroFlag left false; "&a2R" gives 2 and
        // sets zeroFlag.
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
        return 0;
    }
    
    @Override
    public void applyTo(final ContentHost host) {
        // Values outside ±32767 are ignored, and so is a zero that was written with a sign.
        if (this.value >= -32767.0f && this.value <= 32767.0f && (this.value != 0.0f || this.zeroFlag)) {
            host.moveVertical(PageLayoutUtils.rowsToUnits(this.value, host.getPageState().getLineSpacing()), this.zeroFlag);
        }
    }
    
    @Override
    public String toString() {
        String v = FloatUtils.toString(this.value, this.fourDigitStyle);
        // The "+" is restored only for a positive value that carried it, so the text round-trips.
        if (!this.zeroFlag && this.value > 0.0f) {
            v = Strings.concat(new String[]{"+", v});
        }
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#R", "#", v)});
    }
}
