/*
 * Splits a CSS numeric value into a sign token and a number token whose code identifies the unit,
 * and lets CharScanner.nextToken cut the numeric text out of the buffer. scan dispatches on the
 * first character. Digits go through readInteger, which hands off to readFraction at a decimal
 * point, and both finish in readUnit. readUnit matches a suffix without regard to case and accepts
 * it only when it ends the input. getExtraLength then reports the suffix length, so the token text
 * holds only the number. Spaces are kept, because the rule constructor passes false for
 * skipSpaces.
 */
package com.belvovio.viewer.internal.c.a.i.internal.lexers;

import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.c.a.i.internal.scanner.CharScanner;
import com.belvovio.viewer.internal.html.engine.core.internal.scanner.ScanErrors;

/**
 * Splits a CSS number with an optional unit suffix into tokens.
 */
public class UnitLexer extends CharScanner {

    /**
     * The scanned text is rule.getText(), and the superclass constructor has already read its
     * first character into current.
     */
    public UnitLexer(CssRule rule) {
        super(rule);
    }

    /**
     * Each call yields one token: 1 or 2 for a sign, a number code from readInteger or
     * readFraction, 43 for a stray dot, or EOF once the input is used up. A sign consumes only
     * itself, so a caller needs a second nextToken call to reach the number after it.
     */
    @Override
    protected void scan() {
        // Any Throwable raised while scanning, including the invalid-format error from
        // readInteger, is passed to ScanErrors.wrap, and the result of that call is what gets
        // thrown.
        try {
            switch (current) {
                case EOF:
                    token = EOF;
                    return;
                case '+':
                    token = 1;
                    advance();
                    return;
                case '-':
                    token = 2;
                    advance();
                    return;
                // A leading dot followed by a digit starts a fraction such as ".5"; readFraction
                // continues from that digit with the dot already in the buffer.
                case '.':
                    switch (advance()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            token = readFraction();
                            return;
                        default:
                            // a dot not followed by a digit
                            token = 43;
                            // This advance moves past the character that followed the dot.
                            // getExtraLength returns 0 for code 43, so everything read from the
                            // dot onward belongs to the token text.
                            advance();
                            return;
                    }
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    token = readInteger();
                    return;
            }
        } catch (Throwable tr) {
            throw ScanErrors.wrap(tr);
        }
    }

