/*
 * Parses a combined "&a" sequence such as "&a10l+3C" into up to seven settings, applies them to a
 * ContentHost, and writes them back out as text. matchLength fills the fields through applyCode
 * one letter at a time, so it must run before applyTo or toString can see any value. Unset fields
 * keep sentinels (-10 for the int fields, -32768 for the floats) that applyTo and toString test in
 * order to skip them. The zeroAllowed flags are shared: r and v both write zeroAllowedP, while c
 * and h both write zeroAllowedR.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class AttributeCode extends BaseCode {
    /**
     * -10 marks the angle as unset: -10 % 90 is -10, so applyTo never passes it to
     * setPrintDirection, and toString leaves it out.
     */
    private int angle = -10;
    /**
     * leftOffset and midOffset also use -10 as unset; applyTo sends only values of 0 or more to
     * the margins.
     */
    private int leftOffset = -10;
    private int midOffset = -10;
    /**
     * The float offsets start at -32768, one below the lowest value (-32767) that applyTo and
     * toString accept, which marks them unset.
     */
    private float rightOffset = -32768f;
    private float verticalOffset = -32768f;
    private float cornerOffset;
    private float heightOffset;
    /**
     * An unsigned, non-negative c or h value sets this flag. It lets a zero move pass applyTo and
     * stops toString from adding "+". Once set, it stays true for the object, and zeroAllowedP
     * works the same way for r and v.
     */
    boolean zeroAllowedR;
    boolean zeroAllowedP;

    public AttributeCode() {
        this.cornerOffset = -32768f;
        this.heightOffset = -32768f;
        this.zeroAllowedR = false;
        this.zeroAllowedP = false;
    }

    @Override
    public String getText() {
        return "&a";
    }

    @Override
    public int matchLength(final String text) {
        // Skips the two-character prefix, so for "&a10l+3C" the loop sees "10l+3C".
        final String seq = Strings.substringFrom(text, 2);
        StringBuilderWrapper value = new StringBuilderWrapper();
        // Digits, signs and dots build up in the buffer until a letter arrives; the letter applies
        // the buffered value and a fresh buffer starts. Trace of "10l+3C": "10", then 'l' sets
        // leftOffset to 10; "+3", then 'C' sets cornerOffset to 3. Any other character is dropped.
        for (final char c : Strings.toCharArray(seq)) {
            if (CharHelper.isLetter(c)) {
                this.applyCode(c, value);
                value = new StringBuilderWrapper();
            }
            else if (CharHelper.isDigit(c) || c == '-' || c == '+' || c == '.') {
                value.appendChar(c);
            }
        }
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        // Only multiples of 90 are applied, so 180 reaches setPrintDirection while 45 and the -10
        // sentinel do not.
        if (this.angle % 90 == 0) {
            host.setPrintDirection(this.angle);
        }
        if (this.leftOffset >= 0) {
            host.getPageState().setLeftMargin(this.leftOffset);
        }
        if (this.midOffset >= 0) {
            host.getPageState().setRightMargin(this.midOffset);
        }
        // Applied only within ±32767 and when the value is nonzero or was unsigned. A signed "+0r"
        // is skipped, while an unsigned "0r" still calls moveVertical. The r value is converted
        // through rowsToUnits with the current line spacing.
        if (this.rightOffset >= -32767.0f && this.rightOffset <= 32767.0f && (this.rightOffset != 0.0f || this.zeroAllowedP)) {
            host.moveVertical(PageLayoutUtils.rowsToUnits(this.rightOffset, host.getPageState().getLineSpacing()), this.zeroAllowedP);
        }
        if (this.verticalOffset >= -32767.0f && this.verticalOffset <= 32767.0f && (this.verticalOffset != 0.0f || this.zeroAllowedP)) {
            host.moveVertical(PageLayoutUtils.decipointsToUnits(TypeHelper.toFloat(this.verticalOffset)), this.zeroAllowedP);
        }
        // The c value is multiplied by the current font's horizontal motion, or by pitchToUnits of
        // its pitch when the font is fixed pitch. For example, 3c with a horizontal motion of 10
        // moves by 30.
        if (this.cornerOffset >= -32767.0f && (this.cornerOffset != 0.0f || this.zeroAllowedR)) {
            final FontDescriptor font = host.getFont(host.getCurrentFontId());
            float value = this.cornerOffset * font.getHorizontalMotion();
            if (font.isFixedPitch()) {
                value = this.cornerOffset * PageLayoutUtils.pitchToUnits(font.getPitch());
            }
            host.moveHorizontal(value, this.zeroAllowedR);
        }
        if (this.heightOffset >= -32767.0f && (this.heightOffset != 0.0f || this.zeroAllowedR)) {
            host.moveHorizontal(PageLayoutUtils.decipointsToUnits(this.heightOffset), this.zeroAllowedR);
        }
    }

    @Override
    public String toString() {
        final StringBuilderWrapper value = new StringBuilderWrapper(AbstractToken.emptyText);
        value.append("&a");
        // Parameters are written in the fixed order p, l, m, r, v, c, h, whatever order they were
        // parsed in, with each number before its letter.
        if (this.angle != -10) {
            value.appendInt(this.angle);
            value.append("p");
        }
        if (this.leftOffset != -10) {
            value.appendInt(this.leftOffset);
            value.append("l");
        }
        if (this.midOffset != -10) {
            value.appendInt(this.midOffset);
            value.append("m");
        }
        if (this.rightOffset >= -32767.0f) {
            // A "+" is added back only for a positive value whose flag is false, so "+5r" is
            // written as "+5r" and "5r" as "5r".
            if (!this.zeroAllowedP && this.rightOffset > 0.0f) {
                value.appendChar('+');
            }
            value.append(this.formatNumber(this.rightOffset, this.fourDigitStyle));
            value.append("r");
        }
        if (this.verticalOffset >= -32767.0f) {
            if (!this.zeroAllowedP && this.verticalOffset > 0.0f) {
                value.appendChar('+');
            }
            value.append(this.formatNumber(this.verticalOffset, this.twoDigitStyle));
            value.append("v");
        }
        if (this.cornerOffset != -32768.0f) {
            if (!this.zeroAllowedR && this.cornerOffset > 0.0f) {
                value.appendChar('+');
            }
            value.append(this.formatNumber(this.cornerOffset, this.fourDigitStyle));
            value.append("c");
        }
        if (this.heightOffset != -32768.0f) {
            if (!this.zeroAllowedR && this.heightOffset > 0.0f) {
                value.appendChar('+');
            }
            value.append(this.formatNumber(this.heightOffset, this.twoDigitStyle));
            value.append("h");
        }
        // the final command letter of a combined sequence is written in upper case
        final char remove = value.charAt(value.length() - 1);
        // If no parameter was set, the last character is the 'a' of "&a". It is upper-cased as
        // well, which gives "&A".
        if (CharHelper.isLower(remove)) {
            value.replace(remove, CharHelper.toUpper(remove), value.length() - 1, 1);
        }
        return value.toString();
    }

    /**
     * Converts one buffered value for its option letter, in either case. An empty buffer counts as
     * "0", so "&aL" sets leftOffset to 0. Letters other than p, l, m, r, v, c and h are ignored.
     */
    private void applyCode(final char option, final StringBuilderWrapper value) {
        String seq = "0";
        if (value.length() > 0) {
            seq = value.toString();
        }
        switch (option) {
            case 'P':
            case 'p': {
                this.angle = IntFormatter.parse(seq);
                break;
            }
            case 'L':
            case 'l': {
                this.leftOffset = IntFormatter.parse(seq);
                break;
            }
            case 'M':
            case 'm': {
                this.midOffset = IntFormatter.parse(seq);
                break;
            }
            case 'R':
            case 'r': {
                // A value containing "+" is parsed with its first character removed, and the flag
                // is left as it was. An unsigned value of 0 or more sets zeroAllowedP; a negative
                // one leaves it unchanged.
                if (Strings.indexOf(seq, '+') > -1) {
                    this.rightOffset = FloatUtils.parse(Strings.substringFrom(seq, 1), this.parseFormat);
                }
                else {
                    this.rightOffset = FloatUtils.parse(seq, this.parseFormat);
                    if (this.rightOffset >= 0.0f) {
                        this.zeroAllowedP = true;
                    }
                }
                break;
            }
            case 'V':
            case 'v': {
                if (Strings.indexOf(seq, '+') > -1) {
                    this.verticalOffset = FloatUtils.parse(Strings.substringFrom(seq, 1), this.parseFormat);
                }
                else {
                    this.verticalOffset = FloatUtils.parse(seq, this.parseFormat);
                    if (this.verticalOffset >= 0.0f) {
                        this.zeroAllowedP = true;
                    }
                }
                break;
            }
            case 'C':
            case 'c': {
                // The c and h cases follow the same sign rule but set zeroAllowedR.
                if (Strings.indexOf(seq, '+') > -1) {
                    this.cornerOffset = FloatUtils.parse(Strings.substringFrom(seq, 1), this.parseFormat);
                }
                else {
                    this.cornerOffset = FloatUtils.parse(seq, this.parseFormat);
                    if (this.cornerOffset >= 0.0f) {
                        this.zeroAllowedR = true;
                    }
                }
                break;
            }
            case 'H':
            case 'h': {
                if (Strings.indexOf(seq, '+') > -1) {
                    this.heightOffset = FloatUtils.parse(Strings.substringFrom(seq, 1), this.parseFormat);
                }
                else {
                    this.heightOffset = FloatUtils.parse(seq, this.parseFormat);
                    if (this.heightOffset >= 0.0f) {
                        this.zeroAllowedR = true;
                    }
                }
                break;
            }
        }
    }
}
