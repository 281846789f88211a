/*
 * Splits a CSS value into a sign, a number and an optional unit suffix, and sets one integer token
 * type per scanToken call. scanToken dispatches on the current character. Signs become
 * one-character tokens, while a digit or a leading dot hands off to scanInteger or
 * scanFractionDigits, which consume the digits and finish in matchUnit. matchUnit matches a unit
 * name in either case and accepts it only when the name runs to the end of input; otherwise it
 * falls back to a bare-number type or a catch-all type. getLookaheadLength then reports how many
 * characters of the matched sign or suffix belong to the token type.
 */
package com.belvovio.viewer.internal.css.units;

import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.CssTokenizer;
import com.belvovio.viewer.internal.codec.read.CssRule;

public class CssDimensionLexer extends CssTokenizer {

    /**
     * Hands the rule straight to CssTokenizer, which holds the scanning state such as current that
     * the methods below read and advance.
     */
    public CssDimensionLexer(final CssRule source) {
        super(source);
    }

    // Tokenizer implementation

    @Override
    protected void scanToken() {
        // Anything thrown while scanning is passed through CssErrors.wrap before it propagates,
        // including the error scanInteger raises for a dot without digits.
        try {
            switch (current) {
                // End of input is -1, and it is copied into tokenType unchanged so the same value
                // marks the end token.
                case -1:
                    this.tokenType = -1;
                    break;
                // Signs are single-character tokens, type 1 for plus and 2 for minus, and the
                // character is consumed so the next call starts on what follows.
                case '+':
                    this.tokenType = 1;
                    readChar();
                    break;
                case '-':
                    this.tokenType = 2;
                    readChar();
                    break;
                // A dot starts a number only when a digit follows. For ".5" scanning continues in
                // scanFractionDigits, while ".x" yields type 43 and also consumes the character
                // after the dot, so two characters are used up.
                case '.':
                switch (readChar()) {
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
                        this.tokenType = scanFractionDigits();
                        return;
                    default:
                        this.tokenType = 43;
                        readChar();
                        return;
                }
                // Example "12.5px": scanInteger reads '2', then '.', then '5' and hands off to
                // scanFractionDigits, which stops on 'p'; matchUnit then returns 17.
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
                this.tokenType = scanInteger();
                break;
            }
            return;
        } catch (Throwable ex) {
            throw CssErrors.wrap(ex);
        }
    }

    // Scanner implementation

