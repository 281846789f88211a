/*
 * Scans a block's text as one optionally signed CSS number with an optional unit suffix, returning
 * an integer token type per call. scanToken dispatches on the first character: a sign becomes its
 * own token, digits go to scanFraction, and a leading dot followed by a digit goes to scanDigits.
 * Both of these then pass to finishUnit, which matches a unit that must end the input exactly.
 * getPendingLength then tells nextToken how many buffered characters to leave out of getText, so
 * 12px yields the text 12. Trailing text that is not a known unit is swallowed to the end of input
 * and reported as token 42.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.numberlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssblock.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public class UnitScanner extends AbstractNumberLexer {
    public UnitScanner(DefaultBlock block) {
        super(block);
    }

    @Override
    protected void scanToken() {
        // ArgumentException2 raised while reading is passed to ParseErrors.fromException and
        // rethrown, so reading failures surface as parse errors.
        try {
            switch (this.currentChar) {
                case '+':
                    // Sign tokens consume only the sign, and the digit after it becomes the next
                    // call's lookahead, so successive calls on +12 return 1 and then 13.
                    this.tokenType = 1;
                    this.advance();
                    break;
                case '-':
                    this.tokenType = 2;
                    this.advance();
                    break;
                case '.':
                    // The character after a leading dot decides the token. A digit starts a
                    // fraction read by scanDigits, as in .5, while anything else gives token 43
                    // and one more character is consumed.
                    switch (this.advance()) {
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
                            this.tokenType = this.scanDigits();
                            break;
                        default:
                            this.tokenType = 43;
                            this.advance();
                            break;
                    }
                    break;
                case EOF:
                    // Nothing is consumed here, so repeated calls at the end keep returning EOF.
                    this.tokenType = EOF;
                    break;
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
                    // A digit, whether leading or after a sign call, starts the integer part, and
                    // scanFraction then reads it along with any fraction, exponent and unit.
                    this.tokenType = this.scanFraction();
                    break;
            }
        } catch (ArgumentException2 e) {
            throw ParseErrors.fromException(e);
        }
    }

    /**
     * Reads the integer digits. A dot must be followed by a digit, so 1.px throws
     * invalidValueError while 1.5 continues in scanDigits. Any other character ends the integer
     * part and goes to finishNumber with true, so 12 on its own yields 13.
     */
    private int scanFraction() {
        while (true) {
            switch (this.advance()) {
                case '.':
                    switch (this.advance()) {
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
                            return this.scanDigits();
                        default:
                            // The whole source string is passed to the error, not just the
                            // offending character.
                            throw ParseErrors.invalidValueError(this.getSource());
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
                    continue;
                default:
                    return this.finishNumber(true);
            }
        }
    }

    /**
     * Reads the digits after a dot and passes false on, so 1.5 or .5 with nothing after yields 14.
     * A second dot, as in 1.5.2, reaches finishUnit, matches no unit and becomes token 42.
     */
    private int scanDigits() {
        while (true) {
            switch (this.advance()) {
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
                    return this.finishNumber(false);
            }
        }
    }

    /**
     * Starts unit matching with no exponent seen yet.
     */
    private int finishNumber(boolean isFloat) {
        return this.finishUnit(isFloat, false);
    }

    // Matches the unit suffix after the number; anything unrecognised is consumed and yields token 42
    private int finishUnit(boolean isFloat, boolean eSeen) {
        // Each branch consumes the unit letters in either case and returns the unit's token only
        // if the input ends right after them. For 12pxx, the p and first x match, the second x is
        // not EOF, control leaves the switch and the token ends as 42.
        switch (this.currentChar) {
            case 'c':
            case 'C':
                switch (this.advance()) {
                    case 'm':
                    case 'M':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 19;
                        break;
                    case 'h':
                    case 'H':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 49;
                        break;
                }
                break;

            case 'd':
            case 'D':
                switch (this.advance()) {
                    case 'e':
                    case 'E':
                        switch (this.advance()) {
                            case 'g':
                            case 'G':
                                this.advance();
                                if (this.currentChar == EOF)
                                    return 28;
                                break;
                        }
                        break;
                    case 'p':
                    case 'P':
                        switch (this.advance()) {
                            case 'c':
                            case 'C':
                                switch (this.advance()) {
                                    case 'm':
                                    case 'M':
                                        this.advance();
                                        if (this.currentChar == EOF)
                                            return 45;
                                        break;
                                }
                                break;
                            case 'i':
                            case 'I':
                                this.advance();
                                if (this.currentChar == EOF)
                                    return 44;
                                break;
                            case 'p':
                            case 'P':
                                switch (this.advance()) {
                                    case 'x':
                                    case 'X':
                                        this.advance();
                                        if (this.currentChar == EOF)
                                            return 46;
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // An e followed by a digit or a sign starts an exponent rather than a unit; em and ex
            // are the only units that begin with e.
            case 'e':
            case 'E':
                switch (this.advance()) {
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
                    case '-':
                    case '+':
                        // Only one exponent is allowed. The recursive call below sets eSeen, so in
                        // 1e3e5 the second e and 5 break out here, and since that is not EOF the
                        // token ends as 42.
                        if (eSeen)
                            break;

                        // scan till end
                        while (true) {
                            // The sign or first digit is already consumed. The loop eats the
                            // remaining digits and then matches a unit again with isFloat false,
                            // so 1e3 yields 14 and 1e3px yields 17.
                            switch (this.advance()) {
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
                                    return this.finishUnit(false, true);
                            }
                        }
                    case 'm':
                    case 'M':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 15;
                        break;
                    case 'x':
                    case 'X':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 16;
                        break;
                }
                break;

            case 'g':
            case 'G':
                switch (this.advance()) {
                    case 'r':
                    case 'R':
                        switch (this.advance()) {
                            case 'a':
                            case 'A':
                                switch (this.advance()) {
                                    case 'd':
                                    case 'D':
                                        this.advance();
                                        if (this.currentChar == EOF)
                                            return 29;
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            case 'h':
            case 'H':
                switch (this.advance()) {
                    case 'z':
                    case 'Z':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 33;
                        break;
                }
                break;

            case 'i':
            case 'I':
                switch (this.advance()) {
                    case 'n':
                    case 'N':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 18;
                        break;
                }
                break;
            case 'k':
            case 'K':
                switch (this.advance()) {
                    case 'h':
                    case 'H':
                        switch (this.advance()) {
                            case 'z':
                            case 'Z':
                                this.advance();
                                if (this.currentChar == EOF)
                                    return 34;
                                break;
                        }
                        break;
                }
                break;
            case 'm':
            case 'M':
                switch (this.advance()) {
                    case 'm':
                    case 'M':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 20;
                        break;
                    case 's':
                    case 'S':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 31;
                        break;
                }
                break;
            case 'p':
            case 'P':
                switch (this.advance()) {
                    case 'c':
                    case 'C':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 22;
                        break;
                    case 't':
                    case 'T':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 21;
                        break;
                    case 'x':
                    case 'X':
                        this.advance();
                        if (this.currentChar == EOF)
                            return 17;
                        break;
                }
                break;
            case 'r':
            case 'R':
                switch (this.advance()) {
                    // Relative unit
                    case 'e':
                    case 'E':
                        switch (this.advance()) {
                            case 'm':
                            case 'M':
                                this.advance();
                                if (this.currentChar == EOF)
                                    return 48;
                                break;
                        }
                        break;
                    // Rotation angle
                    case 'a':
                    case 'A':
                        switch (this.advance()) {
                            case 'd':
                            case 'D':
                                this.advance();
                                if (this.currentChar == EOF)
                                    return 30;
                                break;
                        }
                        break;
                }
                break;
            case 's':
            case 'S':
                // The single-letter suffixes s and % need only one more advance to reach EOF, and
                // getPendingLength trims one character for each.
                this.advance();
                if (this.currentChar == EOF)
                    return 32;
                break;
            case '%':
                this.advance();
                if (this.currentChar == EOF)
                    return 23;
                break;
        }

        // Reached when no full unit matched. At EOF the token is a plain number: 13 when isFloat
        // is true and 14 otherwise.
        if (this.currentChar == EOF)
            return isFloat ? 13 : 14;

        // Leftover text is read to the end of input, so the buffer holds the whole string and the
        // next call sees EOF.
        this.consumeRest();
        return 42;
    }

    // Number of trailing characters (the unit suffix) that are not part of the token text
    @Override
    protected int getPendingLength() {
        // A suffix token trims its suffix length. For 12px, token 17 trims 2 buffered characters,
        // so tokenEnd is 4 minus 2 and getText gives 12. Plain numbers, 42, 43 and EOF trim
        // nothing.
        int len = 0;
        switch (this.tokenType) {
            // For the sign tokens 1 and 2, the one trimmed character is the already-buffered
            // lookahead digit, not a suffix, so the first token of +12 has the text +.
            case 1:
            case 2:
            case 23:
            case 32:
                len++;
                break;
            // Two-letter suffixes: em, ex, px, in, cm, mm, pt, pc, ms, hz and ch.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 31:
            case 33:
            case 49:
                len += 2;
                break;
            // Three-letter suffixes: deg, rad, khz, dpi and rem.
            case 28:
            case 30:
            case 34:
            case 44:
            case 48:
                len += 3;
                break;
            // Four-letter suffixes: grad, dpcm and dppx.
            case 29:
            case 45:
            case 46:
                len += 4;
                break;
        }

        return len;
    }
}
