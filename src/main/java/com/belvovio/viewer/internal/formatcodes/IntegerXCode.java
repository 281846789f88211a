/*
 * Handles a single "*p…X" integer. matchLength parses it, applyTo turns it into a horizontal move
 * through dotsToUnits and the page's unit of measure, and toString rebuilds it with its "+" when
 * one was given.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntegerXCode extends BaseCode {
    private int value;
    private boolean zeroFlag;

    public IntegerXCode() {
        this.zeroFlag = false;
    }

    @Override
    public String getText() {
        return "*pX";
    }

    @Override
    public int matchLength(final String text) {
        // "*p+30X" yields "+30", which is parsed as 30 with zeroFlag left false; "*p30X" sets the
        // flag.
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
        // The int is compared against a float bound; values below -32767 and signed zeros are
        // skipped.
        if (this.value >= -32767.0f && (this.value != 0 || this.zeroFlag)) {
            host.moveHorizontal(PageLayoutUtils.dotsToUnits(this.value, TypeHelper.toFloat(host.getPageState().getUnitOfMeasure())), this.zeroFlag);
        }
    }

    @Override
    public String toString() {
        String v = IntFormatter.toString(this.value);
        if (!this.zeroFlag && this.value > 0) {
            v = Strings.concat(new String[]{"+", v});
        }
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("*p#X", "#", v)});
    }
}
