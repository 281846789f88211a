/*
 * Parses a combined "*p" sequence of r, x and y parameters, applies x and y as host moves measured
 * through dotsToUnits and the page's unit of measure, and rebuilds the text. matchLength must run
 * first, because it fills the fields through applyCode. Each axis keeps its own zeroFlag, which is
 * set only for an unsigned, non-negative value. The r value is stored and printed, but applyTo
 * makes no host call for it.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntegerAttributeCode extends BaseCode {
    /**
     * -10 and -32768 are unset markers; -32768 is one below the -32767 lower bound, so an unset x
     * or y is skipped.
     */
    private int rotationAngle = -10;
    private int yValue = -32768;
    private int xValue = -32768;
    boolean zeroFlagX = false;
    boolean zeroFlagY = false;

    @Override
    public String getText() {
        return "*p";
    }

    @Override
    public int matchLength(final String text) {
        // Digits and signs build up in the buffer, a letter flushes it, and a dot or any other
        // character is dropped. For "*p+10x5Y", x becomes 10 with zeroFlagX false, and y becomes 5
        // with zeroFlagY true.
        final String seq = Strings.substringFrom(text, 2);
        StringBuilderWrapper value = new StringBuilderWrapper();
        for (final char c : Strings.toCharArray(seq)) {
            if (CharHelper.isLetter(c)) {
                this.applyCode(c, value);
                value = new StringBuilderWrapper();
            }
            else if (CharHelper.isDigit(c) || c == '-' || c == '+') {
                value.appendChar(c);
            }
        }
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        if (this.rotationAngle > -1) {
        }
        // y is bounded to ±32767; a signed zero is skipped, while an unsigned "0y" still moves by
        // zero.
        if (this.yValue >= -32767 && this.yValue <= 32767 && (this.yValue != 0 || this.zeroFlagY)) {
            host.moveVertical(PageLayoutUtils.dotsToUnits(this.yValue, TypeHelper.toFloat(host.getPageState().getUnitOfMeasure())), this.zeroFlagY);
        }
        // x has only the lower bound, and the same zero rule as y.
        if (this.xValue >= -32767 && (this.xValue != 0 || this.zeroFlagX)) {
            host.moveHorizontal(PageLayoutUtils.dotsToUnits(this.xValue, TypeHelper.toFloat(host.getPageState().getUnitOfMeasure())), this.zeroFlagX);
        }
    }

    @Override
    public String toString() {
        final StringBuilderWrapper value = new StringBuilderWrapper(AbstractToken.emptyText);
        value.append("*p");
        // The output order is always r, x, y, whatever the input order was.
        if (this.rotationAngle != -10) {
            value.appendInt(this.rotationAngle);
            value.append("r");
        }
        if (this.xValue != -32768) {
            if (!this.zeroFlagX && this.xValue > 0) {
                value.appendChar('+');
            }
            value.appendInt(this.xValue);
            value.append("x");
        }
        if (this.yValue >= -32767) {
            if (!this.zeroFlagY && this.yValue > 0) {
                value.appendChar('+');
            }
            value.appendInt(this.yValue);
            value.append("y");
        }
        // the final command letter of a combined sequence is written in upper case
        final char remove = value.charAt(value.length() - 1);
        // With no parameter set, the trailing 'p' of "*p" is the last character, so the result is
        // "*P".
        if (CharHelper.isLower(remove)) {
            value.replace(remove, CharHelper.toUpper(remove), value.length() - 1, 1);
        }
        return value.toString();
    }

    private void applyCode(final char option, final StringBuilderWrapper value) {
        // An empty buffer leaves the field unchanged, so "*pX" keeps xValue at its -32768
        // sentinel.
        if (value.length() == 0) {
            return;
        }
        final String seq = value.toString();
        switch (option) {
            case 'R':
            case 'r': {
                this.rotationAngle = IntFormatter.parse(seq);
                break;
            }
            case 'Y':
            case 'y': {
                // A "+" is stripped by dropping the first character and leaves the flag false; an
                // unsigned value of 0 or more sets the flag.
                if (Strings.indexOf(seq, '+') > -1) {
                    this.yValue = IntFormatter.parse(Strings.substringFrom(seq, 1));
                }
                else {
                    this.yValue = IntFormatter.parse(seq);
                    if (this.yValue >= 0) {
                        this.zeroFlagY = true;
                    }
                }
                break;
            }
            case 'X':
            case 'x': {
                if (Strings.indexOf(seq, '+') > -1) {
                    this.xValue = IntFormatter.parse(Strings.substringFrom(seq, 1));
                }
                else {
                    this.xValue = IntFormatter.parse(seq);
                    if (this.xValue >= 0) {
                        this.zeroFlagX = true;
                    }
                }
                break;
            }
        }
    }
}