    int scanInteger() {
        // Entered with current on the first digit. Digits keep the loop going, a dot must be
        // followed by a digit, and any other character ends the integer and goes to matchUnit with
        // vint true.
        while (true) // state machine of the scanner
        {
            switch (readChar()) {
                // "3." and "3.em" throw here instead of being read as an integer with a unit,
                // because a dot inside a number commits to a fraction.
                case '.':
                    switch (readChar()) {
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
                            return scanFractionDigits();
                        default:
                            throw CssErrors.create(getSource());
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
                // Current now holds the first character past the digits, which is where matchUnit
                // starts matching.
                default:
                    return matchUnit(true); // optional unit suffix
            }
        }
    }

    /**
     * Entered with current on a fraction digit the caller has already checked. A second dot is not
     * special here and simply ends the digits, so "1.2.3" reaches matchUnit with current on that
     * dot, no unit matches, and the type is 42.
     */
    int scanFractionDigits() {
        while (true) // state machine of the scanner
        {
            switch (readChar()) {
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
                    return matchUnit(false); // optional unit suffix
            }
        }
    }

    /**
     * Each branch consumes one character per matched letter, in upper or lower case. It returns
     * the unit's type only if end of input follows the suffix directly, so "10pxx" fails the px
     * check and drops out of the switch with current wherever matching stopped.
     */
    int matchUnit(final boolean vint) {
        switch (current) {
            // Suffixes and the types they return: % 23, s 32, em 15, ex 16, px 17, in 18, cm 19,
            // mm 20, pt 21, pc 22, ms 31, hz 33, ch 49, deg 28, rad 30, khz 34, rem 48, dpi 44,
            // grad 29, dpcm 45, dppx 46.
            case '%':
                readChar();
                if (current == -1) {
                    return 23;
                }
                break;
            case 'C':
            case 'c':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (current == -1) {
                            return 19;
                        }
                        break;
                    case 'H':
                    case 'h':
                        readChar();
                        if (current == -1) {
                            return 49;
                        }
                        break;
                }
                break;
            // The d branch shares a prefix: after "dp" the next letter selects dpi, dppx or dpcm,
            // while "de" leads only to deg.
            case 'D':
            case 'd':
                switch (readChar()) {
                    case 'P':
                    case 'p':
                        switch (readChar()) {
                            case 'I':
                            case 'i':
                                readChar();
                                if (current == -1) {
                                    return 44;
                                }
                                break;
                            case 'P':
                            case 'p':
                                switch (readChar()) {
                                    case 'X':
                                    case 'x':
                                        readChar();
                                        if (current == -1) {
                                            return 46;
                                        }
                                        break;
                                }
                                break;
                            case 'C':
                            case 'c':
                                switch (readChar()) {
                                    case 'M':
                                    case 'm':
                                        readChar();
                                        if (current == -1) {
                                            return 45;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'E':
                    case 'e':
                        switch (readChar()) {
                            case 'G':
                            case 'g':
                                readChar();
                                if (current == -1) {
                                    return 28;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'E':
            case 'e':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (current == -1) {
                            return 15;
                        }
                        break;
                    case 'X':
                    case 'x':
                        readChar();
                        if (current == -1) {
                            return 16;
                        }
                        break;
                }
                break;
            case 'S':
            case 's':
                readChar();
                if (current == -1) {
                    return 32;
                }
                break;
            case 'H':
            case 'h':
                switch (readChar()) {
                    case 'Z':
                    case 'z':
                        readChar();
                        if (current == -1) {
                            return 33;
                        }
                        break;
                }
                break;
            case 'K':
            case 'k':
                switch (readChar()) {
                    case 'H':
                    case 'h':
                        switch (readChar()) {
                            case 'Z':
                            case 'z':
                                readChar();
                                if (current == -1) {
                                    return 34;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'G':
            case 'g':
                switch (readChar()) {
                    case 'R':
                    case 'r':
                        switch (readChar()) {
                            case 'A':
                            case 'a':
                                switch (readChar()) {
                                    case 'D':
                                    case 'd':
                                        readChar();
                                        if (current == -1) {
                                            return 29;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'I':
            case 'i':
                switch (readChar()) {
                    case 'N':
                    case 'n':
                        readChar();
                        if (current == -1) {
                            return 18;
                        }
                        break;
                }
                break;
            case 'P':
            case 'p':
                switch (readChar()) {
                    case 'T':
                    case 't':
                        readChar();
                        if (current == -1) {
                            return 21;
                        }
                        break;
                    case 'C':
                    case 'c':
                        readChar();
                        if (current == -1) {
                            return 22;
                        }
                        break;
                    case 'X':
                    case 'x':
                        readChar();
                        if (current == -1) {
                            return 17;
                        }
                        break;
                }
                break;
            // The second letter decides between rem and rad.
            case 'R':
            case 'r':
                switch (readChar()) {
                    case 'E':
                    case 'e':
                        switch (readChar()) {
                            case 'M':
                            case 'm':
                                readChar();
                                if (current == -1) {
                                    return 48;
                                }
                                break;
                        }
                        break;
                    case 'A':
                    case 'a':
                        switch (readChar()) {
                            case 'D':
                            case 'd':
                                readChar();
                                if (current == -1) {
                                    return 30;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The second letter decides between mm and ms.
            case 'M':
            case 'm':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (current == -1) {
                            return 20;
                        }
                        break;
                    case 'S':
                    case 's':
                        readChar();
                        if (current == -1) {
                            return 31;
                        }
                        break;
                }
                break;
        }
        // Reached when no full unit matched. If matching stopped exactly at end of input, the
        // token is a bare number: 13 for integers and 14 for fractions, so "42" gives 13 and "4.2"
        // gives 14.
        if (current == -1) {
            return (vint ? 13 : 14);
        }   // number || fraction
        // Otherwise the trailing text is not a known unit, so skipToEnd discards the rest and the
        // value is typed 42; "3foo" stops on 'f' and returns 42.
        skipToEnd();
        return 42;
    } // identifier

    // Lookahead

    @Override
    protected int getLookaheadLength() {
        // k is the character length of the sign or suffix behind the type: 1 for +, -, % and s; 2
        // for the two-letter units; 3 for deg, rad, khz, dpi and rem; 4 for grad, dpcm and dppx.
        // Bare numbers (13, 14), types 42 and 43, and end of input stay at 0. After "12.5px" the
        // type is 17 and this returns 2.
        int k = 0;
        switch (this.tokenType) {
            case 1:
            case 2:
            case 23:
            case 32:
                ++k;
                break;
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
                k += 2;
                break;
            case 28:
            case 30:
            case 34:
            case 44:
            case 48:
                k += 3;
                break;
            case 29:
            case 45:
            case 46:
                k += 4;
                break;
        }
        return k;
    }
}
