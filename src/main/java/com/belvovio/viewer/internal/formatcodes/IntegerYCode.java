/*
 * Handles a single "*p…Y" integer. It is parsed between the prefix and the final letter, applied
 * as a vertical move through dotsToUnits and the page's unit of measure, and written back as text.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntegerYCode extends BaseCode {
    private int value;
    private boolean zeroFlag;
    
    public IntegerYCode() {
        this.zeroFlag = false;
    }
    
    @Override
    public String getText() {
        return "*pY";
    }
    
    @Override
    public int matchLength(final String text) {
        // For "*p-8Y" the value is -8, which is negative, so zeroFlag stays false; "*p8Y" sets it.
        final String valueString = Strings.substring(text, 2, text.length() - 1 - 2);
        if (Strings.indexOf(valueString, '+') > -1) {
            this.value = IntFormatter.parse(Strings.substringFrom(valueString, 1));
        }
        else {
            this.value = IntFormatter.parse(valueString);
            if (this.value >= 0) {
                this.zeroFlag = true;
            }
        }
        return 0;
    }
    
    @Override
    public void applyTo(final ContentHost host) {
        // Unlike X, Y is bounded on both sides, to ±32767; a zero with a sign is ignored.
        if (this.value >= -32767 && this.value <= 32767 && (this.value != 0 || this.zeroFlag)) {
            host.moveVertical(PageLayoutUtils.dotsToUnits(this.value, TypeHelper.toFloat(host.getPageState().getUnitOfMeasure())), this.zeroFlag);
        }
    }
    
    @Override
    public String toString() {
        String v = IntFormatter.toString(this.value);
        // A "+" is shown only for a positive value that was parsed with a sign.
        if (!this.zeroFlag && this.value > 0) {
            v = Strings.concat(new String[]{"+", v});
        }
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("*p#Y", "#", v)});
    }
}