    /**
     * Consumes the integer part. A dot must be followed by at least one digit, so "12." throws the
     * invalid-format error while "12.5" carries on in readFraction. Any other character ends the
     * digits and is taken as the start of a unit, with isInt true so that a bare integer returns
     * 13.
     */
    int readInteger() {
        while (true) {
            switch (advance()) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    continue;
                case '.':
                    switch (advance()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            return readFraction();
                        default:
                            throw ScanErrors.invalidFormat(this.getSource());
                    }
                default:
                    return readUnit(true);
            }
        }
    }

    /**
     * Consumes the digits after the decimal point. The first non-digit starts the unit, and
     * readUnit is told the value is fractional, so a bare "0.75" returns 14.
     */
    int readFraction() {
        while (true) {
            switch (advance()) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    continue;
                default:
                    return readUnit(false);
            }
        }
    }

    /**
     * Matches the unit that starts at current using nested switches, one level per letter, without
     * regard to case. A code is returned only when the unit is followed by EOF. For "12.5px", 'p'
     * and 'x' are read, the next advance hits EOF, and 17 comes back. For "12pxa", the 'a' keeps
     * current off EOF, so the match fails and control reaches the checks after the switch.
     */
    int readUnit(boolean isInt) {
        switch (current) {
            case '%':
                advance();
                if (current == EOF) {
                    return 23; // %
                }
                break;
            case 'c':
            case 'C':
                switch (advance()) {
                    case 'h':
                    case 'H':
                        advance();
                        if (current == EOF) {
                            return 49; // ch
                        }
                        break;
                    case 'm':
                    case 'M':
                        advance();
                        if (current == EOF) {
                            return 19; // cm
                        }
                        break;
                }
                break;
            case 'p':
            case 'P':
                switch (advance()) {
                    case 'c':
                    case 'C':
                        advance();
                        if (current == EOF) {
                            return 22; // pc
                        }
                        break;
                    case 't':
                    case 'T':
                        advance();
                        if (current == EOF) {
                            return 21; // pt
                        }
                        break;
                    case 'x':
                    case 'X':
                        advance();
                        if (current == EOF) {
                            return 17; // px
                        }
                        break;
                }
                break;
            case 'd':
            case 'D':
                switch (advance()) {
                    case 'e':
                    case 'E':
                        switch (advance()) {
                            case 'g':
                            case 'G':
                                advance();
                                if (current == EOF) {
                                    return 28; // deg
                                }
                                break;
                        }
                        break;
                    case 'p':
                    case 'P':
                        switch (advance()) {
                            case 'c':
                            case 'C':
                                switch (advance()) {
                                    case 'm':
                                    case 'M':
                                        advance();
                                        if (current == EOF) {
                                            return 45; // dpcm
                                        }
                                        break;
                                }
                                break;
                            case 'i':
                            case 'I':
                                advance();
                                if (current == EOF) {
                                    return 44; // dpi
                                }
                                break;
                            case 'p':
                            case 'P':
                                switch (advance()) {
                                    case 'x':
                                    case 'X':
                                        advance();
                                        if (current == EOF) {
                                            return 46; // dppx
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'i':
            case 'I':
                switch (advance()) {
                    case 'n':
                    case 'N':
                        advance();
                        if (current == EOF) {
                            return 18; // in
                        }
                        break;
                }
                break;
            case 'm':
            case 'M':
                switch (advance()) {
                    case 'm':
                    case 'M':
                        advance();
                        if (current == EOF) {
                            return 20; // mm
                        }
                        break;
                    case 's':
                    case 'S':
                        advance();
                        if (current == EOF) {
                            return 31; // ms
                        }
                        break;
                }
                break;
            case 's':
            case 'S':
                advance();
                if (current == EOF) {
                    return 32; // s
                }
                break;
            case 'e':
            case 'E':
                switch (advance()) {
                    case 'm':
                    case 'M':
                        advance();
                        if (current == EOF) {
                            return 15; // em
                        }
                        break;
                    case 'x':
                    case 'X':
                        advance();
                        if (current == EOF) {
                            return 16; // ex
                        }
                        break;
                }
                break;
            case 'r':
            case 'R':
                switch (advance()) {
                    case 'a':
                    case 'A':
                        switch (advance()) {
                            case 'd':
                            case 'D':
                                advance();
                                if (current == EOF) {
                                    return 30; // rad
                                }
                                break;
                        }
                        break;
                    case 'e':
                    case 'E':
                        switch (advance()) {
                            case 'm':
                            case 'M':
                                advance();
                                if (current == EOF) {
                                    return 48; // rem
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'g':
            case 'G':
                switch (advance()) {
                    case 'r':
                    case 'R':
                        switch (advance()) {
                            case 'a':
                            case 'A':
                                switch (advance()) {
                                    case 'd':
                                    case 'D':
                                        advance();
                                        if (current == EOF) {
                                            return 29; // grad
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'h':
            case 'H':
                switch (advance()) {
                    case 'z':
                    case 'Z':
                        advance();
                        if (current == EOF) {
                            return 33; // hz
                        }
                        break;
                }
                break;
            case 'k':
            case 'K':
                switch (advance()) {
                    case 'h':
                    case 'H':
                        switch (advance()) {
                            case 'z':
                            case 'Z':
                                advance();
                                if (current == EOF) {
                                    return 34; // khz
                                }
                                break;
                        }
                        break;
                }
                break;
        }

        if (current == EOF) {
            // plain integer or fraction without a unit
            return isInt ? 13 : 14;
        }
        // Everything left in the input is consumed, so the unknown suffix stays in this token's
        // text (getExtraLength gives 0 for 42), and the next scan reports EOF.
        skipToEnd();
        // unknown unit
        return 42;
    }

    // length of the sign or unit suffix that ends the current token
    @Override
    protected int getExtraLength() {
        // Units only match at EOF, where advance buffers nothing extra, so the count is exactly
        // the suffix length. For "12.5px" six slots are filled, extra is 2, and getText returns
        // "12.5". For a sign, the 1 instead trims the lookahead digit buffered after it, leaving
        // "+". Codes 13, 14, 42, 43 and EOF trim nothing.
        int extra = 0;

        switch (token) {
            case 1: // +
            case 2: // -
            case 23: // %
            case 32: // s
                extra++;
                break;
            case 15: // em
            case 16: // ex
            case 17: // px
            case 18: // in
            case 19: // cm
            case 20: // mm
            case 21: // pt
            case 22: // pc
            case 31: // ms
            case 33: // hz
            case 49: // ch
                extra += 2;
                break;
            case 28: // deg
            case 30: // rad
            case 34: // khz
            case 44: // dpi
            case 48: // rem
                extra += 3;
                break;
            case 29: // grad
            case 45: // dpcm
            case 46: // dppx
                extra += 4;
                break;
        }
        return extra;
    }
}
